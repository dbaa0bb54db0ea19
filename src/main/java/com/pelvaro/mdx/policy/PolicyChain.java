package com.pelvaro.mdx.policy;

/**
 * One raised error code and the policy that handles it, linked to the next raised code. The lock
 * screen handles the first link; a handler that lets the code pass goes on to the next, and when
 * no code is left the host resumes the app.
 */
public class PolicyChain {

    public final ErrorCodeMapper handler;
    private final int errorCode;
    private final PolicyChain nextLink;
    private Object data;

    public PolicyChain(ErrorCodeMapper handler, int errorCode, PolicyChain nextLink) {
        this.handler = handler;
        this.errorCode = errorCode;
        this.nextLink = nextLink;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The error's index within its domain. */
    public int getErrorIndex() {
        return errorCode % 100;
    }

    public ErrorCodeMapper.ErrorDomain getDomain() {
        return ErrorCodeMapper.domainOf(errorCode);
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public PolicyChain getNext() {
        return nextLink;
    }

    public void handle(ActivityHost host) {
        handler.handle(host, this);
    }

    /** A code its handler left unhandled: the lock screen goes on to the next raised code. */
    public void handleDefault(ActivityHost host) {
        next(host);
    }

    /** Goes on to the next raised code, or resumes the app when none is left. */
    public void next(ActivityHost host) {
        if (nextLink != null) {
            nextLink.handle(host);
        } else {
            host.onResume2();
        }
    }
}
