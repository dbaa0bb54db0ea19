package com.pelvaro.nsg.transport;

import java.io.IOException;

/** One response on the gateway connection failed; the connection itself is still usable. */
class ResponseException extends IOException
{
	ResponseException(Throwable cause)
	{
		super(cause);
	}
}
