/*
 * Immutable event carrying one piece of receive-log text, fixed at construction.
 */
package com.brirato.wn.entity.event;

/**
 * 接收日志事件，info 为追加到日志的一段文字
 */
public class ReceiveFileEvent {
    private final String info;

    public ReceiveFileEvent(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }
}
