/*
 * Custom view that draws a filled centre circle with rings that spread outward and fade. Each
 * onDraw pass grows every ring, adds a new ring once the newest has moved far enough and trims the
 * oldest. It then schedules the next frame itself with postInvalidateDelayed, so the animation
 * keeps running while the view is drawn. onSizeChanged sets the centre, and XML attributes can set
 * the size, speed, spacing, colours and frame delay.
 */
package com.brirato.wn;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SpreadView extends View {
    /** 圆心x坐标*/
    private float centerX;
    /** 圆心y坐标*/
    private float centerY;
    /** 半径*/
    private int radius = 300;
    /** 圆扩散的速度*/
    private int spreadStep = 5;
    /** 最后一个圆扩散超过该距离时生成新圆*/
    private int waveDistance = 90;
    /** 重绘间隔(毫秒)*/
    private int interval = 35;

    /** 画笔*/
    private final Paint centerPaint;
    private final Paint ringPaint;
    /**
     * Parallel lists: entry i holds one ring's extra radius beyond radius and its alpha, so the
     * code always changes both lists together.
     */
    private final List<Integer> radiusList = new ArrayList<>();
    private final List<Integer> alphaList = new ArrayList<>();

    public SpreadView(Context context) {
        this(context,null);
    }

    public SpreadView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public SpreadView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context,attrs,defStyleAttr);
        int color = Color.WHITE;
        int ringColor = Color.WHITE;
        TypedArray ta = context.obtainStyledAttributes(attrs, SpreadViewAttrs.spreadView,defStyleAttr,0);
        // 按样式属性下标读取
        color = ta.getColor(R.styleable.SpreadView_spreadCenterColor,color);
        radius = ta.getInt(R.styleable.SpreadView_spreadRadius,radius);
        ringColor = ta.getColor(R.styleable.SpreadView_spreadRingColor,ringColor);
        spreadStep = ta.getInt(R.styleable.SpreadView_spreadStep,spreadStep);
        waveDistance = ta.getInt(R.styleable.SpreadView_spreadWaveDistance,waveDistance);
        interval = ta.getInt(R.styleable.SpreadView_spreadRingInterval,interval);
        ta.recycle();
        //初始化
        centerPaint = new Paint();
        //设置颜色
        centerPaint.setColor(color);
        //抗锯齿
        centerPaint.setAntiAlias(true);

        // Seeds one ring so that onDraw, which reads the last radius, never meets an empty list.
        alphaList.add(255);
        radiusList.add(0);

        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setAlpha(255);
        ringPaint.setColor(ringColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int alpha,mRadius;

        for(int i = 0;i < radiusList.size();i++){

            alpha = alphaList.get(i);
            ringPaint.setAlpha(alpha);
            mRadius = radiusList.get(i);

            canvas.drawCircle(centerX, centerY, radius + mRadius, ringPaint);
            // The literal 300 caps a ring's extra spread, separately from the radius attribute.
            // Alpha is clamped to 1, so with defaults it reads 5 after 50 frames and then stays at
            // 1 rather than reaching 0.
            if(alpha > 0 && mRadius < 300){
                alpha = alpha - spreadStep > 0 ? alpha - spreadStep : 1;
                alphaList.set(i, alpha);
                radiusList.set(i,mRadius + spreadStep);
            }
        }

        // A new ring appears once the newest has spread past waveDistance; with defaults, after 19
        // frames of 5 (95 > 90).
        if (radiusList.get(radiusList.size() - 1) > waveDistance) {
            radiusList.add(0);
            alphaList.add(255);
        }

        // At most one ring is added per frame, so the list peaks at 8 and drops back to 7 when the
        // oldest ring is removed.
        if (radiusList.size() >= 8) {
            alphaList.remove(0);
            radiusList.remove(0);
        }

        canvas.drawCircle(centerX, centerY,radius,centerPaint);
        postInvalidateDelayed(interval);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2f;
        centerY = h / 2f;
    }
}
