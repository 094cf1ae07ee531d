/*
 * Keeps at most one AuthenticationListener in a static slot shared by all callers and hands it a
 * single outcome. observe fills the slot. Whichever of notifySuccess, notifyFailure or
 * notifyCancel runs first calls the listener and then empties the slot, so later notifications
 * reach no one until observe runs again. cancel empties the slot without calling anything.
 */
package com.galratix.android.lib.auth;

import kotlin.jvm.internal.Intrinsics;

import com.galratix.android.lib.auth.listener.TokenEventCancelReason;
import com.galratix.android.lib.auth.model.HttpError;

public final class AuthActivityObserver {

    public final static AuthActivityObserver INSTANCE = new AuthActivityObserver();

    private static AuthenticationListener listener;

    private AuthActivityObserver() {
    }

    public final void observe(AuthenticationListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        // The first registration wins. A second observe while a listener is held is silently
        // dropped, and so is one made from inside a callback, because the slot is only cleared
        // after the callback returns.
        if (AuthActivityObserver.listener == null) {
            AuthActivityObserver.listener = listener;
        }
    }

    public final void cancel() {
        listener = null;
    }

    public final boolean hasObserver() {
        return listener != null;
    }

    public final void notifySuccess(String accessToken) {
        Intrinsics.checkNotNullParameter(accessToken, "accessToken");
        AuthenticationListener authenticationListener = listener;
        if (authenticationListener != null) {
            authenticationListener.onSuccess(accessToken);
        }
        listener = null;
    }

    public final void notifyFailure(HttpError error) {
        Intrinsics.checkNotNullParameter(error, "error");
        AuthenticationListener authenticationListener = listener;
        if (authenticationListener != null) {
            authenticationListener.onFailure(error);
        }
        listener = null;
    }

    public final void notifyCancel(final TokenEventCancelReason reason) {
        Intrinsics.checkNotNullParameter(reason, "reason");
        final AuthenticationListener authenticationListener = listener;
        if (authenticationListener != null) {
            authenticationListener.onCancel(reason);
        }
        listener = null;
    }
}
