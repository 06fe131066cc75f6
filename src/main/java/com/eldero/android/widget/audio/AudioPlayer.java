/*
 * Keeps one shared MediaPlayer for the app, made together with the lazily created singleton.
 */
package com.eldero.android.widget.audio;

import android.media.MediaPlayer;

/**
 * 播放语音用的唯一播放器
 */
public class AudioPlayer {

    private static AudioPlayer instance;

    public MediaPlayer mediaPlayer = new MediaPlayer();

    private AudioPlayer() {
    }

    /**
     * synchronized keeps two threads from each making an instance, and so two players.
     */
    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }
}
