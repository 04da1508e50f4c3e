/* Stand-in for OkGo's HttpUtils (shortened names). */
package f.f.a.l;

import android.os.Handler;
import android.os.Looper;

public class b_2 {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** runOnUiThread */
    public static void e(Runnable runnable) {
        MAIN.post(runnable);
    }
}
