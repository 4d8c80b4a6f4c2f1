/*
 * Turns raw pointer positions into translation and scale on the view. Every event maps its first
 * and last pointer into parent coordinates. It then applies the change since the previous event: a
 * move for one pointer, a scale for more. Last, it keeps the new positions as the baseline for the
 * next event.
 */
package ralvonix.gardenechomirrior.MyTouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pan and zoom for the view it is set on: one finger moves it, two fingers scale it by the change
 * in their distance.
 */
public class MultiTouchListener implements View.OnTouchListener {
    /**
     * Written on every event, down events included, so the first move always has a baseline to
     * compare against.
     */
    private float lastX, lastY, lastSpan;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int last = event.getPointerCount() - 1;
        // The first and last finger in the parent's coordinates, which moving the view leaves alone.
        float[] p = {event.getX(0), event.getY(0), event.getX(last), event.getY(last)};
        view.getMatrix().mapPoints(p);
        // With one pointer, first and last are the same finger, so span is 0.
        float span = (float) Math.hypot(p[2] - p[0], p[3] - p[1]);

        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            if (last > 0) {
                // Scale follows the ratio of the spans: fingers 50 apart, then 100 apart, double
                // it. lastSpan came from the pointer-down event, which already held both fingers.
                view.setScaleX(view.getScaleX() * span / lastSpan);
                view.setScaleY(view.getScaleY() * span / lastSpan);
            } else {
                view.setTranslationX(view.getTranslationX() + p[0] - lastX);
                view.setTranslationY(view.getTranslationY() + p[1] - lastY);
            }
        }
        // When the first finger lifts, the one that stays carries on the drag.
        boolean firstUp = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0;
        lastX = firstUp ? p[2] : p[0];
        lastY = firstUp ? p[3] : p[1];
        lastSpan = span;
        return true;
    }
}
