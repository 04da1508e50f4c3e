/*
 * Exposes the SpreadView styleable attribute array as one public constant.
 */
package com.brirato.wn;

/**
 * SpreadView 的样式属性：颜色、半径、扩散圆颜色、重绘间隔、扩散速度、最大扩散距离
 */
public final class SpreadViewAttrs {
    public static final int[] spreadView = R.styleable.SpreadView;
}
