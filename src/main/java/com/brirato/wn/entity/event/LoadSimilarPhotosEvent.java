package com.brirato.wn.entity.event;

/**
 * 相似照片查找完成
 */
public class LoadSimilarPhotosEvent {
}
