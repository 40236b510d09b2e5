// Plain stand-in for Google's YouTube Android Player API, which can't be had here: why the player did not start.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SERVICE_MISSING
}
