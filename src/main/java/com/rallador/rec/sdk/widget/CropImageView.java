/*
 * setDrawable fixes the frame size and resets the scale, and fit then clamps scale and offsets
 * after every pinch or drag. onDraw and getCropImage apply the same translate and scale, so the
 * saved bitmap matches what the frame shows. Offsets are measured from the frame's corner, not the
 * view's.
 */
package com.rallador.rec.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows an image under a centred crop frame of a fixed size. The user drags and pinches the image;
 * the frame always stays covered. getCropImage returns what lies inside the frame, at the frame's
 * size.
 */
public class CropImageView extends ImageView {

    private final Paint paint = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private Drawable drawable;
    private int cropWidth;
    private int cropHeight;
    /** Image scale and the position of its top-left corner relative to the frame's. */
    private float scale;
    private float offsetX;
    private float offsetY;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(0xFFFFFFFF);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale *= detector.getScaleFactor();
                fit();
                return true;
            }
        });
    }

    public void setDrawable(Drawable drawable, int width, int height) {
        this.drawable = drawable;
        cropWidth = width;
        cropHeight = height;
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // Zero is below any minimum, so fit picks the covering scale and centres the image.
        scale = 0;
        fit();
    }

    /**
     * Keeps the image at least as large as the frame and the frame inside the image.
     */
    private void fit() {
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        // The smallest scale that covers the frame on both axes: a 400x300 image in a 200x200
        // frame gives max(0.5, 0.667) = 0.667.
        float minScale = Math.max((float) cropWidth / w, (float) cropHeight / h);
        if (scale < minScale) {
            scale = minScale;
            offsetX = (cropWidth - w * scale) / 2;
            offsetY = (cropHeight - h * scale) / 2;
        }
        // Each offset lies between frame size minus scaled size and 0, so no gap opens inside the
        // frame: 400 wide at 0.667 (about 267) in a 200 frame keeps offsetX in [-67, 0].
        offsetX = Math.min(0, Math.max(cropWidth - w * scale, offsetX));
        offsetY = Math.min(0, Math.max(cropHeight - h * scale, offsetY));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawable == null) {
            return false;
        }
        // The detector sees every event so it can track pinches; drags are ignored while a pinch
        // is in progress, so the two gestures don't fight.
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress()) {
            offsetX += event.getX() - lastX;
            offsetY += event.getY() - lastY;
            fit();
        }
        // Recorded on every event, ACTION_DOWN included, so the first move measures from the touch
        // point rather than from the previous gesture.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable == null) {
            return;
        }
        float left = (getWidth() - cropWidth) / 2f;
        float top = (getHeight() - cropHeight) / 2f;
        canvas.save();
        canvas.translate(left + offsetX, top + offsetY);
        canvas.scale(scale, scale);
        drawable.draw(canvas);
        canvas.restore();
        canvas.drawRect(left, top, left + cropWidth, top + cropHeight, paint);
    }

    public Bitmap getCropImage() {
        Bitmap bitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // No frame offset here: the bitmap's origin is the frame's corner, so the same translate
        // and scale reproduce the framed region.
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        drawable.draw(canvas);
        return bitmap;
    }
}
