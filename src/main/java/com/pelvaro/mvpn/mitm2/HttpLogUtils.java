/*
 * Writes Apache HttpClient requests and responses to the debug log: the request or status line,
 * then every header, then the fields of the attached HttpParams object. Header values are replaced
 * by "..." and the params are skipped unless Helper reports debug enabled. Ordinary logs therefore
 * show only header names.
 */
package com.pelvaro.mvpn.mitm2;

import com.pelvaro.mvpn.MAM.Android.AuthSSO.proxy.Helper;
import com.pelvaro.mvpn.cert.Logger2;

import java.lang.reflect.Field;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.params.HttpParams;

public class HttpLogUtils {
	private static Logger2 log = Logger2.getInstance();

	public static void logRequest(HttpRequest req) {
		log.debug("MVPN-MITM-HttpUtils", "--------Request START--------");
		log.debug("MVPN-MITM-HttpUtils", "Request status = "
				+ req.getRequestLine());
		Header[] headers = req.getAllHeaders();
		for (Header header : headers) {
			if (Helper.isDebugEnabled()) {
				log.debug("MVPN-MITM-HttpUtils",
						"Header: " + header.getName() + " = "
								+ header.getValue());
			} else {
				log.debug("MVPN-MITM-HttpUtils",
						"Header: " + header.getName() + " = " + "...");
			}
		}
		if (Helper.isDebugEnabled()) {
			HttpParams params = req.getParams();
			// getDeclaredFields returns only the fields declared by the params object's own class,
			// not inherited ones. setAccessible lets private fields be read.
			Field[] fields = params.getClass().getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				fields[i].setAccessible(true);
				try {
					log.debug("MVPN-MITM-HttpUtils", "Param: "
							+ fields[i].getName() + " = "
							+ fields[i].get(params) + "\n");
				} catch (IllegalAccessException e) {
					// A field that cannot be read is logged, and the loop goes on to the next
					// field.
					log.errorWithThrowable("MVPN-MITM-HttpUtils",
							"Illegal access", e);
				} catch (IllegalArgumentException e) {
					log.errorWithThrowable("MVPN-MITM-HttpUtils",
							"Illegal argument", e);
				}
			}
		}
		log.debug("MVPN-MITM-HttpUtils", "--------Request END--------");
	}

	public static void logResponse(HttpResponse resp) {
		// The status line is written twice, once here and again after the start marker.
		log.debug("MVPN-MITM-HttpUtils", resp.getStatusLine().toString());
		log.debug("MVPN-MITM-HttpUtils", "--------Response START --------");
		log.debug("MVPN-MITM-HttpUtils", "Response status = "
				+ resp.getStatusLine());
		Header[] headers = resp.getAllHeaders();
		for (Header header : headers) {
			if (Helper.isDebugEnabled()) {
				log.debug("MVPN-MITM-HttpUtils",
						"Header: " + header.getName() + " = "
								+ header.getValue());
			} else {
				log.debug("MVPN-MITM-HttpUtils",
						"Header: " + header.getName() + " = " + "...");
			}
		}
		// This follows the same rule as the request: params are dumped field by field only in
		// debug mode.
		if (Helper.isDebugEnabled()) {
			HttpParams params = resp.getParams();
			Field[] fields = params.getClass().getDeclaredFields();
			for (int i = 0; i < fields.length; i++) {
				fields[i].setAccessible(true);
				try {
					log.debug("MVPN-MITM-HttpUtils",
							"Field Name: " + fields[i].getName() + " = "
									+ fields[i].get(params) + "\n");
				} catch (IllegalAccessException e) {
					log.errorWithThrowable("MVPN-MITM-HttpUtils",
							"Illegal access", e);
				} catch (IllegalArgumentException e) {
					log.errorWithThrowable("MVPN-MITM-HttpUtils",
							"Illegal argument", e);
				}
			}
		}
		log.debug("MVPN-MITM-HttpUtils", "--------Response END --------");
	}
}
