/*
 * Issues session ids through the issue-session API client and caches them in SessionIdPreferences.
 * issueSessionID hands the client a callback; on success the secure and unique ids are stored and
 * then reported as a SessionID, while start, cancel, error and failure are forwarded to the
 * optional listener. getSessionID later rebuilds a SessionID from the stored pair without any
 * network call.
 */
package com.galratix.android.lib.auth.service;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.galratix.android.lib.auth.api.HttpRequest;
import com.galratix.android.lib.auth.api.json.DMMOpenAPIError;
import com.galratix.android.lib.auth.api.json.DMMOpenAPIErrorKt;
import com.galratix.android.lib.auth.api.json.SessionIDResponse;
import com.galratix.android.lib.auth.api.openapi.DMMOpenAPICallback;
import com.galratix.android.lib.auth.api.openapi.IssueSessionAPIClient;
import com.galratix.android.lib.auth.listener.SessionEventCancelReason;
import com.galratix.android.lib.auth.listener.SessionEventListener;
import com.galratix.android.lib.auth.model.HttpError;
import com.galratix.android.lib.auth.model.SessionID;
import com.galratix.android.lib.auth.pref.SessionIdPreferences;

public final class SessionServiceImpl implements SessionService {

    public static final Companion Companion = new Companion(null);
    private static final String tag = SessionServiceImpl.class.getSimpleName();

    private final SessionIdPreferences sessionIdPreferences;
    private final IssueSessionAPIClient issueSessionIdApi;

    public SessionServiceImpl(SessionIdPreferences preferences, IssueSessionAPIClient issueSessionIdApi) {
        Intrinsics.checkNotNullParameter(preferences, "preferences");
        Intrinsics.checkNotNullParameter(issueSessionIdApi, "issueSessionIdApi");
        this.sessionIdPreferences = preferences;
        this.issueSessionIdApi = issueSessionIdApi;
    }

    /**
     * Writes the two ids with two separate apply calls; apply updates the in-memory values at
     * once, so getSessionID sees both right after this returns.
     */
    private final void storeSessionId(SessionIDResponse response) {
        SessionIDResponse.Body body = response.getBody();
        this.sessionIdPreferences.putSecureId(body.getSecureId());
        this.sessionIdPreferences.putUniqueId(body.getUniqueId());
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public SessionID getSessionID() {
        // Returns a SessionID only when both ids are stored; if either is missing, for example
        // after clear or before the first successful issue, the result is null.
        String secureId = sessionIdPreferences.getSecureId();
        if (secureId != null) {
            String uniqueId = sessionIdPreferences.getUniqueId();
            if (uniqueId != null) {
                return new SessionID(secureId, uniqueId);
            }
            return null;
        }
        return null;
    }

    @Override
    public void issueSessionID(final String userId, final String accessToken, final SessionEventListener eventListener) {
        Intrinsics.checkNotNullParameter(userId, "userId");
        Intrinsics.checkNotNullParameter(accessToken, "accessToken");
        // userId and accessToken must be non-null; eventListener may be null, and each callback
        // below checks it before use.
        issueSessionIdApi.issueSessionId(userId, accessToken, new DMMOpenAPICallback<SessionIDResponse>(new SessionIDResponse[0]) {
            @Override
            public void onSuccess(SessionIDResponse model) {
                Intrinsics.checkNotNullParameter(model, "model");
                // Storing comes before notifying, so a listener that calls getSessionID from
                // onCompleteSession already gets the new ids.
                storeSessionId(model);
                if (eventListener != null) {
                    eventListener.onCompleteSession(new SessionID(model.getBody().getSecureId(), model.getBody().getUniqueId()));
                }
            }

            @Override
            public void onError(Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
                // A Throwable from the client is wrapped as an InternalError, while an error
                // response from the API arrives in onFailure as a ServerError, so listeners can
                // tell the two apart by the HttpError subtype.
                HttpError.InternalError internalError = new HttpError.InternalError(e);
                internalError.getLogMessage();
                if (eventListener != null) {
                    eventListener.onFailedSession(internalError);
                }
            }

            @Override
            public void onCancel() {
                // Each cancellation is reported with the NETWORK_INTERRUPT reason; this class
                // produces no other cancel reason.
                if (eventListener != null) {
                    eventListener.onCancelSessions(SessionEventCancelReason.NETWORK_INTERRUPT);
                }
            }

            @Override
            public void onStart(HttpRequest request) {
                Intrinsics.checkNotNullParameter(request, "request");
                // Forwarded without the request object, which the listener never receives.
                if (eventListener != null) {
                    eventListener.onStartSession();
                }
            }

            @Override
            public void onFailure(DMMOpenAPIError error) {
                Intrinsics.checkNotNullParameter(error, "error");
                // The API error is first converted by convertToApiError and then wrapped, so the
                // listener gets the same HttpError type as for thrown errors.
                HttpError.ServerError serverError = new HttpError.ServerError(DMMOpenAPIErrorKt.convertToApiError(error));
                serverError.getLogMessage();
                if (eventListener != null) {
                    eventListener.onFailedSession(serverError);
                }
            }
        });
    }
}
