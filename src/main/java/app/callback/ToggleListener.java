package app.callback;

/** A yes/no answer, e.g. the confirm or cancel button of a dialog. */
public interface ToggleListener {
    void onToggled(boolean toggleOn);
}
