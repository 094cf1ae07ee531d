/*
 * Robolectric tests send each bridge command to BridgeCommandRegistry.execute with a JSON
 * argument. Each test checks both the JSON reply and the request that the StandInServer, routed
 * with OpenSocialRoutes, received. setUp registers consumer and token credentials with OAuthCheck
 * and installs a matching SignedOAuthClient, REST endpoint, proxy base URL, auth token and public
 * key as static defaults, so every command runs as viewer "viewer-1". A successful reply carries
 * status and body; a failure carries an error string and no status.
 */
package com.galratix.games.bridge.opensocial.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galratix.games.api.opensocial.OpenSocialApi;
import com.galratix.games.api.opensocial.OpenSocialCore;
import com.galratix.games.api.opensocial.PaymentResponse;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.TimeUnit;

import oauth.SignedOAuthClient;
import stubs.OAuthCheck;
import stubs.OpenSocialRoutes;
import stubs.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BridgeCommandRegistryTest {

    private static final String REST = "/social/rest";
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start().route(new OpenSocialRoutes());
        server.clearReceived();
        // The consumer and token pairs match those given to the client below, so OAuthCheck can
        // verify the signatures the client produces.
        OAuthCheck.consumer("os-ck", "os-cs");
        OAuthCheck.token("os-at", "os-ats");
        // As the login does after the user check.
        SignedOAuthClient client = new SignedOAuthClient("os-ck", "os-cs");
        // The third argument is the viewer id that signed requests send as xoauth_requestor_id.
        client.setCredentials("os-at", "os-ats", "viewer-1");
        OpenSocialCore.setDefaultConsumer(client);
        OpenSocialCore.setDefaultEndpoint(() -> "https://netgame.example" + REST);
        OpenSocialApi.setBaseUrl(() -> "https://netgame.example/social/proxy");
        OpenSocialApi.setAuthToken("unique-1");
        OpenSocialApi.setDefaultPublicKey("pk-1");
    }

    private static JsonObject run(String command, String json) throws Exception {
        // A one-element array lets the lambda record the callback value; the helper then checks
        // that the callback and the future delivered the same reply string.
        final String[] called = new String[1];
        String reply = BridgeCommandRegistry.execute(command, json, r -> called[0] = r).get(20, TimeUnit.SECONDS);
        assertEquals(reply, called[0]);
        return JsonParser.parseString(reply).getAsJsonObject();
    }

    /**
     * Fails unless exactly one request reached the path, then returns it.
     */
    private StandInServer.Exchange only(String path) {
        List<StandInServer.Exchange> sent = server.received(path);
        assertEquals(1, sent.size());
        return sent.get(0);
    }

    @Test
    public void peopleSendsPagingFieldsAndFilterTwoLeggedAndListsTheFriends() throws Exception {
        // With useEmptyOAuth the request is signed two-legged, without oauth_token; paging, field
        // and filter params turn into query parameters.
        JsonObject reply = run("personApi", "{\"useEmptyOAuth\":true,\"params\":{\"guid\":\"u1\",\"selector\":\"@friends\","
                + "\"count\":3,\"startIndex\":2,\"fields\":[\"nickname\"],"
                + "\"filter\":{\"field\":\"hasApp\",\"operand\":\"equals\",\"value\":\"true\"}}}");

        assertEquals(200, reply.get("status").getAsInt());
        assertFalse(reply.has("error"));
        assertEquals(3, reply.getAsJsonObject("body").getAsJsonArray("items").size());
        // Items start at the requested startIndex, so with startIndex 2 the first friend is number
        // 2.
        assertEquals("u1-friend-2", reply.getAsJsonObject("body").getAsJsonArray("items").get(0)
                .getAsJsonObject().get("id").getAsString());
        StandInServer.Exchange sent = only(REST + "/people/u1/@friends");
        // The query order is fixed: filterBy, filterOp, filterValue, fields, count, startIndex.
        assertEquals("filterBy=hasApp&filterOp=equals&filterValue=true&fields=nickname&count=3&startIndex=2", sent.query);
        assertNull(OAuthCheck.oauthParams(sent).get("oauth_token"));
    }

    @Test
    public void activityIsPostedSignedForTheViewer() throws Exception {
        JsonObject reply = run("activityApi", "{\"params\":{\"appId\":\"a1\",\"guid\":\"u1\",\"selector\":\"@self\","
                + "\"title\":\"Level up\",\"url\":\"https://game.example/a\"}}");

        assertEquals(200, reply.get("status").getAsInt());
        assertFalse(reply.has("error"));
        StandInServer.Exchange sent = only(REST + "/activities/u1/@self/a1");
        // Without useEmptyOAuth the post is signed with the access token, and the test expects
        // verification to find no error.
        assertNull(OAuthCheck.verify(sent));
        assertEquals("os-at", OAuthCheck.oauthParams(sent).get("oauth_token"));
        assertEquals("viewer-1", sent.params().get("xoauth_requestor_id"));
        JsonObject body = JsonParser.parseString(sent.bodyText()).getAsJsonObject();
        assertEquals("Level up", body.get("title").getAsString());
        assertEquals("https://game.example/a", body.get("url").getAsString());
    }

    @Test
    public void messageSendsTheGamesUrlsUnderUrls() throws Exception {
        JsonObject reply = run("messageApi", "{\"params\":{\"guid\":\"u1\",\"msgCollId\":\"@outbox\",\"title\":\"Hi\","
                + "\"message\":\"Come\",\"recipients\":[\"u2\"],\"urls\":[{\"value\":\"https://game.example/m\"}]}}");

        assertEquals(200, reply.get("status").getAsInt());
        // The message text is sent under "body" and the game's links under "urls".
        JsonObject body = JsonParser.parseString(only(REST + "/messages/u1/@outbox").bodyText()).getAsJsonObject();
        assertEquals("https://game.example/m", body.getAsJsonArray("urls").get(0).getAsJsonObject().get("value").getAsString());
        assertEquals("Come", body.get("body").getAsString());
        assertEquals("u2", body.getAsJsonArray("recipients").get(0).getAsString());
    }

    @Test
    public void paymentReturnsTheResultThatOpensThePaymentPage() throws Exception {
        JsonObject reply = run("paymentApi", "{\"params\":{\"appId\":\"a1\",\"guid\":\"u1\",\"selector\":\"@self\","
                + "\"message\":\"Gems\",\"callbackUrl\":\"https://game.example/cb\","
                + "\"items\":[{\"itemId\":\"g1\",\"unitPrice\":100,\"quantity\":2}]}}");

        assertEquals(200, reply.get("status").getAsInt());
        JsonObject sent = JsonParser.parseString(only(REST + "/payment/u1/@self/a1").bodyText()).getAsJsonObject();
        assertEquals("https://game.example/cb", sent.get("callbackUrl").getAsString());
        assertEquals(2, sent.getAsJsonArray("paymentItems").get(0).getAsJsonObject().get("quantity").getAsInt());
        // The game hands the body back as the payment of OPEN_PAYMENT: it must read as a PaymentResult.
        PaymentResponse.PaymentResult result = new Gson().fromJson(reply.get("body"), PaymentResponse.PaymentResult.class);
        String paymentId = reply.getAsJsonObject("body").get("paymentId").getAsString();
        assertTrue(result.getTransactionUrl().endsWith("/payment/confirm?paymentId=" + paymentId));

        // Given a paymentId, the same command looks the payment up with a GET on the id path and
        // returns the stored message.
        JsonObject lookup = run("paymentApi", "{\"params\":{\"appId\":\"a1\",\"guid\":\"u1\",\"selector\":\"@self\","
                + "\"paymentId\":\"" + paymentId + "\"}}");
        assertEquals("GET", only(REST + "/payment/u1/@self/a1/" + paymentId).method);
        assertEquals("Gems", lookup.getAsJsonObject("body").get("message").getAsString());
    }

    @Test
    public void thumbnailGoesToTheGivenEndpointWithTrimmedIds() throws Exception {
        // The endPoint value replaces the default endpoint, so the request goes to that host under
        // /os. The pids are trimmed and the blank one dropped, giving "7,8".
        JsonObject reply = run("thumbnailApi", "{\"endPoint\":\"https://www.freegame.example/os\",\"params\":{\"appId\":\"a1\","
                + "\"size\":\"large\",\"adjustVga\":\"1\",\"pids\":[\" 7 \",\"\",\"8\"]}}");

        assertEquals(200, reply.get("status").getAsInt());
        // Entry index 1 is pid 8; size large with adjustVga "1" gives the "_large_vga" suffix.
        assertEquals("https://netgame.example/thumbnail/a1/8_large_vga.png", reply.getAsJsonObject("body")
                .getAsJsonArray("entry").get(1).getAsJsonObject().get("thumbnailUrl").getAsString());
        assertEquals("www.freegame.example", only("/os/thumbnail/a1/7,8").host);
    }

    @Test
    public void ignoreListPagesThroughTheList() throws Exception {
        // Ids are numbered from startIndex, so with startIndex 4 the second item is
        // "u1-ignored-5".
        JsonObject reply = run("ignorelistApi", "{\"params\":{\"guid\":\"u1\",\"selector\":\"@all\",\"count\":2,\"startIndex\":4}}");

        assertEquals(200, reply.get("status").getAsInt());
        JsonObject second = reply.getAsJsonObject("body").getAsJsonArray("items").get(1).getAsJsonObject();
        assertEquals("u1-ignored-5", second.get("ignorelistId").getAsString());
        assertTrue(only(REST + "/ignorelist/u1/@all").query.startsWith("count=2&startIndex=4&"));
    }

    @Test
    public void inspectionPostsTheTextAndRepliesWithTheStoredEntry() throws Exception {
        // The command name contains a dot and the method is given in lower case; only the text is
        // posted, as data, and the stored entry is authored by the viewer.
        JsonObject reply = run("Inspection.Api", "{\"params\":{\"appId\":\"a1\",\"method\":\"post\",\"text\":\"hello\"}}");

        assertEquals(200, reply.get("status").getAsInt());
        JsonObject entry = reply.getAsJsonObject("body").getAsJsonObject("entry");
        assertEquals("hello", entry.get("data").getAsString());
        assertEquals("viewer-1", entry.get("authorId").getAsString());
        assertEquals("{\"data\":\"hello\"}", only(REST + "/inspection/a1").bodyText().replaceAll("\\s", ""));
    }

    @Test
    public void makeRequestRefreshesAStaleSessionTokenAndRetries() throws Exception {
        // Sets a stale token. The first proxied call carries it and the public key, which triggers
        // a refresh at /securitytoken (two-legged, sent with authToken "unique-1"). The retry then
        // carries the new token, signed.
        OpenSocialApi.setSessionToken("stale");

        JsonObject reply = run("MakeRequestApi", "{\"params\":{\"url\":\"https://game.example/api\","
                + "\"params\":[{\"key\":\"q\",\"value\":\"x&y=1\"},{\"key\":\"\",\"value\":\"x\"}]}}");

        assertEquals(200, reply.get("status").getAsInt());
        // The echoed form body drops the param with an empty key and percent-encodes the value, so
        // "x&y=1" becomes "x%26y%3D1".
        assertEquals("POST https://game.example/api q=x%26y%3D1", reply.getAsJsonObject("body").get("body").getAsString());
        List<StandInServer.Exchange> proxied = server.received("/social/proxy");
        assertEquals(2, proxied.size());
        assertEquals("stale", proxied.get(0).params().get("st"));
        assertEquals("pk-1", proxied.get(0).params().get("OAUTH_SIGNATURE_PUBLICKEY"));
        StandInServer.Exchange refresh = only(REST + "/securitytoken");
        assertEquals("unique-1", refresh.params().get("authToken"));
        assertNull(OAuthCheck.oauthParams(refresh).get("oauth_token"));
        assertTrue(proxied.get(1).params().get("st").startsWith("st-unique-1-"));
        assertNull(OAuthCheck.verify(proxied.get(1)));
    }

    @Test
    public void incompleteCommandsReplyWithTheValidationErrorAndSendNothing() throws Exception {
        // Each case pairs an incomplete or unsupported command with its expected error text,
        // including commands that need a token but are run two-legged and a command name that is
        // not registered.
        String[][] cases = {
                {"personApi", "{\"params\":{}}", "Guid must be set."},
                {"personApi", "{}", "\"params\" parameter must be set."},
                {"activityApi", "{\"useEmptyOAuth\":true,\"params\":{\"guid\":\"u1\",\"selector\":\"@self\",\"appId\":\"a1\"}}",
                        "This API does not support execution without Token or Token Secret."},
                {"messageApi", "{\"params\":{\"guid\":\"u1\"}}", "Message Collection ID must be set."},
                {"paymentApi", "{\"params\":{\"guid\":\"u1\"}}", "Selector must be set."},
                {"paymentApi", "{\"useEmptyOAuth\":true,\"params\":{\"guid\":\"u1\",\"selector\":\"@self\",\"appId\":\"a1\"}}",
                        "This API does not support execution without Token or Token Secret."},
                {"thumbnailApi", "{\"params\":{\"pids\":[\"1\"]}}", "App ID must be set."},
                {"ignorelistApi", "{\"params\":{\"guid\":\"u1\"}}", "Selector must be set."},
                {"Inspection.Api", "{\"params\":{\"appId\":\"a1\"}}", "Text ID must be set."},
                {"Inspection.Api", "{\"useEmptyOAuth\":true,\"params\":{\"appId\":\"a1\",\"method\":\"PUT\",\"textId\":\"t\"}}",
                        "This Method does not support execution without Token or Token Secret."},
                {"Inspection.Api", "{\"params\":{\"appId\":\"a1\",\"method\":\"PUT\",\"textId\":\"t\"}}", "Text data must be set."},
                {"friendsApi", "{\"params\":{}}", "Unknown command: friendsApi"},
        };
        for (String[] c : cases) {
            JsonObject reply = run(c[0], c[1]);
            // The error is prefixed with "bridge.BridgeException: ", and an error reply has no
            // status field.
            assertEquals(c[0] + " " + c[1], "bridge.BridgeException: " + c[2], reply.get("error").getAsString());
            assertFalse(reply.has("status"));
        }
        // No case reached the server, so validation happens before any request is sent.
        assertTrue(server.received().isEmpty());
    }
}
