/*
 * Plain data holder for one step-count record: an id, a start time and step count, a stop time and
 * step count, and an int finished flag, all read and written through getters and setters that do
 * no checking.
 */
package com.lanmenix.entity;

/**
 * 步数信息
 */
public class Steps {
    private int id;
    private String startTime;
    /**
     * Step counts are kept as strings, so any arithmetic between the start and stop counts has to
     * parse them first.
     */
    private String startSteps;
    private String stopTime;
    private String stopSteps;
    /**
     * Finished state is an int rather than a boolean, and no range of values is enforced here.
     */
    private int isFinished;

    public Steps() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStartSteps() {
        return startSteps;
    }

    public void setStartSteps(String startSteps) {
        this.startSteps = startSteps;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public String getStopSteps() {
        return stopSteps;
    }

    public void setStopSteps(String stopSteps) {
        this.stopSteps = stopSteps;
    }

    public int getIsFinished() {
        return isFinished;
    }

    /**
     * The setter is named setFinished, not setIsFinished, so under JavaBeans naming it does not
     * pair with getIsFinished as one property.
     */
    public void setFinished(int finished) {
        isFinished = finished;
    }

    @Override
    public String toString() {
        // The output lists isFinished straight after id, ahead of the time and step fields, which
        // differs from their declaration order.
        return "Steps{" +
                "id=" + id +
                ", isFinished=" + isFinished +
                ", startTime='" + startTime + '\'' +
                ", startSteps='" + startSteps + '\'' +
                ", stopTime='" + stopTime + '\'' +
                ", stopSteps='" + stopSteps + '\'' +
                '}';
    }

}
