package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for React Native's Android bridge (not served by any registry in a form that runs on a desktop JVM): an array kept in memory. */
public class ReadableArray {
    protected final List<Object> mValues = new ArrayList<>();

    public int size() {
        return mValues.size();
    }

    public ReadableMap getMap(int index) {
        return (ReadableMap) mValues.get(index);
    }

    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : mValues) {
            list.add(toPlain(value));
        }
        return list;
    }

    static Object toPlain(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        }
        if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }

    @Override
    public String toString() {
        return mValues.toString();
    }
}
