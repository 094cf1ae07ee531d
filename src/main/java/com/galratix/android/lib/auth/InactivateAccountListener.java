/*
 * Callbacks InactivateAccountObserver delivers: success with no data, cancel with a reason, or
 * failure with an InactivateError.
 */
package com.galratix.android.lib.auth;

import com.galratix.android.lib.auth.model.InactivateError;

public interface InactivateAccountListener {
    void onSuccess();

    void onCancel(InactivateCancelReason reason);

    void onFailure(InactivateError inactivateError);
}
