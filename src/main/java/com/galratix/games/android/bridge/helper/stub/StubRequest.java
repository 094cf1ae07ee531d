/*
 * Gson model of the stub bridge parameter: a callback holding a class name and a method name,
 * resolved by reflection to a public method that takes one String.
 */
package com.galratix.games.android.bridge.helper.stub;

import com.google.gson.annotations.SerializedName;

import app.util.StringUtil;

import java.lang.reflect.Method;

public class StubRequest {
    @SerializedName("callback")
    private StubCallback callback;

    public StubCallback getCallback() {
        return callback;
    }

    public static class StubCallback {
        @SerializedName("className")
        private String className;

        @SerializedName("methodName")
        private String methodName;

        /**
         * An empty or null name, or a class that cannot be loaded, gives null.
         */
        private Class resolveClass() {
            if (StringUtil.isEmptyOrNull(className)) {
                return null;
            }

            try {
                return Class.forName(className);
            } catch (Throwable th) {
                return null;
            }
        }

        public String getClassName() {
            return className;
        }

        public Method findMethod() {
            Class clazz = resolveClass();
            // Needs both names; getMethod finds only public methods, inherited ones included.
            if (StringUtil.isEmptyOrNull(methodName) || clazz == null) {
                return null;
            }

            try {
                // The signature must be exactly one String parameter; any other lookup failure
                // returns null.
                return clazz.getMethod(methodName, String.class);
            } catch (Throwable th) {
                return null;
            }
        }
    }
}
