// Stand-in for Play services' API client (Play services and its sign-in service can't be had here).
// connect() signs in with the device's Google account, an AccountManager account of type "com.google":
// with one, onConnected on the main thread; with none, onConnectionFailed with the account chooser as resolution.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    public static final String ACCOUNT_TYPE = "com.google";

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        /**
         * The api and its options are dropped here, and so is any scope in addScope, while Play
         * services registers each and signs in for them.
         */
        public Builder addApi(Object api, Object options) {
            return this;
        }

        public Builder addScope(Object scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Account account;
    private boolean connecting;

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        callbacks = builder.callbacks;
        failedListener = builder.failedListener;
    }

    public void connect() {
        connecting = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // There is no null check, so a client built without addConnectionCallbacks or
                // addOnConnectionFailedListener throws here, where Play services lets either be
                // left out.
                connecting = false;
                Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
                if (accounts.length > 0) {
                    account = accounts[0];
                    callbacks.onConnected(null);
                } else {
                    failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                            AccountManager.newChooseAccountIntent(null, null, new String[]{ACCOUNT_TYPE}, null, null, null, null)));
                }
            }
        });
    }

    public void disconnect() {
        account = null;
    }

    public boolean isConnected() {
        return account != null;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /** The signed-in account, null when not connected. */
    public Account getAccount() {
        return account;
    }
}
