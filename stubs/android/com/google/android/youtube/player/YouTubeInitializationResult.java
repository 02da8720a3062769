package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's initialisation error. The stand-in player never
 * fails, so none is ever made.
 */
public enum YouTubeInitializationResult {
}
