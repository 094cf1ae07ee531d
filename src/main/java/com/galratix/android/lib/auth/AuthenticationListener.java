/*
 * Callbacks that AuthActivityObserver invokes, one per registration: success with an access token,
 * failure with an HttpError, or cancel with a reason.
 */
package com.galratix.android.lib.auth;

import com.galratix.android.lib.auth.listener.TokenEventCancelReason;
import com.galratix.android.lib.auth.model.HttpError;

public interface AuthenticationListener {

    void onSuccess(String accessToken);

    void onFailure(HttpError error);

    void onCancel(TokenEventCancelReason reason);
}
