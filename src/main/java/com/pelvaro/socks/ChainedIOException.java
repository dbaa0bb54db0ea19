/*
 * An IOException that keeps its own detail text, argument array and cause rather than handing them
 * to the Throwable constructor. getMessage falls back to getLocalizedMessage, and printStackTrace
 * prints one line with the class name and message, then the stored cause's stack trace.
 */
package com.pelvaro.socks;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

public class ChainedIOException
  extends IOException
{
    String   message;
    Object[] arguments;
    Throwable cause;

    public ChainedIOException(String detailMessage, Throwable cause, Object[] arguments)
    {
        this.message = detailMessage;
        // A null cause becomes a fresh Exception, so printed traces still end with frames captured
        // where this exception was constructed.
        this.cause = (cause == null) ? new Exception() : cause;
        this.arguments = arguments;
    }

    @Override
    public String getLocalizedMessage()
    {
    	return message;
    }

    @Override
    public String getMessage()
    {
        String s = super.getMessage();
        return s != null ? s : getLocalizedMessage();
    }

    @Override
    public void printStackTrace(PrintStream ps)
    {
        // Locking the stream keeps the description line and the cause's trace together when other
        // threads print to the same stream.
        synchronized (ps)
        {
            if (cause != null)
            {
                ps.println(describe());
                cause.printStackTrace(ps);
            }
            else
            {
                super.printStackTrace(ps);
            }
        }
    }

    @Override
    public void printStackTrace(PrintWriter pw)
    {
        synchronized (pw)
        {
            if (cause != null)
            {
                pw.println(describe());
                cause.printStackTrace(pw);
            }
            else
            {
                super.printStackTrace(pw);
            }
        }
    }

    protected String describe()
    {
        return getClass().getName() + ": " + getMessage();
    }
}
