/*
 * Checks two token rules without the network. JWTServiceImpl accepts an id token only when its
 * header says HS512 and it is signed with the configured key. TokenServiceImpl asks for a refresh
 * once less than an hour is left before expiry.
 */
package com.galratix.android.lib.auth.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenRulesTest {

    private static String b64(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Always signs with HMAC-SHA512, whatever alg says. Tokens built with none or HS256 therefore
     * carry a valid HS512 signature and can only be rejected because of their header.
     */
    private static String jwt(String alg, String payload, String key) throws Exception {
        String unsigned = b64("{\"alg\":\"" + alg + "\"}") + "." + b64(payload);
        Mac mac = Mac.getInstance("HmacSHA512");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
        return unsigned + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(
                mac.doFinal(unsigned.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void idTokenIsAcceptedOnlyWithAnHs512SignatureByTheConfiguredKey() throws Exception {
        JWTServiceImpl jwt = new JWTServiceImpl();
        String payload = "{\"iss\":\"i\",\"user_id\":\"u1\",\"aud\":\"c\",\"exp\":2,\"iat\":1}";
        String good = jwt("HS512", payload, "key");

        assertSame(CertificateResult.Success.INSTANCE, jwt.certificate(good, "key"));
        assertFalse(jwt.certificate(good, "other") instanceof CertificateResult.Success);
        String[] parts = good.split("\\.");
        // Keeps the original signature over a changed payload.
        String tampered = parts[0] + "." + b64(payload.replace("u1", "u2")) + "." + parts[2];
        assertFalse(jwt.certificate(tampered, "key") instanceof CertificateResult.Success);
        assertFalse(jwt.certificate(jwt("none", payload, "key"), "key") instanceof CertificateResult.Success);
        assertFalse(jwt.certificate(jwt("HS256", payload, "key"), "key") instanceof CertificateResult.Success);
        assertFalse(jwt.certificate(parts[0] + "." + parts[1], "key") instanceof CertificateResult.Success);
        // A header that is not base64 gives a Failure, not just some other non-success result.
        assertTrue(jwt.certificate("not*base64." + parts[1] + "." + parts[2], "key") instanceof CertificateResult.Failure);
    }

    @Test
    public void refreshIsNeededWithinTheLastHourBeforeExpiry() {
        // needRefresh works from its arguments alone here, so the collaborators can be null.
        TokenServiceImpl service = new TokenServiceImpl(null, null, null, null, null);
        long now = 1_700_000_000_000L;
        // The expiry argument is in seconds while now is in milliseconds, so the base expiry is
        // now divided by 1000, which is 1,700,000,000.
        int nowSeconds = (int) (now / 1000);

        // Two hours left is outside the margin, 30 minutes left is inside it, and an expiry
        // already passed also needs a refresh.
        assertFalse(service.needRefresh(nowSeconds + 2 * 3600, now));
        assertTrue(service.needRefresh(nowSeconds + 30 * 60, now));
        assertTrue(service.needRefresh(nowSeconds - 1, now));
    }
}
