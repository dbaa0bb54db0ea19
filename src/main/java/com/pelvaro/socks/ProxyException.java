/*
 * Proxy failure carrying a key string such as PRXY_SOCKS_ERROR plus a detail string;
 * getLocalizedMessage returns null, so getMessage is null as well.
 */
package com.pelvaro.socks;

public class ProxyException
  extends ChainedIOException
{
    String detail;

    public ProxyException(String msgKey, Throwable e, String detail)
    {
        super(msgKey, e, null);
        this.initCause(e);
        this.detail = detail;
    }

    public ProxyException(String msgKey, String detail)
    {
        super(msgKey, null, null);
        this.detail = detail;
    }

    @Override
    public String getLocalizedMessage()
    {
    	return null;
    }
}
