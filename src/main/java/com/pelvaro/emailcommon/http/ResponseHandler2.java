/*
 * Collects the outcome of one ticket-based HTTP transaction through connection callbacks: status
 * code, response headers, body bytes in an in-memory buffer, and any reported IOException.
 * TicketHttpRequest creates one per attempt, calls throwIfError after execution, and reads the
 * status and body stream. The persistent flag, exposed through isReady, is cleared when the
 * request is cancelled.
 */
package com.pelvaro.emailcommon.http;

import android.net.http.SslCertificate;
import android.text.TextUtils;

import okio.Buffer;

import com.pelvaro.LogHelper;
import com.pelvaro.http.ssl.ConnectionListener;
import com.pelvaro.http.ssl.ResponseHeaders;

import java.io.IOException;
import java.io.InputStream;

public class ResponseHandler2 implements ConnectionListener {
	private static boolean debugLogging = false;
	private ResponseHeaders headers;
	/**
	 * Stays 0 until onProgress reports a status.
	 */
	protected int statusCode = 0;

	private IOException error = null;
	private String command;

	Buffer body = new Buffer();
	private boolean persistent = false;

	public ResponseHandler2(boolean persistent, String cmd) {
		this.persistent = persistent;
		this.command = cmd;
	}

	public void finish() {
		// Discards any body bytes not yet read.
		body.clear();
	}

	@Override
	public void onProgress(int Major, int minor, int code, String reason) {
		statusCode = code;
		if (debugLogging) {
			LogHelper.verbose("DataHandler", "DataHandler:status() major: " + Major + " minor: " + minor + " code: "
					+ code + " reason: " + reason);
		}
	}

	@Override
	public void onResponse(ResponseHeaders headers) {
		this.headers = headers;
		if (debugLogging) {
			LogHelper.verbose("DataHandler", "DataHandler:headers()");
			LogHelper.verbose("DataHandler", headers.toString());
		}
	}

	@Override
	public void onData(byte[] data, int count) {
		// Appends only the first count bytes, so a reused 8192-byte array holding 100 new bytes
		// adds 100.
		body.write(data, 0, count);
		if (debugLogging) {
			LogHelper.verbose("DataHandler", "DataHandler: data() " + count + " bytes");
		}
	}

	@Override
	public void onRequest(Buffer body) {
		// Replaces the whole buffer, dropping bytes already collected; later onData calls append
		// to the new one.
		this.body = body;
	}

	@Override
	public void onClose() {
		if (debugLogging) {
			LogHelper.verbose("DataHandler", "DataHandler: endData() called");
		}
	}

	@Override
	public void onCertificate(SslCertificate cert) {
		if (debugLogging) {
			LogHelper.verbose("DataHandler", "DataHandler: certificate(): " + cert);
		}
	}

	@Override
	public void onError(int id, String description, Exception e) {
		// Only IOExceptions are kept for throwIfError, and a later one overwrites an earlier one;
		// other exception types are at most logged.
		if (e instanceof IOException) {
			this.error = (IOException) e;
		}
		if (debugLogging) {
			LogHelper.verbose("DataHandler", "DataHandler: error() called Id:" + id + " description " + description);
		}
	}

	public InputStream getBodyStream() {
		// Reading this stream drains the buffer, so the body can be read once.
		return this.body.inputStream();
	}

	public int getStatusCode() {
		return this.statusCode;
	}

	public ResponseHeaders getResponseHeaders() {
		return this.headers;
	}

	public void throwIfError() throws IOException {
		if (error != null) {
			throw error;
		}
	}

	@Override
	public boolean isReady() {
		return persistent;
	}

	@Override
	public String getHeader(String header) {
		String result = header;
		if (!TextUtils.isEmpty(command)) {
			result = ", cmd=" + command;
		}
		return result;
	}

	public void setPersistent(boolean value) {
		persistent = value;

	}
}
