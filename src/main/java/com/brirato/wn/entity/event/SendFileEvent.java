/*
 * Immutable send-progress event. All three constructors funnel into the two-argument one, so index
 * defaults to -1 and type defaults to SENDING.
 */
package com.brirato.wn.entity.event;

/**
 * 发送进度事件。index 为发送列表中的位置，-1 表示整批发送结束（type 为 SUCCESS 或 FAIL）。
 */
public class SendFileEvent {
    private final int index;
    private final TransmissionType type;

    /**
     * A per-file event that marks the file at index as SENDING.
     */
    public SendFileEvent(int index) {
        this(index, TransmissionType.SENDING);
    }

    public SendFileEvent(TransmissionType type) {
        this(-1, type);
    }

    public SendFileEvent(int index, TransmissionType type) {
        this.index = index;
        this.type = type;
    }

    public int getIndex() {
        return index;
    }

    public TransmissionType getType() {
        return type;
    }
}
