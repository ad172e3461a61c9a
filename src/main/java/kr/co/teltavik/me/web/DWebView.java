/*
 * WebView built from layout XML. init turns on JavaScript and DOM storage, and must run before
 * loading pages that need them.
 */
package kr.co.teltavik.me.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 메인 화면의 WebView.
 */
public class DWebView extends WebView {

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 페이지와 JavaScript 브릿지에 필요한 설정.
     */
    public void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
