/*
 * Holds the Unity bridge parameters that Gson reads from JSON: a "callback" object whose keys name
 * the Unity GameObject and method that receive results. Fields stay null when their keys are
 * absent.
 */
package com.galratix.games.android.bridge.helper.unity;

import com.google.gson.annotations.SerializedName;

public class UnityBridgeParams {

    @SerializedName("callback")
    private UnityCallback callback;

    public static class UnityCallback {

        /**
         * The JSON key is "gameObject", not "gameObjectName".
         */
        @SerializedName("gameObject")
        private String gameObjectName;

        @SerializedName("methodName")
        private String methodName;

        /**
         * UnityからJsonCallbackを呼び出す時のUnity側のGameObjectName
         *
         * @return UnityからJsonCallbackを呼び出す時のUnity側のGameObjectName
         */
        public String getGameObjectName() {
            return gameObjectName;
        }

        /**
         * UnityからJsonCallbackを呼び出す時のUnity側のMethodName
         *
         * @return UnityからJsonCallbackを呼び出す時のUnity側のMethodName
         */
        public String getMethodName() {
            return methodName;
        }

    }

    public UnityCallback getCallback() {
        return callback;
    }

}
