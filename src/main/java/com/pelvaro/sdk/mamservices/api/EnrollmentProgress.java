package com.pelvaro.sdk.mamservices.api;

/** How far enrollment has got: steps done out of all steps, and the overall status. */
public class EnrollmentProgress {

    public enum Status {
        NOT_STARTED,
        STARTED,
        SUCCESS,
        TOKEN_REQUIRED,
        FAILED
    }

    public int totalSteps;
    public int stepsCompleted;
    public Status status = Status.STARTED;
}
