/*
 * Defines the signed auto-register call: a POST to the profile endpoint whose JSON body names an
 * Android app device, with the response body kept raw and also parsed by Gson into a GamesProfile.
 */
package app.user;

import com.google.gson.Gson;

import com.galratix.games.http.HttpHelper;
import com.galratix.games.http.HttpMethod;

import okhttp3.ResponseBody;

import store.api.ApiEndpoints;
import store.api.SignedRequests;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class UserApi {

	private static final Gson gson = new Gson();

	public static class ProfileResponse extends HttpHelper.HttpResult {

		private GamesProfile profile;
		private String rawBody;

		public GamesProfile getProfile() {
			return profile;
		}

		public String getRawBody() {
			return rawBody;
		}

		@Override
		protected void parse(ResponseBody response) throws Throwable {
			// The body is saved into rawBody first because a response body can be read only once;
			// parsing then works on that string.
			rawBody = response.string();
			profile = gson.fromJson(rawBody, GamesProfile.class);
		}
	}

	public static class AutoRegisterRequest extends SignedRequests.SignedApiRequest<ProfileResponse> {

		public AutoRegisterRequest(String openId, String accessToken) {
			// The body is {"device":"android_app"} encoded as UTF-8 bytes.
			super(ProfileResponse.class,
				gson.toJson(new DeviceInfo(DeviceInfo.DeviceType.ANDROID_APP)).getBytes(StandardCharsets.UTF_8),
				openId,
				accessToken);
		}

		@Override
		protected Map<String, String> getExtraHeaders() {
			return null;
		}

		@Override
		protected String getUrl() {
			return ApiEndpoints.getBaseUrl() + "/user/profile/auto-register";
		}

		@Override
		protected HttpMethod getHttpMethod() {
			return HttpMethod.POST;
		}
	}

}
