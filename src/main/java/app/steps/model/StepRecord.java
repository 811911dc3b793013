/*
 * Plain data holder for one step record: an id, an int finished value, and start and stop times
 * and step counts, all stored as strings. It has only getters and setters, and toString prints
 * every field under the label "Steps" for logging.
 */
package app.steps.model;

public class StepRecord {
    private int id;
    /**
     * Kept as an int, not a boolean; toString labels it isFinished.
     */
    private int finished;
    private String startTime;
    private String startSteps;
    private String stopTime;
    private String stopSteps;

    public int getId() { return this.id; }

    public int getFinished() { return this.finished; }

    public String getStartSteps() { return this.startSteps; }

    public String getStartTime() { return this.startTime; }

    public String getStopSteps() { return this.stopSteps; }

    public String getStopTime() { return this.stopTime; }

    public void setFinished(int finished) { this.finished = finished; }

    public void setId(int id) { this.id = id; }

    public void setStartSteps(String startSteps) { this.startSteps = startSteps; }

    public void setStartTime(String startTime) { this.startTime = startTime; }

    public void setStopSteps(String stopSteps) { this.stopSteps = stopSteps; }

    public void setStopTime(String stopTime) { this.stopTime = stopTime; }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and null fields print as null, so an unset stop
        // time stays visible in the output.
        return "Steps{id=" + this.id + ", isFinished=" + this.finished + ", startTime='" + this.startTime + '\'' + ", startSteps='" + this.startSteps + '\'' + ", stopTime='" + this.stopTime + '\'' + ", stopSteps='" + this.stopSteps + '\'' + '}';
    }
}
