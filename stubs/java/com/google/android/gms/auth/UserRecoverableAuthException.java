// Plain stand-in for Google Play services' sign-in failure that the user can mend (see GoogleAuthUtil); never thrown
// here, but the Google client library names it.
package com.google.android.gms.auth;

public class UserRecoverableAuthException extends GoogleAuthException {
    public UserRecoverableAuthException(String message) {
        super(message);
    }
}
