package app.callback;

/** Answer of the schedule reminder dialog. */
public interface ResultListener {
    void onResult(boolean newSchedule, String scheduleId);
}
