/* Stand-in for QMUI arch's swipe-back activity manager (shortened names). No screen of the app
   uses swipe-back, so init has no activity stack to keep. */
package com.qmuiteam.qmui.arch;

import android.app.Application;

public class g_2 {
    /** init */
    public static void d(Application application) {
    }
}
