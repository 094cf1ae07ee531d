package oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.galratix.games.http.HttpHelper;
import com.galratix.games.http.HttpMethod2;
import com.galratix.games.oauth.signpost.okhttp.b_2;
import com.galratix.games.oauth.signpost.okhttp.c_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import oauth.signpost.http.HttpParameters;
import okhttp3.ResponseBody;
import stubs.OAuthCheck;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SignedOAuthClientTest {

    public static class Reply extends HttpHelper.HttpResult {
        @Override
        protected void parse(ResponseBody body) {
        }
    }

    /** A form POST with a query, signed by its consumer as the OpenSocial requests are. */
    static class FormPost extends b_2<Reply> {
        FormPost(c_2 consumer) {
            super(Reply.class, consumer);
        }

        @Override
        protected byte[] getBody() {
            return "title=a b&body=c*d".getBytes(StandardCharsets.UTF_8);
        }

        @Override
        protected String getContentType() {
            return "application/x-www-form-urlencoded";
        }

        @Override
        protected HttpMethod2 getHttpMethod() {
            return HttpMethod2.POST;
        }

        @Override
        protected Map<String, String> getRequestHeaders() {
            return null;
        }

        @Override
        protected String getUrl() {
            return "https://netgame.example/sp/api/android/messages/@me/@outbox?fields=id%2Ctitle";
        }
    }

    @Test
    public void copiedClientSignsWithTokenAndSendsTheRequestorId() throws Exception {
        StandInServer server = StandInServer.start().route(new OAuthCheck());
        server.clearReceived();
        OAuthCheck.consumer("ck-9", "cs-9");
        OAuthCheck.token("at-9", "ats-9");

        // As the login sets the client up and each OpenSocial request takes a copy of it.
        SignedOAuthClient client = new SignedOAuthClient("ck-9", "cs-9");
        client.setCredentials("at-9", "ats-9", "user-9");
        SignedOAuthClient copy = client.A();
        HttpParameters requestor = new HttpParameters();
        requestor.put("xoauth_requestor_id", copy.getAccessToken());
        copy.setAdditionalParameters(requestor);

        ExecutorService executor = Executors.newSingleThreadExecutor();
        Reply reply = new FormPost(copy).execute(executor).get();
        executor.shutdown();

        assertNull(reply.getNetworkError());
        // Past the stand-in's signature gate.
        assertNotEquals(401, reply.getHttpStatus());
        List<StandInServer.Exchange> sent = server.received("/sp/api/android/messages/@me/@outbox");
        assertEquals(1, sent.size());
        assertEquals("user-9", sent.get(0).params().get("xoauth_requestor_id"));
        assertEquals("at-9", OAuthCheck.oauthParams(sent.get(0)).get("oauth_token"));
        assertNull(OAuthCheck.verify(sent.get(0)));
    }
}
