/*
 * Object exposed to page JavaScript. Each of its @JavascriptInterface methods posts one call to
 * the listener on the main looper. Arguments are captured as finals in the posted Runnable, so the
 * listener sees the values from the page call even though it runs later. Calls reach the listener
 * in posting order.
 */
package kr.co.teltavik.me.web;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * 페이지의 window.AndroidBridge. 페이지의 스레드에서 호출되므로 각 호출을 메인 스레드의 리스너로 넘긴다.
 */
public class JsBridge {

    public interface JsBridgeListener {
        void onGoogleLogin();

        void onLogin(String loginId);

        void onJoin(String joinId);

        void onPushSetting(boolean isEnable);

        void onPurchaseInApp(String plogInappIdx, String sku);

        void onPurchaseOneStore(String plogInappIdx, String appId, String productId);

        void onPurchaseAdbrix(String plogInappIdx, String pName, String cateName, double price,
                              double priceCurrency, int quantity, String coupon, int productType);
    }

    /**
     * Bound to the main looper of the given context, so the listener always runs on the main
     * thread, whichever thread the page calls from.
     */
    private final Handler handler;
    /**
     * Receives calls one at a time in the order the page made them, since they all pass through
     * one Handler queue.
     */
    private final JsBridgeListener listener;

    public JsBridge(Context context, JsBridgeListener listener) {
        this.handler = new Handler(context.getMainLooper());
        this.listener = listener;
    }

    @JavascriptInterface
    public void googleLogin() {
        // post returns at once, so the page never waits for the listener and gets no return value.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onGoogleLogin();
            }
        });
    }

    @JavascriptInterface
    public void login(final String loginId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onLogin(loginId);
            }
        });
    }

    @JavascriptInterface
    public void join(final String joinId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onJoin(joinId);
            }
        });
    }

    @JavascriptInterface
    public void pushSetting(final boolean isEnable) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPushSetting(isEnable);
            }
        });
    }

    @JavascriptInterface
    public void purchaseInApp(final String plogInappIdx, final String sku) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseInApp(plogInappIdx, sku);
            }
        });
    }

    @JavascriptInterface
    public void purchaseOneStore(final String plogInappIdx, final String appId, final String productId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseOneStore(plogInappIdx, appId, productId);
            }
        });
    }

    /**
     * All eight arguments are forwarded unchanged and in the same order, so this signature, the
     * listener method and the page's call must stay in step.
     */
    @JavascriptInterface
    public void purchaseAdbrix(final String plogInappIdx, final String pName, final String cateName, final double price,
                               final double priceCurrency, final int quantity, final String coupon, final int productType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseAdbrix(plogInappIdx, pName, cateName, price, priceCurrency, quantity, coupon, productType);
            }
        });
    }
}
