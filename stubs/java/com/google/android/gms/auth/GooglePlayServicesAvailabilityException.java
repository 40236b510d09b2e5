// Plain stand-in for Google Play services' "services missing" sign-in failure (see GoogleAuthUtil); never thrown here,
// but the Google client library names it.
package com.google.android.gms.auth;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    public GooglePlayServicesAvailabilityException(String message) {
        super(message);
    }
}
