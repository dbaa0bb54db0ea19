package com.pelvaro.email;

/**
 * Three values carried together: as the image selector's events, an action code, the image's
 * URI and its position.
 */
public class Triple<A, B, C> {
    private final A action;
    private final B uri;
    private final C position;

    public Triple(A action, B uri, C position) {
        this.action = action;
        this.uri = uri;
        this.position = position;
    }

    public A getAction() {
        return action;
    }

    public B getUri() {
        return uri;
    }

    public C getPosition() {
        return position;
    }
}
