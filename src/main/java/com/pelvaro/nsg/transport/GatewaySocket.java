package com.pelvaro.nsg.transport;

import android.text.TextUtils;

import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Networking;
import com.pelvaro.nsg.GatewaySslContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * One connection to a backend address tunnelled through the gateway: an SSL connection to the
 * gateway on which a CONNECT for the address is sent with the gateway session cookie; after the
 * gateway answers 200 the connection carries the backend's bytes both ways. A non-blocking socket
 * opens the tunnel on a worker thread and is pending until then.
 */
public class GatewaySocket
{
	private static final String TAG = "MDX-GatewaySocket";
	private static final int PENDING = 0;
	private static final int CONNECTED = 1;
	private static final int FAILED = 2;
	private static final int CLOSED = 3;

	private final String host;
	private final int port;
	private volatile boolean blocking;
	private volatile int receiveTimeout = -1;
	private volatile int state = PENDING;
	private GatewaySslContext context;
	// bytes the reader thread took from the tunnel and recv has not handed out yet
	private final Object readLock = new Object();
	private byte[] readBuf = new byte[16384];
	private int readLen;
	private boolean eof;
	// set with eof when the tunnel ended on an error rather than at the backend's end of stream
	private boolean failed;

	public GatewaySocket(String host, int port, boolean nonBlocking)
	{
		this.host = host;
		this.port = port;
		this.blocking = !nonBlocking;
	}

	/**
	 * Blocking: 0 once the tunnel is open, -1 when it could not be opened. Non-blocking: 0 at once,
	 * the tunnel being opened meanwhile (isConnectPending, then isConnected or hasConnectFailed).
	 */
	public int connect()
	{
		if (blocking)
		{
			return open() ? 0 : -1;
		}
		Thread opener = new Thread(this::open, "GatewaySocket " + host + ":" + port);
		opener.setDaemon(true);
		opener.start();
		return 0;
	}

	private boolean open()
	{
		GatewaySslContext ctx = new GatewaySslContext();
		synchronized (this)
		{
			if (state == CLOSED)
			{
				ctx.close();
				return false;
			}
			context = ctx;
		}
		String target = host + ":" + port;
		try
		{
			OutputStream out = ctx.getOutputStream();
			InputStream in = ctx.getInputStream();
			if (out == null || in == null)
			{
				throw new IOException("no connection to the gateway");
			}
			StringBuilder request = new StringBuilder("CONNECT ").append(target).append(" HTTP/1.1\r\n")
					.append("Host: ").append(target).append("\r\n");
			String cookie = Networking.getNSGCookie();
			if (!TextUtils.isEmpty(cookie))
			{
				request.append("Cookie: ").append(cookie).append("\r\n");
			}
			out.write(request.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
			out.flush();

			String status = readLine(in);
			for (String header = status; header != null && !header.isEmpty(); )
			{
				header = readLine(in);
			}
			if (status == null || !status.matches("HTTP/1\\.[01] 200( .*)?"))
			{
				throw new IOException("gateway refused " + target + ": " + status);
			}
			setState(CONNECTED);
			Thread reader = new Thread(() -> pump(in), "GatewaySocket reader " + target);
			reader.setDaemon(true);
			reader.start();
			return true;
		}
		catch (IOException e)
		{
			Logging.getPlugin().Error(TAG, "Could not open tunnel to " + target, e);
			setState(FAILED);
			ctx.close();
			return false;
		}
	}

	/**
	 * Moves what the backend sends into readBuf until the tunnel ends, so available() counts the
	 * bytes that arrived (an SSL stream's own available() counts only what it already decrypted).
	 */
	private void pump(InputStream in)
	{
		byte[] chunk = new byte[8192];
		try
		{
			int n;
			while ((n = in.read(chunk)) != -1)
			{
				synchronized (readLock)
				{
					if (readLen + n > readBuf.length)
					{
						byte[] bigger = new byte[Math.max(readBuf.length * 2, readLen + n)];
						System.arraycopy(readBuf, 0, bigger, 0, readLen);
						readBuf = bigger;
					}
					System.arraycopy(chunk, 0, readBuf, readLen, n);
					readLen += n;
					readLock.notifyAll();
				}
			}
		}
		catch (IOException e)
		{
			if (state != CLOSED)
			{
				Logging.getPlugin().Debug(TAG, "tunnel to " + host + ":" + port + " ended", e);
				failed = true;
			}
		}
		finally
		{
			synchronized (readLock)
			{
				eof = true;
				readLock.notifyAll();
			}
		}
	}

	/** Reads one header line byte by byte, so no byte of the tunnelled data after it is taken. */
	private static String readLine(InputStream in) throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n')
		{
			if (b != '\r')
			{
				line.write(b);
			}
		}
		if (b == -1 && line.size() == 0)
		{
			return null;
		}
		return line.toString("ISO-8859-1");
	}

	private synchronized void setState(int newState)
	{
		if (state != CLOSED)
		{
			state = newState;
		}
	}

	/**
	 * Bytes readable now; -2 while the tunnel is being opened, -1 once it failed or was closed, or
	 * the backend ended it and everything it sent was read.
	 */
	public int available()
	{
		int s = state;
		if (s == PENDING)
		{
			return -2;
		}
		if (s != CONNECTED)
		{
			return -1;
		}
		synchronized (readLock)
		{
			return readLen == 0 && eof ? -1 : readLen;
		}
	}

	/**
	 * Up to len bytes into buf: the count, 0 at the end of the stream, -1 on error; -2 when nothing
	 * can be read without waiting (dontWait or a non-blocking socket), or when the receive timeout
	 * ran out first.
	 */
	public int recv(byte[] buf, int len, boolean dontWait)
	{
		if (state != CONNECTED)
		{
			return state == PENDING ? -2 : -1;
		}
		synchronized (readLock)
		{
			long deadline = receiveTimeout > 0 ? System.currentTimeMillis() + receiveTimeout : 0;
			while (readLen == 0 && !eof)
			{
				if (dontWait || !blocking)
				{
					return -2;
				}
				try
				{
					if (deadline == 0)
					{
						readLock.wait();
					}
					else
					{
						long left = deadline - System.currentTimeMillis();
						if (left <= 0)
						{
							return -2;
						}
						readLock.wait(left);
					}
				}
				catch (InterruptedException e)
				{
					Thread.currentThread().interrupt();
					return -2;
				}
			}
			if (readLen == 0)
			{
				return failed ? -1 : 0;
			}
			int n = Math.min(Math.min(len, buf.length), readLen);
			System.arraycopy(readBuf, 0, buf, 0, n);
			System.arraycopy(readBuf, n, readBuf, 0, readLen - n);
			readLen -= n;
			return n;
		}
	}

	/** Writes len bytes of buf to the backend: len, or -1 on error. */
	public int send(byte[] buf, int len)
	{
		if (state != CONNECTED)
		{
			return -1;
		}
		try
		{
			OutputStream out = context.getOutputStream();
			if (out == null)
			{
				return -1;
			}
			out.write(buf, 0, len);
			out.flush();
			return len;
		}
		catch (IOException e)
		{
			Logging.getPlugin().Error(TAG, "send failed for " + host + ":" + port, e);
			return -1;
		}
	}

	/** Closes the tunnel; graceful first sends what is still buffered. */
	public void close(boolean graceful)
	{
		GatewaySslContext ctx;
		synchronized (this)
		{
			state = CLOSED;
			ctx = context;
		}
		if (ctx == null)
		{
			return;
		}
		if (graceful)
		{
			try
			{
				OutputStream out = ctx.getOutputStream();
				if (out != null)
				{
					out.flush();
				}
			}
			catch (IOException e)
			{
				Logging.getPlugin().Debug(TAG, "flush before close failed", e);
			}
		}
		ctx.close();
	}

	public boolean isConnected()
	{
		return state == CONNECTED;
	}

	public boolean isConnectPending()
	{
		return state == PENDING;
	}

	public boolean hasConnectFailed()
	{
		return state == FAILED;
	}

	public boolean isWritable()
	{
		return state == CONNECTED && context.getOutputStream() != null;
	}

	public boolean isBlocking()
	{
		return blocking;
	}

	public void setBlocking(boolean isBlocking)
	{
		blocking = isBlocking;
	}

	/** In milliseconds; -1 when none is set. */
	public int getReceiveTimeout()
	{
		return receiveTimeout;
	}

	public void setReceiveTimeout(int receiveTimeout)
	{
		this.receiveTimeout = receiveTimeout;
	}
}
