/*
 * Static helpers that convert dp to pixels, resolve a wanted size against a measure spec, and
 * reverse an array in place.
 */
package com.brirato.wn.deviceinfomation;

import android.content.Context;
import android.view.View;

public class CommonUtils {
    /**
     * dp转px
     *
     * @param context 上下文
     * @param dpValue dp值
     * @return int 类型
     */
    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds half away from zero: 10dp at density 2.75 gives 27.5 + 0.5, which truncates to
        // 28, and -10dp gives -28.
        return (int) (dpValue * scale + (dpValue >= 0 ? 0.5f : -0.5f));
    }

    /**
     * 根据测量类型计算出相应的大小
     *
     * @param measureSpec 测量规格
     * @param size        宽或者高
     * @return 宽度或者高度值
     */
    public static int resolveMeasuredSize(int measureSpec, int size) {
        int result = size;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        if (specMode == View.MeasureSpec.EXACTLY) {
            /**直接使用精确的值*/
            result = specSize;
        } else if (specMode == View.MeasureSpec.AT_MOST) {
            // AT_MOST caps the wanted size at the limit. UNSPECIFIED falls through and returns
            // size unchanged.
            result = Math.min(size, specSize);
        }
        return result;
    }

    /**
     * 反序数组
     */
    public static <T> T[] reverseArray(T[] a) {
        if (a == null) {
            return null;
        } else {
            T temp;
            int n = a.length;
            // Swaps pairs from both ends toward the middle and returns the same array object. With
            // an odd length the centre element stays where it is.
            for (int i = 0; i < n / 2; i++) {
                temp = a[i];
                a[i] = a[n - i - 1];
                a[n - i - 1] = temp;
            }
            return a;
        }
    }
}
