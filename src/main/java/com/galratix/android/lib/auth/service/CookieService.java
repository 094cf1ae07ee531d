/*
 * Contract for WebView session cookies: renew them keeping only session entries, install cookies
 * from a given session id, and gather cookie values for logging.
 */
package com.galratix.android.lib.auth.service;

import com.galratix.android.lib.auth.model.SessionID;

public interface CookieService {

    /**
     * Cookie情報を更新する
     */
    void renewalCookie();

    /**
     * 渡されたセッション情報を元にCookieを更新する
     */
    void setDMMSession(SessionID session);

    /**
     * 各ドメインのCookie情報をログ用の文字列にまとめる
     */
    void showLog();
}
