/*
 * Receives a session request's start, then completion with a SessionID, failure as an HttpError,
 * or cancellation with a reason.
 */
package com.galratix.android.lib.auth.listener;

import com.galratix.android.lib.auth.model.HttpError;
import com.galratix.android.lib.auth.model.SessionID;

public interface SessionEventListener {
    void onStartSession();

    void onCompleteSession(SessionID sessionID);

    void onFailedSession(HttpError error);

    void onCancelSessions(SessionEventCancelReason reason);
}
