/*
 * Builds the auth services by hand, wiring each one from new preferences, HTTP and API client
 * objects. Nothing is cached: each provide call returns a fresh object graph. Two calls therefore
 * yield independent services with separate HttpClient instances.
 */
package com.galratix.android.lib.auth;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import com.galratix.android.lib.auth.api.HttpClient;
import com.galratix.android.lib.auth.api.openapi.IssueSessionAPIClient;
import com.galratix.android.lib.auth.api.openapi.RevokeTokenAPIClient;
import com.galratix.android.lib.auth.api.openapi.TokenAPIClient;
import com.galratix.android.lib.auth.pref.SessionIdPreferences;
import com.galratix.android.lib.auth.pref.TokenPreferences;
import com.galratix.android.lib.auth.service.CookieService;
import com.galratix.android.lib.auth.service.CookieServiceImpl;
import com.galratix.android.lib.auth.service.JWTServiceImpl;
import com.galratix.android.lib.auth.service.SessionService;
import com.galratix.android.lib.auth.service.SessionServiceImpl;
import com.galratix.android.lib.auth.service.TokenService;
import com.galratix.android.lib.auth.service.TokenServiceImpl;

public final class ServiceLocator {

    public final static ServiceLocator INSTANCE = new ServiceLocator();

    private ServiceLocator() {
    }

    /**
     * @param context Context
     * @return SessionService
     */
    public final SessionService provideSessionService(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        SessionIdPreferences sessionIdPreferences = new SessionIdPreferences(context);
        // threadCount 0: a cached thread pool.
        HttpClient httpClient = new HttpClient(0);
        // The session service gets its own HttpClient, not shared with any TokenService.
        IssueSessionAPIClient issueSessionApiClient = new IssueSessionAPIClient(httpClient);
        return new SessionServiceImpl(sessionIdPreferences, issueSessionApiClient);
    }

    /**
     * @param context Context
     * @return TokenService
     */
    public final TokenService provideTokenService(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        TokenPreferences tokenPreferences = new TokenPreferences(context);
        JWTServiceImpl jwtService = new JWTServiceImpl();
        // This CookieServiceImpl belongs to the TokenService alone; provideCookieService creates a
        // different instance.
        CookieServiceImpl cookieService = new CookieServiceImpl(context);

        // One HttpClient, built with the same 0 argument as in provideSessionService, backs both
        // the token and revoke API clients here.
        HttpClient httpClient = new HttpClient(0);
        TokenAPIClient tokenApiClient = new TokenAPIClient(httpClient);
        RevokeTokenAPIClient revokeTokenApiClient = new RevokeTokenAPIClient(httpClient);

        return new TokenServiceImpl(tokenPreferences, jwtService, cookieService, tokenApiClient, revokeTokenApiClient);
    }


    /**
     * Returns a new CookieServiceImpl on each call, not the one inside any TokenService built
     * earlier.
     */
    public final CookieService provideCookieService(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new CookieServiceImpl(context);
    }
}
