package app.callback;

/** Callback of the LoginHelper workers: refreshSession runs on the worker thread, loadSchedule or onFailed on the UI thread. */
public interface ScheduleCallback {
    boolean refreshSession(int schedule);
    void loadSchedule(int schedule);
    void onFailed(int schedule);
}
