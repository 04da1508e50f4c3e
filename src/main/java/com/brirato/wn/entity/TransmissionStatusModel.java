/*
 * Immutable value pairing a send-list position with a TransmissionType and a progress count; all
 * three fields are final and set only through the constructors.
 */
package com.brirato.wn.entity;

import com.brirato.wn.entity.event.TransmissionType;

/**
 * 发送列表中第 index 个文件的状态，progress 为已发送的字节数
 */
public class TransmissionStatusModel {
    private final int index;
    private final TransmissionType type;
    private final int progress;

    /**
     * Shorthand for a status whose progress is 0.
     */
    public TransmissionStatusModel(int index, TransmissionType type) {
        this(index, type, 0);
    }

    public TransmissionStatusModel(int index, TransmissionType type, int progress) {
        this.index = index;
        this.type = type;
        this.progress = progress;
    }

    public int getIndex() {
        return index;
    }

    public TransmissionType getType() {
        return type;
    }

    public int getProgress() {
        return progress;
    }
}
