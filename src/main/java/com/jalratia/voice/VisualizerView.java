/*
 * Draws a byte waveform as a connected line scaled to the view's width and height.
 * updateVisualizer keeps the latest array and requests a redraw. onDraw then turns each pair of
 * neighbouring samples into one line segment.
 */
package com.jalratia.voice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the last waveform handed over by FicheActivity's Visualizer as a line across the view.
 */
public class VisualizerView extends View {

    private byte[] mBytes;
    private float[] mPoints;
    private Paint mPaint = new Paint();

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStrokeWidth(2f);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.rgb(0, 128, 255));
    }

    public void updateVisualizer(byte[] bytes) {
        mBytes = bytes;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBytes == null || mBytes.length < 2) {
            return;
        }
        // The point buffer is reused from frame to frame and only grows. Each segment takes four
        // floats.
        if (mPoints == null || mPoints.length < mBytes.length * 4) {
            mPoints = new float[mBytes.length * 4];
        }
        for (int i = 0; i < mBytes.length - 1; i++) {
            mPoints[i * 4] = x(i);
            mPoints[i * 4 + 1] = y(i);
            mPoints[i * 4 + 2] = x(i + 1);
            mPoints[i * 4 + 3] = y(i + 1);
        }
        // n samples give n-1 segments, so only (n-1)*4 floats are drawn, even when the buffer is
        // larger.
        canvas.drawLines(mPoints, 0, (mBytes.length - 1) * 4, mPaint);
    }

    private float x(int i) {
        // The first sample sits at x 0 and the last at the full width.
        return getWidth() * i / (float) (mBytes.length - 1);
    }

    /** Waveform bytes are unsigned 8-bit samples centred on 128. */
    private float y(int i) {
        float half = getHeight() / 2f;
        // Adding 128 and casting back to byte moves the centre to zero. Unsigned 128 draws at the
        // middle, 0 at the top edge and 255 just above the bottom. Unsigned 32 gives -96 and lands
        // at a quarter of the height, while 224 gives 96 and lands at three quarters.
        return half + ((byte) (mBytes[i] + 128)) * half / 128;
    }
}
