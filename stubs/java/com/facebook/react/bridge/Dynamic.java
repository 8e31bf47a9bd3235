package com.facebook.react.bridge;

/** Stand-in for React Native's Android bridge (not served by any registry in a form that runs on a desktop JVM): a value of a type known only when read. */
public class Dynamic {
    /**
     * Nothing can be read back here. React Native's Dynamic offers getType, isNull and asString
     * and the like.
     */
    private final Object mValue;

    public Dynamic(Object value) {
        mValue = value;
    }
}
