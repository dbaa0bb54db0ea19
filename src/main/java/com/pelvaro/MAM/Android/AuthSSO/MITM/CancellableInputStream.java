/*
 * Lets one byte be read on a shared background pool and collected or cancelled later. startReading
 * submits a ReadTask that calls read() on this same stream; the next read(byte[], int, int) waits
 * for that byte and returns it alone, and later reads go straight to the wrapped stream.
 * markClosing stops a failing background read from closing the socket.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import com.pelvaro.mvpn.mitm.ForwardingInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.pelvaro.MAM.Android.AuthSSO.pki.MdxLogger;

public class CancellableInputStream extends ForwardingInputStream {

  private static MdxLogger logger = MdxLogger.getInstance();
  private static ExecutorService executor = Executors.newFixedThreadPool(100);

	Future<Integer> pendingRead = null;
  /**
   * Volatile because the closing thread writes it while a pool thread reads it in ReadTask.
   */
  volatile boolean closing = false;

  public CancellableInputStream(InputStream in) {
      super(in);
  }

  public void markClosing() {
    closing = true;
  }

  public void cancelPendingRead() {
		if ( pendingRead != null ) {
			pendingRead.cancel(true);
		}
  }

	@Override
  public int read(byte[] buffer, int offset, int length)
      throws IOException, IndexOutOfBoundsException {
		if ( pendingRead != null ) {
			try {
				int byteIn = pendingRead.get();
				cancelPendingRead();
				pendingRead = null;
				if ( byteIn == -1 ) return byteIn;
				// Only one byte is delivered: with length 8192 the caller gets 1 and only
				// buffer[offset] is set.
				buffer[offset] = (byte) byteIn;
				return 1;
			} catch (InterruptedException e) {
				logger.error("MDX-MITM-ClientConStrm", "Interrupted Exception", e);
				// After an interruption the background read stays pending for a later read.
				Thread.currentThread().interrupt(); // Restore interrupt
				throw new InterruptedIOException("Interrupted while waiting for pending read");
			} catch (ExecutionException e) {
				throw new IOException("");
			} 
		}
		return super.read(buffer, offset, length);
  }

	// Launch asynchronous read request.
  public void startReading(final Socket socket) {
		// Overwrites an earlier future without cancelling it, so start a new read only after the
		// last one was collected or cancelled.
		pendingRead = executor.submit(new ReadTask(this, socket));
  }

  class ReadTask implements Callable<Integer> {
		InputStream stream; Socket socket;
		public ReadTask(InputStream stream,Socket socket) {
			this.stream = stream;
			this.socket = socket;
		}
		@Override public Integer call() throws Exception {
			try {
				return stream.read();
			} catch (IOException e) {
		    logger.debug("MDX-MITM-ClientConStrm", "App closed connection source port:" + socket.getPort() + "proxy port:" + socket.getLocalPort() + "exception:", e);						
				try {
					// After markClosing the failure is expected, so the socket is left to the
					// closing code.
					if ( !closing )
						socket.close();
				} catch ( Exception ex ) {};
				throw e;
			}
		}
  }
}
