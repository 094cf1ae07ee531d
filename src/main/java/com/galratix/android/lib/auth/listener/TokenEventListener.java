/*
 * Receives token publishing start, then a login result: token string, HttpError failure, or
 * cancellation reason.
 */
package com.galratix.android.lib.auth.listener;

import com.galratix.android.lib.auth.model.HttpError;

public interface TokenEventListener {
    void onStartPublishToken();

    void onCompleteLogin(String token);

    void onFailedLogin(HttpError error);

    void onCancelLogin(TokenEventCancelReason reason);
}
