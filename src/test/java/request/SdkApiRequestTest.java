package request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import oauth.SignedOAuthClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import response.ApiResponse;
import response.ConfigResponse;
import response.UserCheckResponse;
import server.ServerEndpoints;
import server.ServerEnvironment;
import stubs.LoginRoutes;
import stubs.OAuthCheck;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SdkApiRequestTest {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Test
    public void signedConfigAndUserCheckOnTheServiceModesEndpoints() throws Exception {
        StandInServer server = StandInServer.start().route(new LoginRoutes());
        server.clearReceived();
        LoginRoutes.app("ck-adult", "cs-adult", true);
        LoginRoutes.Account member = LoginRoutes.account("member@example.com", "pw", true);
        LoginRoutes.Account newcomer = LoginRoutes.account("new@example.com", "pw", false);
        ServerEndpoints endpoints = ServerEnvironment.PRODUCTION.getEndpoints();
        EndpointRegistry.register(endpoints);
        SignedOAuthClient consumer = new SignedOAuthClient("ck-adult", "cs-adult");

        ConfigResult config = new ConfigRequest(consumer, "android_app").execute(executor).get();
        ConfigResponse.ConfigData data = ((ConfigResponse) config.get()).getData();
        assertEquals(ConfigResponse.AgeGroup.ADULT, data.getAgeGroup());
        assertNull(OAuthCheck.verify(server.received("/sp/api/android/config").get(0)));
        // The reply's OpenSocial URLs replace the defaults.
        endpoints.applyConfig(data.getEndpointConfig());
        assertEquals("https://netgame.example/sp/api/android/rest", endpoints.getBaseUrl().getEndpoint());

        UserCheckResponse known = (UserCheckResponse) new UserCheckRequest(consumer, member.uniqueId, "android_app")
                .execute(executor).get().get();
        assertEquals(ApiResponse.ApiStatus.OK, known.getStatus());
        // The token pair signs the OpenSocial requests afterwards.
        assertTrue(known.getData().getAccessToken().length() > 0);
        UserCheckResponse unknown = (UserCheckResponse) new UserCheckRequest(consumer, newcomer.uniqueId, "android_app")
                .execute(executor).get().get();
        assertEquals(2000, unknown.getCode());
    }

    @Test
    public void unknownAppGetsAnErrorReply() throws Exception {
        StandInServer.start().route(new LoginRoutes());
        EndpointRegistry.register(ServerEnvironment.SANDBOX.getEndpoints());
        ConfigResult config = new ConfigRequest(new SignedOAuthClient("nobody", "x"), "android_app").execute(executor).get();
        assertEquals(401, config.getHttpStatus());
        assertNotEquals(ApiResponse.ApiStatus.OK, ((ConfigResponse) config.get()).getStatus());
    }
}
