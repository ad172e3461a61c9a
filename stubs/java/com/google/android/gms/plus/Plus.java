// Stand-in for the Google+ API of Play services (Play services and its sign-in service can't be had here):
// the person and the account name come from the account that GoogleApiClient signed in with.
package com.google.android.gms.plus;

import android.accounts.Account;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Plus {

    public static final Object API = "Plus.API";
    public static final String SCOPE_PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
    public static final People PeopleApi = new People();
    public static final Accounts AccountApi = new Accounts();

    public static final class PlusOptions {
        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public PlusOptions build() {
                return new PlusOptions();
            }
        }
    }

    public static final class Person {
        private final String id;

        Person(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    public static final class People {
        /** The signed-in person, whose id is made from the account; null when none is signed in. */
        public Person getCurrentPerson(GoogleApiClient client) {
            Account account = client.getAccount();
            // The real API gives the profile id; here it is the account name's hash.
            return account == null ? null : new Person(Long.toString(account.name.hashCode() & 0xffffffffL));
        }
    }

    public static final class Accounts {
        public String getAccountName(GoogleApiClient client) {
            Account account = client.getAccount();
            return account == null ? null : account.name;
        }

        public void clearDefaultAccount(GoogleApiClient client) {
            // Also disconnects, unlike the real method, which only clears the default account.
            client.disconnect();
        }
    }
}
