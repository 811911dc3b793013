package app.callback;

/** The text entered in a popup (e.g. the encrypted password). */
public interface TextListener {
    void onTextChanged(String text);
}
