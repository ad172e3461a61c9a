/*
 * Forwards page start, page finish and load errors from the WebView to a single listener; the
 * Context argument is not kept.
 */
package kr.co.teltavik.me.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 페이지 로딩 시작, 완료와 메인 프레임 로딩 실패를 리스너에 알린다.
 */
public class ErrorAwareWebViewClient extends WebViewClient {

    public interface WebViewListener {
        void onPageStart();

        void onError(WebView view);

        void onPageFinish();
    }

    /**
     * Required; every callback calls it without a null check.
     */
    private final WebViewListener listener;

    public ErrorAwareWebViewClient(Context context, WebViewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // super runs first in both page callbacks, so the default handling completes before the
        // listener is told.
        super.onPageStarted(view, url, favicon);
        listener.onPageStart();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        listener.onPageFinish();
    }

    /**
     * 메인 프레임 로딩 실패만 전달된다 (API 23 이상은 WebViewClient 가 메인 프레임 오류만 넘긴다).
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The error code, description and URL are dropped; the listener receives only the view.
        listener.onError(view);
    }
}
