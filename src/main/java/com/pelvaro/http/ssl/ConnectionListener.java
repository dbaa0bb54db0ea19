/*
 * Callback interface a connection reports to: errors, server certificate, request body, response
 * headers, data chunks, status progress and close.
 */
package com.pelvaro.http.ssl;

import android.net.http.SslCertificate;

import okio.Buffer;

public interface ConnectionListener {
	void onError(int code, String msg, Exception exception);
	void onCertificate(SslCertificate certificate);
	void onRequest(Buffer body);
	void onResponse(ResponseHeaders headers);
	void onData(byte[] data, int length);
	boolean isReady();
	void onProgress(int major, int minor, int code, String reason);
	String getHeader(String key);
	void onClose();
}
