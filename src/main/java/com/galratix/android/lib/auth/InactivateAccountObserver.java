/*
 * Uses the same single-slot pattern for account inactivation. observe stores an
 * InactivateAccountListener only when none is held. The first notifySuccess, notifyFailure or
 * notifyCancel calls that listener and clears the slot, so one registration receives one outcome.
 */
package com.galratix.android.lib.auth;

import kotlin.jvm.internal.Intrinsics;

import com.galratix.android.lib.auth.model.InactivateError;

public final class InactivateAccountObserver {

    public final static InactivateAccountObserver INSTANCE = new InactivateAccountObserver();

    private static InactivateAccountListener listener;

    private InactivateAccountObserver() {
    }

    public final void observe(InactivateAccountListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        if (InactivateAccountObserver.listener == null) {
            InactivateAccountObserver.listener = listener;
        }
    }

    /**
     * Reports whether a listener is waiting; it is false after any notification.
     */
    public final boolean getHasObserver() {
        return listener != null;
    }

    public final void notifySuccess() {
        if (listener != null) {
            listener.onSuccess();
        }
        // Cleared even when no listener was held, so a notify call on an empty slot does nothing.
        listener = null;
    }


    public final void notifyFailure(InactivateError inactivateError) {
        Intrinsics.checkNotNullParameter(inactivateError, "inactivateError");
        if (listener != null) {
            listener.onFailure(inactivateError);
        }
        listener = null;
    }

    public final void notifyCancel(InactivateCancelReason reason) {
        Intrinsics.checkNotNullParameter(reason, "reason");
        if (listener != null) {
            listener.onCancel(reason);
        }
        listener = null;
    }
}
