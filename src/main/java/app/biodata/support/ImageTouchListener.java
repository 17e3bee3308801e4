/*
 * Handles touches on a TouchImageView by passing each event to its scale and gesture detectors,
 * then panning its matrix while one finger drags. It works on the view's shared fields: last and
 * start hold touch points, and mode is 1 while dragging and 0 otherwise. After every event, the
 * updated matrix is applied and the view is redrawn.
 */
package app.biodata.support;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.vw.biodata.TouchImageView;

public class ImageTouchListener implements View.OnTouchListener {
    public final TouchImageView imageView;

    public ImageTouchListener(final TouchImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        imageView.scaleDetector.onTouchEvent(event);
        imageView.gestureDetector.onTouchEvent(event);
        final PointF curr = new PointF(event.getX(), event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                imageView.last.set(curr);
                imageView.start.set(imageView.last);
                // start dragging
                imageView.mode = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (imageView.mode == 1) {
                    final float deltaX = curr.x - imageView.last.x;
                    final float deltaY = curr.y - imageView.last.y;
                    // no movement along an axis where the scaled image fits inside the view
                    final float fixTransX = imageView.origWidth * imageView.saveScale <= imageView.viewWidth ? 0.0F : deltaX;
                    final float fixTransY = imageView.origHeight * imageView.saveScale <= imageView.viewHeight ? 0.0F : deltaY;
                    imageView.matrix.postTranslate(fixTransX, fixTransY);
                    imageView.fixTrans();
                    imageView.last.set(curr.x, curr.y);
                }
                break;
            case MotionEvent.ACTION_UP:
                imageView.mode = 0;
                // A release within 3 pixels of the press on both axes counts as a tap; a drift of
                // 2.9 truncates to 2 and still clicks.
                final int xDiff = (int) Math.abs(curr.x - imageView.start.x);
                final int yDiff = (int) Math.abs(curr.y - imageView.start.y);
                if (xDiff < 3 && yDiff < 3) imageView.performClick();
                break;
            // Lifting one finger of a pinch ends dragging, so the remaining finger does not pan
            // until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                imageView.mode = 0;
                break;
        }
        imageView.setImageMatrix(imageView.matrix);
        imageView.invalidate();
        return true;
    }
}
