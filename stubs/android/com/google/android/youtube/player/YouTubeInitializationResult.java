// Stand-in for the YouTube Android Player API, which no registry serves.
// Why a player could or could not be initialized; the stand-in always succeeds.
package com.google.android.youtube.player;

/**
 * Result of a player initialization.
 */
public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING
}
