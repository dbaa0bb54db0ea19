package com.pelvaro.nsg.transport;

import java.io.IOException;

/** The gateway connection failed and is gone. */
class ConnectionException extends IOException
{
	ConnectionException(Throwable cause)
	{
		super(cause);
	}
}
