package app.callback;

import com.google.zxing.Result;

/** A QR code was decoded. */
public interface QrListener {
    void onQrDecoded(Result rawResult);
}
