package net.rbgrn.android.glwallpaperservice;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPU behind the GL stand-in's render thread: a GL10 whose every call does
 * nothing and returns its type's default (0, false or null).
 */
final class NoGpu {
    private NoGpu() {
    }

    static GL10 gl() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
                (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    // glGetError gives GL_NO_ERROR, and out-arrays stay unfilled.
                    return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                });
    }
}
