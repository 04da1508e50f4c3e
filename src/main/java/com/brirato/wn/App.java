/*
 * Application class that sets up shared libraries at startup, keeps a static handle to itself,
 * builds media folder paths and fetches a remote ad configuration. onCreate stores the instance
 * before the library setup, so getContext returns null until then. loadAdConfig sends a GET with
 * the app version and package name and stores a successful reply, fresh or cached, in AdCache
 * under "adConfig". Separately from that reply, it posts a message that starts the ad SDK two
 * seconds later. showToast moves a toast onto the main thread so any thread can call it.
 */
package com.brirato.wn;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.brirato.wn.advertise.AdCache;
import com.brirato.wn.advertise.AdSdkInitializer;
import com.brirato.wn.advertise.AppInfo;
import com.brirato.wn.entity.AdControlBean;
import com.brirato.wn.utils.AppInitializer;
import com.brirato.wn.util.FileNameUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class App extends Application {
    private static App instance;

    public static App getContext() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate runs, so that classes in secondary dex
        // files can load on older runtimes.
        androidx.multidex.MultiDex.install(this);
    }

    public String getDownloadPath() {
        // Builds the public Downloads folder plus an app-name subfolder. makeDirs is called on it
        // and its return value is only printed, so the path is returned whatever that result is.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileNameUtils.makeDirs(path));
        return path;
    }

    public String getPicturesPath() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileNameUtils.makeDirs(path));
        return path;
    }

    public String getScreenshotPath(int type) {
        // A type of 1 selects DCIM/Screenshots and any other value selects Pictures/Screenshots;
        // unlike the other path getters, no app-name folder is added.
        String path = Environment.getExternalStoragePublicDirectory(type == 1 ? Environment.DIRECTORY_DCIM : Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/Screenshots";
        System.out.println("getSystemScreenshotPath: " + path);
        FileNameUtils.makeDirs(path);
        return path;
    }


    public String getMoviesPath() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/" + getText(R.string.app_name);
        System.out.println(FileNameUtils.makeDirs(path));
        return path;
    }

    public void loadAdConfig() {
        // OkGo is initialized again on every call, before the request is built.
        OkGo.getInstance().init(this);
        Request request = OkGo.get("http://config.appserver.example/api/getAppConfig?version="
                + AppInfo.getVersion(this) + "&pkgName=" + AppInfo.getPackageName(this));
        // The request converter parses the raw body text into a JSONObject; a body that is not
        // JSON makes this throw JSONException.
        request.converter(new Converter<JSONObject>() {
            @Override
            public JSONObject convertResponse(Response response) throws IOException, JSONException {
                return new JSONObject(response.body().string());
            }
        });
        request.cacheMode(CacheMode.DEFAULT);
        request.execute(new AbsCallback<JSONObject>() {
            @Override
            public void downloadProgress(Progress progress) {
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<JSONObject> response) {
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<JSONObject> response) {
                JSONObject jo = response.body();
                // Only replies whose code field is 0, or that have no code field at all (optInt
                // then returns 0), are stored.
                if (jo.optInt("code") == 0) {
                    saveAdConfig(jo);
                }
            }

            @Override
            public void onStart(Request<JSONObject, ? extends Request> configRequest) {
            }

            // Handles a cached response the same way as onSuccess, so either path stores the config.
            @Override
            public void onCacheSuccess(com.lzy.okgo.model.Response<JSONObject> response) {
                JSONObject jo = response.body();
                if (jo.optInt("code") == 0) {
                    saveAdConfig(jo);
                }
            }

            @Override
            public JSONObject convertResponse(Response response) {
                return null;
            }

            @Override
            public void onFinish() {
            }
        });

        // Fires adHandler after 2000 ms whether or not the request has finished, so the SDK may
        // start before any config is cached.
        adHandler.sendEmptyMessageDelayed(0, 2000);
    }

    private void saveAdConfig(JSONObject resp) {
        String json = resp.toString();

        // Gson maps the whole response, code field included, onto AdControlBean; unknown keys are
        // ignored and missing ones keep their default values.
        AdControlBean conf = new com.google.gson.Gson().fromJson(json, AdControlBean.class);

        AdCache cache = AdCache.getInstance(this);
        cache.put("adConfig", conf);
    }

    @SuppressLint("HandlerLeak")
    Handler adHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 初始化广告SDK
            AdSdkInitializer.init(App.this.getApplicationContext());
            Log.i("TTAdManagerHolder", "初始化广告SDK");
        }
    };

    public void showToast(final String text) {
        // Each call creates a new Handler on the main looper, which lets background threads show
        // toasts; the anonymous class captures the text.
        Handler handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Toast.makeText(App.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        };
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so App.getContext() already returns this instance while the initializers
        // below run.
        instance = this;
        com.qmuiteam.qmui.arch.QMUISwipeBackActivityManager.init(this);
        AppInitializer.init(this);
        LitePal.initialize(this);

        com.hjq.permissions.XXPermissions.setCheckMode(true);
    }
}
