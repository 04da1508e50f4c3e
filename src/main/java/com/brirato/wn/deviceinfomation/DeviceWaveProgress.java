/*
 * setValue clamps to 0 to 100 and requests a redraw, and onMeasure offers 100 dp each way to
 * CommonUtils.resolveMeasuredSize. onDraw strokes the ring, then rebuilds the wave path and fills
 * it at half alpha, clipped to the circle, then draws the text. It reuses the two Path fields and
 * one Paint, resetting the paint's style and colour on each pass.
 */
package com.brirato.wn.deviceinfomation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.brirato.wn.R;

/**
 * A round gauge filled from the bottom up to the value, with a wavy surface and the percentage in
 * the middle.
 */
public class DeviceWaveProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Path circle = new Path();
    private final int color;
    private float value;

    public DeviceWaveProgress(Context context) {
        this(context, null);
    }

    public DeviceWaveProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        color = ContextCompat.getColor(context, R.color.colorPrimary);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(CommonUtils.dpToPx(context, 18));
    }

    /**
     * @param percent 0 to 100; values outside are drawn as empty or full
     */
    public void setValue(float percent) {
        value = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = CommonUtils.dpToPx(getContext(), 100);
        setMeasuredDimension(CommonUtils.resolveMeasuredSize(widthMeasureSpec, size),
                CommonUtils.resolveMeasuredSize(heightMeasureSpec, size));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = CommonUtils.dpToPx(getContext(), 2);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Subtracting the stroke keeps the ring line inside the view bounds.
        float radius = Math.min(cx, cy) - stroke;
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, radius, paint);

        // Water inside the circle, its surface a sine wave at the level.
        float level = cy + radius - 2 * radius * value / 100;
        // The level is the bottom of the circle raised by the value's share of the diameter: at 25
        // with radius 48 it is cy + 48 - 24 = cy + 24. The wave is dropped at 0 and 100, so an
        // empty or full gauge has a flat edge.
        float amplitude = value > 0 && value < 100 ? CommonUtils.dpToPx(getContext(), 4) : 0;
        path.reset();
        path.moveTo(cx - radius, level);
        // Samples every 2 px across the diameter. The angle pi * x / radius * 2 runs from -2 pi to
        // 2 pi, giving two full sine periods from edge to edge.
        for (float x = -radius; x <= radius; x += 2) {
            path.lineTo(cx + x, level + amplitude * (float) Math.sin(Math.PI * x / radius * 2));
        }
        path.lineTo(cx + radius, cy + radius);
        path.lineTo(cx - radius, cy + radius);
        path.close();
        canvas.save();
        circle.reset();
        // Clipping to a circle one stroke smaller keeps the fill inside the ring line.
        circle.addCircle(cx, cy, radius - stroke, Path.Direction.CW);
        canvas.clipPath(circle);
        paint.setStyle(Paint.Style.FILL);
        paint.setAlpha(0x80);
        canvas.drawPath(path, paint);
        canvas.restore();

        paint.setColor(Color.DKGRAY);
        // Subtracting half of descent plus ascent moves the baseline so the text is centred
        // vertically on cy.
        canvas.drawText(Math.round(value) + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
