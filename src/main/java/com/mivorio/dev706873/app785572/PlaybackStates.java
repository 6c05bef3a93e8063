/*
 * Holds an enum naming four playback states, from stopped to paused.
 */
package com.mivorio.dev706873.app785572;

public final class PlaybackStates {
    enum PlaybackState {
        Stopped,
        Preparing,
        Playing,
        Paused
    }
}
