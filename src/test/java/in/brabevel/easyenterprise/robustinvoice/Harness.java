package in.brabevel.easyenterprise.robustinvoice;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import accounting.AccountingServer;

import in.brabevel.easyenterprise.robustinvoice.activity.LoginActivity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the tests: the server stand-in, started once on the port of robustinvoice.rootPath
 * (which the build sets to a free port, so that no app class ever sees another address), and small
 * helpers to drive the app.
 */
public final class Harness {
    public static AccountingServer SERVER = start(System.getProperty("robustinvoice.rootPath") == null ? 0
            : URI.create(System.getProperty("robustinvoice.rootPath")).getPort());

    private static AccountingServer start(int port) {
        try {
            AccountingServer server = new AccountingServer(port);
            System.setProperty("robustinvoice.rootPath", server.rootPath());
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the step while the server is down, then brings it back on the same port. */
    public static void serverDown(Runnable step) {
        int port = SERVER.port();
        SERVER.stop();
        try {
            step.run();
        } finally {
            SERVER = start(port);
        }
    }

    /** Runs the main looper until the condition holds, as the app's HTTP callbacks arrive there. */
    public static void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not reached in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Fresh seed data, the tables created by the app's start, and the given user logged in with the given employees ticked. */
    public static void loggedIn(String user, String... employees) {
        SERVER.reset();
        Robolectric.buildActivity(LoginActivity.class).create();
        SQLiteDatabase db = db();
        db.execSQL("INSERT INTO INFO(username, password, checkStatus, godown) VALUES(?, 'x', 'true', 'MAIN')", new Object[]{user});
        for (String employee : employees) {
            db.execSQL("INSERT INTO EMPLOYEE_INFO(employeeName, isSelected) VALUES(?, 'true')", new Object[]{employee});
        }
        db.close();
    }

    public static SQLiteDatabase db() {
        return RuntimeEnvironment.getApplication().openOrCreateDatabase("easyEnterpriceInvoice.db", 0, null);
    }

    /** The first column of the first row, or null when there is none. */
    public static String query(String sql, String... args) {
        SQLiteDatabase db = db();
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    /** The next intent the activity started, passing over the permission request. */
    public static Intent nextIntent(Activity activity) {
        Intent started;
        do {
            started = shadowOf(activity).getNextStartedActivity();
        } while (started != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction()));
        return started;
    }

    /** The class of the next screen the activity started. */
    public static String nextScreen(Activity activity) {
        Intent started = nextIntent(activity);
        return started == null ? null : started.getComponent().getClassName();
    }

    /** Clicks the button that shows the given text, as a user would. */
    public static void click(Activity activity, String text) {
        Button button = find(activity.getWindow().getDecorView(), text);
        if (button == null) {
            fail("no button " + text);
        }
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
