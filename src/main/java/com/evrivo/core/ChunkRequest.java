package com.evrivo.core;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays one chunk of sound from the engine: 16-bit mono PCM, length in bytes, at the given sample
 * rate. It waits until the chunk has played, so chunks on the worker play one after the other.
 */
final class ChunkRequest implements Runnable {
    final WordLookupController owner;
    final byte[] data;
    final int length;
    final int sampleRate;

    ChunkRequest(WordLookupController owner, byte[] data, int length, int sampleRate) {
        this.owner = owner;
        this.data = data;
        // Never more than the array holds; a null array gives 0, and then run() plays nothing.
        this.length = Math.min(length, data == null ? 0 : data.length);
        this.sampleRate = sampleRate;
    }

    @Override
    public void run() {
        if (length <= 0 || sampleRate <= 0) {
            return;
        }
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, length, AudioTrack.MODE_STATIC);
        try {
            track.write(data, 0, length);
            track.play();
            // Two bytes per 16-bit mono sample. For example, 44100 bytes at 22050 Hz sleeps 1000
            // ms.
            Thread.sleep(1000L * length / 2 / sampleRate);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the worker can still see it.
            Thread.currentThread().interrupt();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            // Released on every path, including interruption and a failed write or play.
            track.release();
        }
    }
}
