/*
 * All strokes go into one Path, which onDraw repaints after each touch change. signStatus is set
 * only on movement, so a bare tap draws nothing and does not count as signed. startNew clears the
 * drawing but leaves signStatus as it is; revokeSignStatus clears it.
 */
package in.brabevel.easyenterprise.robustinvoice.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Signature pad: draws a line where the finger moves and remembers whether anything was drawn.
 */
public class DrawingView extends View {
    private Path drawPath = new Path();
    private Paint drawPaint = new Paint();
    private boolean signStatus = false;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        drawPaint.setColor(Color.BLACK);
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(6);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setStrokeJoin(Paint.Join.ROUND);
        drawPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(drawPath, drawPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Returning true for ACTION_DOWN is what makes the view receive the following MOVE events
        // of the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                drawPath.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                drawPath.lineTo(x, y);
                signStatus = true;
                break;
            default:
                // Up, cancel and other actions change nothing, so no redraw is requested.
                return true;
        }
        invalidate();
        return true;
    }

    public void startNew() {
        drawPath.reset();
        invalidate();
    }

    public boolean getSignStatus() {
        return signStatus;
    }

    public void revokeSignStatus() {
        signStatus = false;
    }
}
