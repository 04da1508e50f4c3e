/*
 * Mutable holder of a large file's name, path and size text; equality and hash use the path alone.
 */
package com.brirato.wn.entity;

import java.util.Objects;

/**
 * 大文件：名称、路径和大小文本
 */
public class LargeFileModel {
    private String name;
    private String path;
    private String size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * One file is one entry, so a list scanned again still finds the selected files.
     */
    @Override
    public boolean equals(Object o) {
        // Name and size are ignored, so the same path with a different size text still matches.
        return o instanceof LargeFileModel && Objects.equals(path, ((LargeFileModel) o).path);
    }

    @Override
    public int hashCode() {
        // A null path hashes to 0, matching another null-path entry in equals.
        return Objects.hashCode(path);
    }
}
