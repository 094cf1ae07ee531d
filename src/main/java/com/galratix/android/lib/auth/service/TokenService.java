/*
 * Declares the token lifecycle: issue an access token from an authorization code, load the cached
 * token, refresh it using the stored refresh token, and discard the cache. Issue and refresh
 * report through a listener, while load and revoke act directly.
 */
package com.galratix.android.lib.auth.service;

import com.galratix.android.lib.auth.listener.TokenEventListener;
import com.galratix.android.lib.auth.model.AccessToken;

public interface TokenService {

    /**
     * AccessTokenをOpenAPIから取得する
     *
     * @param authCode      Authコード
     * @param eventListener 成功、失敗のレスポンスを受け取るリスナー
     */
    void issueAccessToken(String authCode, TokenEventListener eventListener);

    /**
     * Preferencesにキャッシュされたトークン情報があれば取得する
     */
    AccessToken load();

    /**
     * 保存されたRefreshTokenを元に、AccessTokenをリフレッシュする
     *
     * @param eventListener 成功、失敗のレスポンスを受け取るリスナー
     */
    void refreshAccessToken(TokenEventListener eventListener);

    /**
     * キャッシュされたトークン情報を破棄する
     */
    void revokeAccessToken();
}
