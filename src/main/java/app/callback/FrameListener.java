package app.callback;

/** Receives each frame of a download as it is read. */
public interface FrameListener {
    void onFrameReceived(byte[] frame, int size);
}
