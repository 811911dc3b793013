package app.callback;

/** The span of the dragged items has changed. */
public interface DimensionsListener {
    void onDimensionsChanged(int start, int end);
}
