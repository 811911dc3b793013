/*
 * Records microphone audio as AAC in an ADTS stream to one file and reports loudness while
 * recording. start configures a MediaRecorder and begins a Handler loop that reads the peak
 * amplitude every pollIntervalMs and passes it to the listener as decibels with the elapsed time.
 * The loop ends once stop or a failed start sets the recorder to null. stop finalizes the file,
 * calls onSaved with its path, and returns the length in milliseconds.
 */
package com.lanmenix.utility;

import android.media.MediaRecorder;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

public class AudioRecorder {

    /**
     * Bound to the constructing thread's Looper, so the recorder must be built on a thread that
     * has one; polling callbacks run there.
     */
    private final Handler handler = new Handler();
    private RecordListener listener;
    private Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            sampleAmplitude();
        }
    };
    private MediaRecorder recorder;
    private String directory;
    private String fileName;
    private long startTime;
    private long stopTime;
    private String outputPath;
    private int referenceAmplitude = 1;
    private int pollIntervalMs = 100;

    public AudioRecorder(String path, String name) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();// 创建目录
        }
        this.directory = path;
        this.fileName = name;
    }

    private void sampleAmplitude() {
        if (recorder != null) {
            // getMaxAmplitude gives the peak since the previous call; against a reference of 1, a
            // peak of 1000 gives 20 * log10(1000) = 60 dB.
            double amp = (double) recorder.getMaxAmplitude() / referenceAmplitude;
            double db = 0;
            // A peak of 0 or 1 sends no callback, but the loop still reschedules itself.
            if (amp > 1) {
                db = 20 * Math.log10(amp);
                if (listener != null) {
                    listener.onAmplitude(db, System.currentTimeMillis() - startTime);
                }
            }
            handler.postDelayed(pollTask, pollIntervalMs);
        }
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        try {
            // reset returns a reused recorder to its initial state, and the setters must run in
            // this order before prepare.
            recorder.reset();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            this.outputPath = directory + "/" + fileName;
            recorder.setOutputFile(outputPath);
            // 600000 ms caps one recording at ten minutes.
            recorder.setMaxDuration(600000);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
            System.out.println("*************startTime******************" + startTime);

            sampleAmplitude();

            String test = "startTime" + startTime;

        } catch (IllegalStateException e) {
            String err = "call startAmr(File mRecAudioFile) failed!"
                    + e.getMessage();
            // Dropping the recorder makes stop return 0 and stops the polling loop.
            recorder.release();
            recorder = null;
        } catch (IOException e) {
            String err = "call startAmr(File mRecAudioFile) failed!"
                    + e.getMessage();
            recorder.release();
            recorder = null;
        }

    }

    /**
     * @return 语音的时长
     */
    public long stop() {
        if (recorder == null) {
            return 0L;
        }
        stopTime = System.currentTimeMillis();
        try {
            // stop throws a RuntimeException when no valid audio was captured; the catch then
            // deletes the partial file and skips onSaved.
            recorder.stop();
            recorder.reset();
            recorder.release();
            recorder = null;
            if (listener != null) {
                listener.onSaved(outputPath);
            }
            outputPath = "";
        } catch (RuntimeException e) {
            recorder.reset();
            recorder.release();
            recorder = null;

            File file = new File(outputPath);
            if (file.exists()) {
                file.delete();
            }
            outputPath = "";
        }

        return (stopTime - startTime);
    }

    public interface RecordListener {
        void onAmplitude(double dbVal, long duration);
        void onSaved(String file);
    }
}
