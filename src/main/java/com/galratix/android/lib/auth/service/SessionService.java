package com.galratix.android.lib.auth.service;

import com.galratix.android.lib.auth.listener.SessionEventListener;
import com.galratix.android.lib.auth.model.SessionID;

/**
 * getSessionID reads only the cached IDs, while issueSessionID contacts the server and reports
 * back through the listener.
 */
public interface SessionService {

    /**
     * セッションIDを払い出す
     *
     * @param userId        ユーザーID
     * @param accessToken   AccessToken
     * @param eventListener 成功、失敗のレスポンスを受け取るリスナー
     */
    void issueSessionID(String userId, String accessToken, SessionEventListener eventListener);

    /**
     * キャッシュが存在すれば、キャッシュされたセッションIDを返す
     */
    SessionID getSessionID();
}
