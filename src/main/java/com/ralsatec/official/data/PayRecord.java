/*
 * Mutable record of a title, summary, count and created and updated times, read and written only
 * through its getters and setters. Until a setter runs, the strings are null and the numbers are
 * zero.
 */
package com.ralsatec.official.data;

public class PayRecord {
    private String title;
    private String summary;
    private int count;
    /**
     * The two times are plain longs; this class sets no value of its own and does not check them
     * against each other.
     */
    private long createdTime;
    private long updatedTime;

    public long getUpdatedTime() {
        return this.updatedTime;
    }

    public long getCreatedTime() {
        return this.createdTime;
    }

    public String getTitle() {
        return this.title;
    }

    public int getCount() {
        return this.count;
    }

    public String getSummary() {
        return this.summary;
    }

    public void setReservedInt1(int reservedInt1) {
    }

    public void setReservedInt2(int reservedInt2) {
    }

    public void setReservedInt3(int reservedInt3) {
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setReservedInt4(int reservedInt4) {
    }

    public void setReservedLong1(long reservedLong1) {
    }

    public void setReservedLong2(long reservedLong2) {
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setReservedLong3(long reservedLong3) {
    }

    public void setReservedText1(String reservedText1) {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setReservedText2(String reservedText2) {
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
