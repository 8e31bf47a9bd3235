package com.facebook.react.bridge;

/** Stand-in for React Native's Android bridge (not served by any registry in a form that runs on a desktop JVM): a value of a type known only when read. */
public class Dynamic {
    private final Object mValue;

    public Dynamic(Object value) {
        mValue = value;
    }

    public boolean isNull() {
        return mValue == null;
    }

    public String asString() {
        return (String) mValue;
    }

    public boolean asBoolean() {
        return (Boolean) mValue;
    }

    public double asDouble() {
        return ((Number) mValue).doubleValue();
    }

    public int asInt() {
        return ((Number) mValue).intValue();
    }
}
