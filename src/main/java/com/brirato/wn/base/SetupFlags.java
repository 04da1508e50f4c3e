/*
 * Holds one static flag that starts false in each new process.
 */
package com.brirato.wn.base;

/**
 * 本次运行中的首次启动设置是否已完成
 */
public class SetupFlags {
    public static boolean setupDone;
}
