/*
 * The four send states, carried by SendFileEvent and TransmissionStatusModel.
 */
package com.brirato.wn.entity.event;

/**
 * 文件发送状态
 */
public enum TransmissionType {
    SENDING, PROGRESS, SUCCESS, FAIL
}
