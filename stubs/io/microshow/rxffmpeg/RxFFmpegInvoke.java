package io.microshow.rxffmpeg;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Plain stand-in for the RxFFmpeg library (the native FFmpeg engine can't be had): runCommand does
 * no encoding; it writes the command's output file (its last argument) holding the bytes of its
 * "-i" inputs one after another, so the steps after the command find the file they expect, and
 * reports the progress and the end to the subscriber.
 */
public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private boolean debug;

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void runCommand(String[] command, RxFFmpegSubscriber subscriber) {
        if (command == null || command.length < 2) {
            subscriber.onError("empty command");
            return;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < command.length - 1; i++) {
                if ("-i".equals(command[i]) && new File(command[i + 1]).isFile()) {
                    out.write(Files.readAllBytes(new File(command[i + 1]).toPath()));
                }
            }
            File output = new File(command[command.length - 1]);
            if (output.getParentFile() != null) {
                output.getParentFile().mkdirs();
            }
            Files.write(output.toPath(), out.toByteArray());
            if (debug) {
                System.out.println("ffmpeg stand-in wrote " + output);
            }
            subscriber.onProgress(100, 0);
            subscriber.onFinish();
        } catch (IOException e) {
            subscriber.onError(e.getMessage());
        }
    }
}
