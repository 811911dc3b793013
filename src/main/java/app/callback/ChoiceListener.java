package app.callback;

/** A choice of a chooser dialog. */
public interface ChoiceListener {
    void onChoiceMade(int choiceType);
}
