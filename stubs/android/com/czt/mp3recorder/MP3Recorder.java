/*
 * Stand-in for MP3Recorder (com.czt.mp3recorder), the microphone recorder that encodes MP3 with a native LAME
 * library; no registry serves it and the device is not rebuilt here. start() opens the file; stop() writes the
 * time between the two as silent MP3 frames (MPEG-1 Layer III, 32 kbit/s, 44.1 kHz, mono) and closes it.
 */
package com.czt.mp3recorder;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MP3Recorder {

    /** One frame of 1152 samples: a 4-byte header, then zeros (no audio data), 144 * 32000 / 44100 bytes. */
    private static final byte[] SILENT_FRAME = new byte[104];

    static {
        SILENT_FRAME[0] = (byte) 0xFF;
        SILENT_FRAME[1] = (byte) 0xFB;
        SILENT_FRAME[2] = (byte) 0x10;
        SILENT_FRAME[3] = (byte) 0xC0;
    }

    private final File file;
    private OutputStream out;
    private long startedAt;

    public MP3Recorder(File file) {
        this.file = file;
    }

    public void start() throws IOException {
        if (out != null) {
            return;
        }
        out = new FileOutputStream(file);
        startedAt = SystemClock.elapsedRealtime();
    }

    public void stop() {
        if (out == null) {
            return;
        }
        try {
            // The real MP3Recorder encodes microphone audio into the file from a background thread
            // while recording; here nothing is written before stop().
            long frames = Math.max(1, (SystemClock.elapsedRealtime() - startedAt) * 44100 / 1152 / 1000);
            for (long i = 0; i < frames; i++) {
                out.write(SILENT_FRAME);
            }
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        out = null;
    }
}
