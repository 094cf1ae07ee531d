/*
 * Builds a form-encoded login POST and parses its JSON reply. LoginRequest gives its HttpHelper
 * base the method, content type, fixed endpoint and body, and passes LoginParser.class so that
 * LoginParser handles the reply. The body joins the static defaultParams pairs with a params
 * field. That field holds the JSON of LoginParams, which carries the caller's user id and password
 * beside fixed values. One shared Gson instance serializes LoginParams and reads the reply into
 * LoginResult and its nested LoginEntity.
 */
package app.login;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import com.galratix.games.http.HttpHelper;
import com.galratix.games.http.HttpMethod;

import okhttp3.ResponseBody;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import logging.ConsoleStreams;

public class LoginApi {

    private static final Gson gson = new GsonBuilder().create();
    /**
     * Form pairs written ahead of params in every body; as a HashMap, its iteration order, and so
     * the order of pairs in the body, is unspecified.
     */
    private static final Map<String, String> defaultParams = new HashMap<>();

    static {
        defaultParams.put("message", "Auth.LoginSmartPhone");
        defaultParams.put("appid", "");
    }

    public static class LoginParser extends HttpHelper.HttpResult {
        private String responseBody;
        private LoginResult result;

        @Override
        protected void parse(ResponseBody body) throws Throwable {
            // ResponseBody.string() reads and consumes the stream, so the raw text is kept in
            // responseBody rather than read again.
            responseBody = body.string();
            ConsoleStreams.getOut().println("Response Body Raw String received");
            // Keys absent from the JSON leave their fields null or false.
            result = gson.fromJson(responseBody, LoginResult.class);
        }

        /**
         * Null until parse has run.
         */
        public LoginResult getResult() {
            return result;
        }

        /**
         * Mirrors the reply envelope; only the data object and the event flag have getters, while
         * the error, timing and memory fields are filled but not read here.
         */
        public static class LoginResult {
            @SerializedName("error")
            private String errorCode;
            @SerializedName("event")
            private boolean eventResult;
            @SerializedName("data")
            private LoginEntity entity;
            @SerializedName("exectime")
            private String executeTime;
            @SerializedName("memory")
            private String memoryUsage;

            public LoginEntity getEntity() {
                return entity;
            }

            public boolean isEventResult() {
                return eventResult;
            }
        /**
         * Holds the data object; Gson fills every annotated field, but only uniqueId and secureId
         * can be read.
         */
        public static class LoginEntity {
            @SerializedName("appToken")
            private String appToken;
            @SerializedName("grade")
            private String grade;
            @SerializedName("sendMailFlg")
            private String sendMailFlg;
            @SerializedName("autoLoginToken")
            private String autoLoginToken;

            public String getUniqueId() {
                return uniqueId;
            }

            @SerializedName("uniqueId")
            private String uniqueId;
            @SerializedName("secureId")
            private String secureId;

            public String getSecureId() {
                return secureId;
            }

            @SerializedName("loginDevice")
            private String loginDevice;
            @SerializedName("url")
            private String url;
            @SerializedName("memberId")
            private String memberId;

        }
        }
    }

    public static class LoginRequest extends HttpHelper.ApiRequest<LoginParser> {

        private String userId;
        private String password;

        public LoginRequest(String userId, String password) {
            super(LoginParser.class);
            this.userId = userId;
            this.password = password;
        }

        @Override
        protected String getContentType() {
            return "application/x-www-form-urlencoded";
        }

        @Override
        protected Map<String, String> getRequestHeaders() {
            return null;
        }

        @Override
        protected HttpMethod getHttpMethod() {
            return HttpMethod.POST;
        }

        @Override
        protected String getUrl() {
            return "https://sba-netgame.galratix.com/sp/api/android";
        }

        @Override
        protected byte[] getBody() {
            StringBuilder sb = new StringBuilder();
            for (String key : defaultParams.keySet()) {
                // Each pair ends with '&' so that params can follow directly, e.g.
                // message=Auth.LoginSmartPhone&appid=&params=%7B...%7D (values form-encoded).
                sb.append(String.format("%s=%s&", key, encode(defaultParams.get(key))));
            }

            // params is appended after the loop, so the body never ends with '&'.
            LoginParams loginParams = new LoginParams(userId, password);
            // Encoding the whole JSON as one value stops its quotes and braces, and any '&' or '='
            // in the password, from splitting the form.
            sb.append("params=").append(encode(gson.toJson(loginParams)));
            return sb.toString().getBytes(StandardCharsets.UTF_8);

        }
    }

    /**
     * Form encoding in UTF-8: spaces become '+' and reserved characters are percent-escaped; a
     * null value throws NullPointerException.
     */
    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /**
     * JSON payload sent as params; only loginId and password change per request.
     */
    private static class LoginParams {
        @SerializedName("jpStatus")
        private final String status;
        @SerializedName("loginKind")
        private final String loginKind;
        @SerializedName("isAdult")
        private final String isAdult;
        @SerializedName("remoteAddress")
        private final String remoteAddress;
        @SerializedName("httpAcceptLanguage")
        private final String acceptLanguage;
        @SerializedName("loginId")
        private String userId;
        @SerializedName("password")
        private String password;

        /**
         * The fixed values are strings, so Gson writes them quoted, e.g. "isAdult":"1"; a null
         * userId or password is dropped, since default Gson omits null fields.
         */
        public LoginParams(String userId, String password) {
            this.loginKind = "dmmportal";
            this.status = "1";
            this.isAdult = "1";
            this.remoteAddress = "";
            this.acceptLanguage = "ja";

            this.userId = userId;
            this.password = password;

        }
    }

}
