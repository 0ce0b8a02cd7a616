// Stand-in for the YouTube Android Player API, which no registry serves: the reason a player failed to start.
// YouTubePlayerView here always succeeds, so no result is ever made; the type is there for OnInitializedListener.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
