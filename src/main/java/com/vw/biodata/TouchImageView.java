/*
 * Holds the image's whole transform in one Matrix. onMeasure records the view size. fitImage sets
 * a base scale that fits and centres the image. The pinch detector multiplies that scale around
 * the fingers, keeping saveScale between MIN_SCALE and MAX_SCALE. fixTrans pulls the translation
 * back after each change. origWidth and origHeight are the fitted size, and saveScale times them
 * is the drawn size that fixTrans checks against.
 */
package com.vw.biodata;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import app.biodata.support.ImageTouchListener;

/**
 * The PDF preview: an ImageView that fits its image, zooms with two fingers (1x to 4x), is dragged
 * with one finger while zoomed, and returns to the fitted view on a double tap. The touch handling
 * lives in ImageTouchListener; this class keeps the state it works on. mode is 0 at rest, 1 while
 * dragging and 2 while zooming.
 */
public class TouchImageView extends AppCompatImageView {
    public static final float MIN_SCALE = 1f, MAX_SCALE = 4f;
    public Matrix matrix = new Matrix();
    public int mode = 0;
    public PointF last = new PointF();
    public PointF start = new PointF();
    public float saveScale = 1f;
    public float origWidth, origHeight;
    public int viewWidth, viewHeight;
    public ScaleGestureDetector scaleDetector;
    public GestureDetector gestureDetector;

    public TouchImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // MATRIX scaling makes the image draw through the matrix given to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(final ScaleGestureDetector detector) {
                mode = 2;
                return true;
            }

            @Override
            public boolean onScale(final ScaleGestureDetector detector) {
                // Clamps the product, then applies only the ratio reached. At saveScale 3.5, a
                // pinch factor of 1.5 gives 5.25, which is clamped to 4, so the matrix scales by 4
                // / 3.5, about 1.14.
                final float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, saveScale * detector.getScaleFactor()));
                final float factor = newScale / saveScale;
                saveScale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTrans();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(final MotionEvent e) {
                // Resets the scale first, because fitImage replaces the matrix and the bounds in
                // fixTrans assume saveScale is 1 again.
                saveScale = 1f;
                fitImage();
                return true;
            }
        });
        setOnTouchListener(new ImageTouchListener(this));
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Refits only at rest scale, so a remeasure does not undo a zoom; a zoomed image only has
        // its translation clamped to the new size.
        if (saveScale == 1f)
            fitImage();
        fixTrans();
        setImageMatrix(matrix);
    }

    /** Scales the image to fit the view and centres it; origWidth and origHeight are that size. */
    public void fitImage() {
        final Drawable drawable = getDrawable();
        // Without a drawable or an intrinsic size, the matrix is left as it was and origWidth and
        // origHeight keep their earlier values.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0)
            return;
        // The smaller ratio fits the whole image. A 1000 by 2000 image in a 500 by 500 view scales
        // by 0.25 to 250 by 500, then is shifted 125 across and 0 down.
        final float scale = Math.min((float) viewWidth / drawable.getIntrinsicWidth(),
                (float) viewHeight / drawable.getIntrinsicHeight());
        origWidth = scale * drawable.getIntrinsicWidth();
        origHeight = scale * drawable.getIntrinsicHeight();
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - origWidth) / 2, (viewHeight - origHeight) / 2);
        setImageMatrix(matrix);
    }

    /** Moves the image back so that it never leaves a gap at an edge it could cover. */
    public void fixTrans() {
        final float[] values = new float[9];
        matrix.getValues(values);
        final float fixX = fixTransFor(values[Matrix.MTRANS_X], viewWidth, origWidth * saveScale);
        final float fixY = fixTransFor(values[Matrix.MTRANS_Y], viewHeight, origHeight * saveScale);
        if (fixX != 0 || fixY != 0)
            matrix.postTranslate(fixX, fixY);
    }

    private static float fixTransFor(final float trans, final float viewSize, final float contentSize) {
        // Content smaller than the view may sit anywhere inside it; larger content must cover it.
        final float min = Math.min(0, viewSize - contentSize);
        final float max = Math.max(0, viewSize - contentSize);
        // With a 500 view and 1000 of content the allowed range is -500 to 0, so a translation of
        // 40 returns -40. With 250 of content the range is 0 to 250.
        if (trans < min)
            return min - trans;
        if (trans > max)
            return max - trans;
        return 0;
    }
}
