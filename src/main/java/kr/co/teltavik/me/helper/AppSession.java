/*
 * Process-wide singleton that turns on WebView cookie acceptance and flushes cookies to persistent
 * storage.
 */
package kr.co.teltavik.me.helper;

import android.content.Context;
import android.webkit.CookieManager;

/**
 * 웹 로그인 세션(WebView 쿠키)을 앱 재시작 후에도 유지한다.
 */
public class AppSession {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final AppSession instance = new AppSession();

    public static AppSession getInstance() {
        return instance;
    }

    private AppSession() {
    }

    /**
     * 쿠키 저장소를 준비한다.
     */
    public void init(Context context) {
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /**
     * 현재 쿠키를 저장소에 기록한다.
     */
    public void resume(Context context) {
        CookieManager.getInstance().flush();
    }
}
