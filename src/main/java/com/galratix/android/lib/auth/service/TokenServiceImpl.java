/*
 * Manages the lifecycle of a token set kept in TokenPreferences: it issues tokens from an
 * authorization code, refreshes them near expiry, revokes them and rebuilds them from storage.
 * Issue and refresh responses are written through saveTokenResponse. When the config enables
 * automatic extension, an exchange call follows and its response overwrites the stored one. Stored
 * values are read back by load, needRefresh and revokeAccessToken. clearSession wipes storage and
 * renews the session cookie. Results reach the optional listener as onCompleteLogin, onFailedLogin
 * or onCancelLogin, and the listener may be null on every path.
 */
package com.galratix.android.lib.auth.service;

import com.galratix.android.lib.auth.api.HttpRequest;
import com.galratix.android.lib.auth.api.json.DMMOpenAPIEmptyResponse;
import com.galratix.android.lib.auth.api.json.DMMOpenAPIError;
import com.galratix.android.lib.auth.api.json.DMMOpenAPIErrorKt;
import com.galratix.android.lib.auth.api.json.TokenResponse;
import com.galratix.android.lib.auth.api.openapi.DMMOpenAPICallback;
import com.galratix.android.lib.auth.api.openapi.RevokeTokenAPIClient;
import com.galratix.android.lib.auth.api.openapi.TokenAPIClient;
import com.galratix.android.lib.auth.listener.TokenEventCancelReason;
import com.galratix.android.lib.auth.listener.TokenEventListener;
import com.galratix.android.lib.auth.model.AccessToken;
import com.galratix.android.lib.auth.model.HttpError;
import com.galratix.android.lib.auth.model.IDToken;
import com.galratix.android.lib.auth.pref.TokenPreferences;

import java.util.Calendar;
import java.util.Date;

import kotlinx.serialization.SerializationException;

public final class TokenServiceImpl implements TokenService {
    public static final Companion Companion = new Companion();
    static final String logTag = TokenServiceImpl.class.getSimpleName();

    /**
     * Shared persistent state: written by saveTokenResponse, read by load and revokeAccessToken,
     * and emptied by clearSession.
     */
    private final TokenPreferences preferences;
    private final JWTService jwtService;
    private final CookieService cookieService;
    private final TokenAPIClient tokenApi;
    private final RevokeTokenAPIClient revokeTokenApi;

    public TokenServiceImpl(TokenPreferences preferences, JWTService jwtService, CookieService cookieService,
            TokenAPIClient tokenApi, RevokeTokenAPIClient revokeTokenApi) {
        this.preferences = preferences;
        this.jwtService = jwtService;
        this.cookieService = cookieService;
        this.tokenApi = tokenApi;
        this.revokeTokenApi = revokeTokenApi;
    }

    @Override
    public void issueAccessToken(String authCode, final TokenEventListener listener) {
        // A null authCode is not checked and throws here. An empty one cancels with NO_AUTH_CODE
        // before any request is sent.
        if (authCode.isEmpty()) {
            if (listener != null) {
                listener.onCancelLogin(TokenEventCancelReason.NO_AUTH_CODE);
            }
            return;
        }
        // Only this flow reports onStartPublishToken. The refresh and exchange callbacks leave
        // onStart empty.
        tokenApi.issueAccessToken(authCode, new DMMOpenAPICallback<TokenResponse>(new TokenResponse[0]) {
            @Override
            public void onStart(HttpRequest request) {
                if (listener != null) {
                    listener.onStartPublishToken();
                }
            }

            @Override
            public void onSuccess(TokenResponse model) {
                String idTokenStr = model.getBody().getIdToken();
                ConfigService configService = ConfigService.INSTANCE;
                String secretKey = configService.getConfig().getSecretKey();
                // The ID token in the response is verified with the configured secret key before
                // anything from the response is stored.
                CertificateResult certificateResult = jwtService.certificate(idTokenStr, secretKey);
                if (certificateResult instanceof CertificateResult.Success) {
                    // IDトークン検証OKの場合のみ認証情報保存
                    saveTokenResponse(model);
                    // With automatic extension on, the listener is not told yet. It hears
                    // onCompleteLogin only after the exchange call, and it gets the exchanged
                    // token instead of the one just issued.
                    if (configService.getConfig().getExtendTokenAutomatically()) {
                        extendAccessToken(model.getBody().getAccessToken(), listener);
                    } else {
                        if (listener != null) {
                            listener.onCompleteLogin(model.getBody().getAccessToken());
                        }
                    }
                } else if (certificateResult instanceof CertificateResult.Failure) {
                    // IDトークン検証NGの場合は login フローとして認めない
                    clearSession();
                    if (listener != null) {
                        // A rejected ID token is reported as an InternalError wrapping the
                        // verifier's throwable, not as a server error.
                        listener.onFailedLogin(new HttpError.InternalError(
                                ((CertificateResult.Failure) certificateResult).getThrowable()));
                    }
                }
            }

            @Override
            public void onFailure(DMMOpenAPIError error) {
                HttpError.ServerError serverError =
                        new HttpError.ServerError(DMMOpenAPIErrorKt.convertToApiError(error));
                serverError.getLogMessage();
                // Unlike refresh and exchange failures, a failed issue also discards any tokens
                // stored earlier and renews the session cookie.
                clearSession();

                if (listener != null) {
                    listener.onFailedLogin(serverError);
                }
            }

            @Override
            public void onError(Throwable e) {
                HttpError.InternalError internalError = new HttpError.InternalError(e);
                internalError.getLogMessage();
                clearSession();

                if (listener != null) {
                    listener.onFailedLogin(internalError);
                }
            }

            @Override
            public void onCancel() {
                // A cancelled issue request resets the session just like a failure, then reports
                // NETWORK_INTERRUPT.
                clearSession();

                if (listener != null) {
                    listener.onCancelLogin(TokenEventCancelReason.NETWORK_INTERRUPT);
                }
            }
        });
    }

    @Override
    public void refreshAccessToken(final TokenEventListener listener) {
        // load returns null if any stored field is missing or the ID token cannot be parsed. Both
        // cases cancel with FAIL_LOAD_PREFERENCE.
        AccessToken accessToken = load();
        if (accessToken == null) {
            if (listener != null) {
                listener.onCancelLogin(TokenEventCancelReason.FAIL_LOAD_PREFERENCE);
            }
            return;
        }
        // A refresh happens only within the final hour before expiry or after it. Otherwise the
        // call cancels with TOKEN_IS_IN_PERIOD and sends no request.
        if (!needRefresh(accessToken.getExpire(), System.currentTimeMillis())) {
            String.format(
                    "トークン有効期間に猶予があるためリフレッシュしませんでした。(%s)",
                    String.valueOf(accessToken.getExpire()));

            if (listener != null) {
                listener.onCancelLogin(TokenEventCancelReason.TOKEN_IS_IN_PERIOD);
            }
            return;
        }
        String refreshToken = accessToken.getRefreshToken();
        // load never returns a token with a null refresh token, so only emptiness needs checking
        // here.
        if (refreshToken.isEmpty()) {
            if (listener != null) {
                listener.onCancelLogin(TokenEventCancelReason.NO_REFRESH_TOKEN);
            }
            return;
        }

        // Refresh failures and cancels leave storage untouched, so the previous token set remains
        // loadable.
        tokenApi.refreshToken(refreshToken, new DMMOpenAPICallback<TokenResponse>(new TokenResponse[0]) {
            @Override
            public void onStart(HttpRequest request) {
            }

            @Override
            public void onSuccess(TokenResponse model) {
                // Because saveTokenResponse keeps the old ID and refresh tokens when the response
                // omits them, a refresh reply without them still leaves a complete set.
                saveTokenResponse(model);
                if (ConfigService.INSTANCE.getConfig().getExtendTokenAutomatically()) {
                    extendAccessToken(model.getBody().getAccessToken(), listener);
                } else {
                    if (listener != null) {
                        listener.onCompleteLogin(model.getBody().getAccessToken());
                    }
                }
            }

            @Override
            public void onFailure(DMMOpenAPIError error) {
                HttpError.ServerError serverError =
                        new HttpError.ServerError(DMMOpenAPIErrorKt.convertToApiError(error));
                serverError.getLogMessage();
                if (listener != null) {
                    listener.onFailedLogin(serverError);
                }
            }

            @Override
            public void onError(Throwable e) {
                HttpError.InternalError internalError = new HttpError.InternalError(e);
                internalError.getLogMessage();
                if (listener != null) {
                    listener.onFailedLogin(internalError);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancelLogin(TokenEventCancelReason.NETWORK_INTERRUPT);
                }
            }
        });
    }

    /**
     * expire is in epoch seconds and is widened with 1000L so the product is computed as a long.
     * It is compared with now plus one hour, and the result is true only when that sum is strictly
     * later. Example: expire 10000 gives 10,000,000 ms. nowMillis 6,400,000 plus 3,600,000 equals
     * it exactly, so the result is false. With nowMillis 6,400,001 it is true.
     */
    public final boolean needRefresh(int expire, long nowMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(nowMillis));
        calendar.add(Calendar.HOUR, 1);
        Date now = calendar.getTime();
        Date expireTime = new Date(expire * 1000L);

        new StringBuilder().append("current：").append(now);
        new StringBuilder().append("expireDate：").append(expireTime);
        return now.compareTo(expireTime) > 0;
    }

    /**
     * Called only after a successful issue or refresh, and only after that response has been
     * saved. A failed or cancelled exchange therefore leaves the earlier response stored. An empty
     * token cancels with NO_ACCESS_TOKEN.
     */
    private void extendAccessToken(String accessToken, final TokenEventListener listener) {
        if (accessToken.isEmpty()) {
            if (listener != null) {
                listener.onCancelLogin(TokenEventCancelReason.NO_ACCESS_TOKEN);
            }
            return;
        }
        tokenApi.exchangeToken(accessToken, new DMMOpenAPICallback<TokenResponse>(new TokenResponse[0]) {
            @Override
            public void onStart(HttpRequest request) {
            }

            @Override
            public void onSuccess(TokenResponse model) {
                // The exchanged response overwrites the access token fields saved moments earlier.
                saveTokenResponse(model);
                if (listener != null) {
                    listener.onCompleteLogin(model.getBody().getAccessToken());
                }
            }

            @Override
            public void onFailure(DMMOpenAPIError error) {
                HttpError.ServerError serverError =
                        new HttpError.ServerError(DMMOpenAPIErrorKt.convertToApiError(error));
                serverError.getLogMessage();
                if (listener != null) {
                    listener.onFailedLogin(serverError);
                }
            }

            @Override
            public void onError(Throwable e) {
                HttpError.InternalError internalError = new HttpError.InternalError(e);
                internalError.getLogMessage();
                if (listener != null) {
                    listener.onFailedLogin(internalError);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancelLogin(TokenEventCancelReason.NETWORK_INTERRUPT);
                }
            }
        });
    }

    @Override
    public void revokeAccessToken() {
        // Raw preference values are read instead of going through load. Revocation still proceeds
        // when the stored ID token is missing or unparsable.
        String accessTokenStr = preferences.getAccessToken();
        String refreshTokenStr = preferences.getRefreshToken();
        // If either token is absent, nothing is revoked and storage and cookies are left as they
        // are.
        if (accessTokenStr == null || accessTokenStr.isEmpty()
                || refreshTokenStr == null || refreshTokenStr.isEmpty()) {
            return;
        }
        //　accessTokenとrefreshTokenの無効化リクエスト送信
        revokeTokenApi.revokeAccessToken(accessTokenStr,
                new DMMOpenAPICallback<DMMOpenAPIEmptyResponse>(new DMMOpenAPIEmptyResponse[0]) {
                    @Override
                    public void onStart(HttpRequest request) {
                    }

                    @Override
                    public void onSuccess(DMMOpenAPIEmptyResponse model) {
                    }

                    @Override
                    public void onFailure(DMMOpenAPIError error) {
                        // Revoke failures are converted to an HttpError but reach no listener, and
                        // they do not stop the session from being cleared.
                        new HttpError.ServerError(DMMOpenAPIErrorKt.convertToApiError(error)).getLogMessage();
                    }

                    @Override
                    public void onError(Throwable e) {
                        new HttpError.InternalError(e).getLogMessage();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        // The refresh token goes through the same revoke endpoint in a second, independent
        // request. The clearSession call below depends on neither callback, so stored tokens are
        // wiped whatever the revoke results are.
        revokeTokenApi.revokeAccessToken(refreshTokenStr,
                new DMMOpenAPICallback<DMMOpenAPIEmptyResponse>(new DMMOpenAPIEmptyResponse[0]) {
                    @Override
                    public void onStart(HttpRequest request) {
                    }

                    @Override
                    public void onSuccess(DMMOpenAPIEmptyResponse model) {
                    }

                    @Override
                    public void onFailure(DMMOpenAPIError error) {
                        new HttpError.ServerError(DMMOpenAPIErrorKt.convertToApiError(error)).getLogMessage();
                    }

                    @Override
                    public void onError(Throwable e) {
                        new HttpError.InternalError(e).getLogMessage();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        // 保存情報初期化・Cookie融解
        clearSession();
    }

    @Override
    public AccessToken load() {
        // Fields are checked in a fixed order, and the first missing one ends the load with null.
        // The ID token comes first because it needs parsing.
        String idTokenStr = preferences.getIdToken();
        if (idTokenStr == null) {
            return null;
        }
        IDToken idToken = null;
        try {
            idToken = jwtService.parseIdToken(idTokenStr);
        } catch (Exception e) {
            // only a JSON parse failure is treated as "no token"
            if (!(e instanceof SerializationException)) {
                throw e;
            }
        }
        // idToken is still null here when parsing threw a SerializationException. That case counts
        // as no stored token rather than an error.
        if (idToken == null) {
            return null;
        }
        String accessTokenStr = preferences.getAccessToken();
        if (accessTokenStr == null) {
            return null;
        }
        String accessTokenType = preferences.getAccessTokenType();
        if (accessTokenType == null) {
            return null;
        }
        // This is the absolute expiry in epoch seconds written by saveTokenResponse, not the
        // lifetime from the server.
        Integer expire = preferences.getAccessTokenExpire();
        if (expire == null) {
            return null;
        }
        String scope = preferences.getAccessTokenScope();
        if (scope == null) {
            return null;
        }
        String refreshToken = preferences.getRefreshToken();
        if (refreshToken == null) {
            return null;
        }

        // Reached only when all six values are present, so every field of the returned AccessToken
        // is non-null.
        return new AccessToken(accessTokenStr, accessTokenType, expire, scope, idToken, refreshToken);
    }

    private void saveTokenResponse(TokenResponse tokenResponse) {
        // Example: if the current time is 1,700,000,000 seconds and expires_in is 3600, the stored
        // expiry is 1,700,003,600. needRefresh starts returning true once the clock passes
        // 1,699,999,999 seconds.
        TokenResponse.Body body = tokenResponse.getBody();
        preferences.putAccessToken(body.getAccessToken());
        preferences.putAccessTokenType(body.getTokenType());
        // expires_in is a lifetime; the expiry instant in epoch seconds is stored, as needRefresh reads it.
        preferences.putAccessTokenExpire((int) (System.currentTimeMillis() / 1000) + body.getExpiresIn());
        preferences.putAccessTokenScope(body.getScope());
        // The ID and refresh tokens are overwritten only when the response carries them. Access
        // token, type, expiry and scope are replaced on every save.
        if (body.getIdToken() != null) {
            preferences.putIdToken(body.getIdToken());
        }
        if (body.getRefreshToken() != null) {
            preferences.putRefreshToken(body.getRefreshToken());
        }
    }

    /**
     * Shared reset used by issue failures, cancels and rejected ID tokens, and by revoke. Refresh
     * and exchange errors never call it.
     */
    private void clearSession() {
        preferences.clear();

        //セッションCookieの融解
        cookieService.renewalCookie();
    }

    public static final class Companion {
        private Companion() {}
    }
}
