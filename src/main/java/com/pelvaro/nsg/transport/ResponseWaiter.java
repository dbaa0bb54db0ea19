/*
 * Blocks a caller until a socket callback delivers a response or an error, turning the callback
 * style into a synchronous call. waitForResponse holds this object's monitor and waits, while
 * onResponse, onError and onFatalError store their value under the same monitor and notify. Each
 * value is cleared once consumed, so one waiter can serve successive requests.
 */
package com.pelvaro.nsg.transport;

import com.pelvaro.mdx.plugins.Logging;

import java.io.IOException;
import java.net.Socket;

class ResponseWaiter implements ResponseCallback
{
	private boolean fatal = false;
	private Throwable failure;
	private Response2 response;

	public synchronized Response2 waitForResponse() throws IOException
	{
		boolean interrupted = false;
		// A stored response wins over any pending failure, because failures are only checked while
		// response is null.
		while (response == null) {
			if (fatal) {
				Throwable e = failure;
				fatal = false;
				failure = null;
				if (interrupted) Thread.currentThread().interrupt();
				throw new ConnectionException(e);
			}
			if (failure != null) {
				Throwable e = failure;
				failure = null;
				if (interrupted) Thread.currentThread().interrupt();
				throw new ResponseException(e);
			}
			try {
				wait();
			} catch (InterruptedException e) {
				Logging.getPlugin().Debug("MDX-NIO", "waitForResponse() was interrupted", e);
                // Remembers the interrupt so the flag is restored on exit; the loop keeps waiting
                // until a response or error arrives.
                interrupted = true;
			}
		}
		if (interrupted) Thread.currentThread().interrupt();
		final Response2 r = response;
		response = null;
		return r;
	}

	@Override
	public void onError(Throwable err, Socket socket)
	{
		synchronized (this) {
			failure = err;
			notify();
		}
	}

	@Override
	public void onFatalError(Throwable err, Socket socket)
	{
		synchronized (this) {
			fatal = true;
			failure = err;
			notify();
		}
	}

	@Override
	public void onResponse(Response2 r, Socket socket)
	{
		synchronized (this) {
			response = r;
			notify();
		}
	}
}
