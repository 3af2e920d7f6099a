/*
 * Row entity for DbUtils: its three fields become the columns of a StepData table, with id as the
 * auto-increment key.
 */
package com.bratenor.sgjt.step;

/**
 * 每天一行的步数记录：today 为 yyyy-MM-dd，step 为当天步数。
 */
public class StepData {

    private long id;
    private String today;
    private String step;

    /**
     * Needed because DbUtils.queryByWhere creates rows with
     * getDeclaredConstructor().newInstance().
     */
    public StepData() {
    }

    public StepData(String today, String step) {
        this.today = today;
        this.step = step;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }
}
