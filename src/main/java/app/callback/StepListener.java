package app.callback;

/** The step of an item has changed. */
public interface StepListener {
    void onStepChanged(int position);
}
