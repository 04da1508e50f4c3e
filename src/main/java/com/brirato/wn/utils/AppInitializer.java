package com.brirato.wn.utils;

import android.app.Application;

import io.reactivex.plugins.RxJavaPlugins;

/**
 * 应用启动时的全局初始化
 */
public class AppInitializer {

    /**
     * A video compression left early is disposed while ffmpeg may still report an error; RxJava
     * hands such undeliverable errors to this handler, which only logs them instead of crashing.
     */
    public static void init(Application app) {
        // Replaces any handler set earlier, so run it once at startup, before any compression
        // starts.
        RxJavaPlugins.setErrorHandler(Throwable::printStackTrace);
    }
}
