/*
 * Broadcast receiver that stores a non-empty referrer extra through ReferrerUtil.
 */
package kr.co.teltavik.me.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 마켓의 INSTALL_REFERRER 방송에서 referrer 를 받아 보관한다.
 */
public class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        // An empty or absent referrer leaves any value stored earlier untouched.
        if (!TextUtils.isEmpty(referrer)) {
            ReferrerUtil.setReferrer(context, referrer);
        }
    }
}
