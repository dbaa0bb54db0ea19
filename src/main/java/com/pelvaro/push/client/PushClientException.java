package com.pelvaro.push.client;

/**
 * This exception is thrown in case of failures during any actions from {@link PushClient}
 */
public class PushClientException extends Exception
{
    protected final Exception mException;
    private final PushStatusCode mCode;


    public PushClientException() {
        this(null, null);
    }

    public PushClientException(Exception e) {
        this(e, null);
    }

    public PushClientException(PushStatusCode code) {
        this(null, code);
    }

    /**
     * The cause is kept in a field and not passed to super, so getCause() stays null; use
     * getException() instead.
     */
    public PushClientException(Exception e, PushStatusCode code) {
        super();
        mException = e;
        mCode = code;
    }

    /**
     * The reason for the failure
     * @return : PushStatusCode indicating the action which failed
     */
    public PushStatusCode getStatus()
    {
        return mCode;
    }

    /**
     * The underlying exception which may be a general exception like IOException
     * @return : Exception object
     */
    public Exception getException()
    {
        return mException;
    }
}
