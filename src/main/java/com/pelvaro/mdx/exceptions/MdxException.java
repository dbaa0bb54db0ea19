/*
 * Checked exception for MDX errors, carrying a message and optionally a cause.
 */
package com.pelvaro.mdx.exceptions;

/**
 * Exceptions thrown by MDX.
 */
public class MdxException extends Exception
{
    public MdxException(String s)
    {
        super(s);
    }

    public MdxException(String s, Throwable t)
    {
        super(s, t);
    }
}
