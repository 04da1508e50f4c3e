/*
 * Mutable holder of one contact entry. Its equality and hash use all three fields, so it can serve
 * as a set or map key as long as those fields are not changed afterwards.
 */
package com.brirato.wn.entity;

import java.util.Objects;

/**
 * 联系人的一条数据。两条数据的名称、内容和类型都相同时视为同一条。
 */
public class ContactsModel {
    private String name;
    private String content;
    private String mimeType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContactsModel)) {
            return false;
        }
        ContactsModel other = (ContactsModel) o;
        // Objects.equals treats two nulls as equal, so entries missing the same field can still
        // match.
        return Objects.equals(name, other.name) && Objects.equals(content, other.content) && Objects.equals(mimeType, other.mimeType);
    }

    @Override
    public int hashCode() {
        // Built from the same three fields as equals, so equal entries always hash alike.
        return Objects.hash(name, content, mimeType);
    }
}
