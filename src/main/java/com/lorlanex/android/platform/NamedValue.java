/*
 * Holds a name and a value plus optional extra, note and tag objects; withExtra and withNote
 * return the same instance so calls can be chained, as in NamedValue.of("size", 3).withExtra(x).
 */
package com.lorlanex.android.platform;

/**
 * Represent a data with name, value, extra data
 */
public class NamedValue {
    private Object value;
    private String name;
    private Object extra;
    private Object tag;
    private Object note;

    public NamedValue(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    public Object getExtra() {
        return extra;
    }

    public Object getTag() {
        return tag;
    }

    public NamedValue withExtra(Object extra) {
        this.extra = extra;
        return this;
    }

    public NamedValue withNote(Object note) {
        this.note = note;
        return this;
    }

    public Object getNote() {
        return note;
    }

    public static NamedValue of(String name, Object value) {
        return new NamedValue(name, value);
    }
}
