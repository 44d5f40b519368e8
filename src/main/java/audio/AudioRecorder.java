/*
 * Captures microphone audio as headerless PCM into a file on a background thread. startRecording3
 * opens an AudioRecord and a worker thread that writes buffers to the file while the volatile
 * recording flag stays true. stopRecording clears that flag and joins the thread. Both are
 * synchronized on the instance, so a start always stops the previous recording first. The worker
 * alone stops and releases its AudioRecord, on every exit path.
 */
package audio;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.log.AppLogger;

/**
 * Records the microphone as raw PCM (16 kHz, mono, 16 bit, the speech evaluators' input) into a
 * file, on its own thread, until stopRecording.
 */
public class AudioRecorder {

    private static final int SAMPLE_RATE = 16000;

    private volatile boolean recording;
    private AudioRecord audioRecord;
    private Thread thread;

    /** Starts recording into path (its folders are made); a recording still running is stopped first. */
    @SuppressLint("MissingPermission")
    public synchronized void startRecording3(String path) {
        stopRecording();
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) dir.mkdirs();
        // The buffer is the platform minimum for this format, but never below 1280 bytes.
        // getMinBufferSize returns a negative error code for an unsupported format, and the max
        // also lifts that case to 1280.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 1280);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord = record;
        recording = true;
        final byte[] buffer = new byte[bufferSize];
        thread = new Thread(() -> {
            try (FileOutputStream out = new FileOutputStream(file)) {
                record.startRecording();
                while (recording) {
                    // A zero or negative result is an error code and writes nothing. The loop goes
                    // on until the flag is cleared.
                    int n = record.read(buffer, 0, buffer.length);
                    if (n > 0) out.write(buffer, 0, n);
                }
            } catch (IOException | IllegalStateException e) {
                AppLogger.logException(e);
            } finally {
                try {
                    record.stop();
                } catch (IllegalStateException ignored) {
                }
                record.release();
            }
        }, "AudioRecorder");
        thread.start();
    }

    /** Stops the recording, if any, and waits until its file is written. */
    public synchronized void stopRecording() {
        recording = false;
        if (thread != null) {
            try {
                // Waits at most 2 s for the worker to flush and close the file. An interrupt is
                // re-asserted rather than swallowed.
                thread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
        audioRecord = null;
    }
}
