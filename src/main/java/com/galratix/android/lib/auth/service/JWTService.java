package com.galratix.android.lib.auth.service;

import com.galratix.android.lib.auth.model.IDToken;

/**
 * Both methods take the raw ID token string: one checks it against an expected sub, the other
 * converts it.
 */
public interface JWTService {

    /**
     * 渡されたJWTを検証する
     *
     * @param idToken      JWT
     * @param expectedSubs 期待するsub
     */
    CertificateResult certificate(String idToken, String expectedSubs);

    /**
     * JWTをIDTokenに変換する
     *
     * @param idToken JWT
     */
    IDToken parseIdToken(String idToken);
}
