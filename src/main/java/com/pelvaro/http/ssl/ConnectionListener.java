package com.pelvaro.http.ssl;

import android.net.http.SslCertificate;

public interface ConnectionListener {
	void onError(int code, String msg, Exception exception);
	void onCertificate(SslCertificate certificate);
	void onRequest(RequestHandler.Request request);
	void onResponse(Response response);
	void onData(byte[] data, int length);
	boolean isReady();
	void onProgress(int progress, int max, int read, String speed);
	String getHeader(String key);
	void onClose();
}
