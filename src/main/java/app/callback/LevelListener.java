package app.callback;

/** A level or a choice number was picked. */
public interface LevelListener {
    void onLevelChanged(int level);
}
