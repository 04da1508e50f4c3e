/* Stand-in for QMUI arch's swipe-back activity manager. No screen of the app uses swipe-back, so
   init has no activity stack to keep. */
package com.qmuiteam.qmui.arch;

import android.app.Application;

public class QMUISwipeBackActivityManager {
    public static void init(Application application) {
    }
}
