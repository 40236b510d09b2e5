// Plain stand-in for Google Play services' sign-in (GoogleAuthUtil), which can't be had here: no Google service is
// asked. The token it gives for an account is the account's name, which the Google services stand-in (stubs.google)
// takes as the signed-in account.
package com.google.android.gms.auth;

import android.content.Context;

public class GoogleAuthUtil {
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("No account chosen");
        }
        return accountName;
    }

    /**
     * Does nothing here; Play services drops the token from its cache.
     */
    public static void clearToken(Context context, String token) {
    }
}
