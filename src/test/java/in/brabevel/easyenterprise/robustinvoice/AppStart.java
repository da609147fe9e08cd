/*
 * Boots the app under Robolectric the way a launcher would and prints what its first screen shows,
 * giving a console walk-through rather than a check. It asserts nothing and fails only if an
 * exception is thrown.
 */
package in.brabevel.easyenterprise.robustinvoice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start here: the server stand-in comes up, then the manifest's launcher activity runs
 * under Robolectric and its first screen is printed. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        System.out.println("Server stand-in at " + Harness.SERVER.rootPath());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity class comes by name from the manifest's launch intent, so this follows
        // whichever activity the manifest names; setup() drives it through its lifecycle to a
        // visible state.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        System.out.println("First screen: " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        print(activity.findViewById(android.R.id.content));
    }

    /**
     * Walks the view tree depth-first and prints each TextView's text, or its hint in parentheses
     * when the text is empty. Buttons and edit fields print too, since they are TextView
     * subclasses, while other leaf views print nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
