package com.pelvaro.email.activity;

/**
 * The compose screen's send option switch: whether the option offered with the send (when shown) is on.
 */
public class SendOptionToggle {

    public enum State {
        ENABLED,
        DISABLED
    }

    private State state = State.DISABLED;

    public State getState() {
        return state;
    }
}
