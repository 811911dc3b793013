package app.net.body;

import java.io.Closeable;
import java.io.IOException;

public final class Streams {

    /**
     * Closes each stream that is not null; an IOException on close is ignored.
     */
    public static void closeQuietly(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable == null) continue;
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
