/*
 * A PrebufferedSocket with no pushback bytes whose getInputStream wraps the stream in a
 * CancellableInputStream, so the owner can start, cancel or shut down a background one-byte read.
 * getInputStream must run before the other methods, since cancellableInput is null until then, and
 * each call replaces the wrapper they act on.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import com.pelvaro.MAM.Android.AuthSSO.pki.MdxLogger;

public class MitmSocket extends PrebufferedSocket {

	private static MdxLogger logger = MdxLogger.getInstance();
	public CancellableInputStream cancellableInput;

	MitmSocket(Socket delegate) {
			super(delegate, null, 0);
	}

	public void startReading(Socket socket) {
		cancellableInput.startReading(socket);
	}

	public void shutdownReader() {
    cancellableInput.markClosing();
    try {
      cancellableInput.close();
    } catch (IOException e) {
	    logger.error("MDX-MITM-ClientSockt", "IOException", e);
    }
	}

	public InputStream getInputStream()throws IOException {
    cancellableInput = new CancellableInputStream(super.getInputStream());
		return cancellableInput;
	}

	public void cancelRead() {
		cancellableInput.cancelPendingRead();
	}
}
