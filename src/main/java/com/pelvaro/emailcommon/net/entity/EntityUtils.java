/*
 * Releases an entity's content by closing its stream, but only for streaming entities. A null
 * entity is ignored, and consumeQuietly logs an IOException instead of throwing it.
 */
package com.pelvaro.emailcommon.net.entity;

import java.io.IOException;
import java.io.InputStream;

import com.pelvaro.LogHelper;

public class EntityUtils {

	private static String TAG = "EntityUtils";

	public static void consumeContent(HttpEntity2 entity) throws IOException {
		if (entity == null) {
			return;
		}
		// Non-streaming entities such as WbxmlBody are skipped, so getContent is never called on
		// them here.
		if (entity.isStreaming()) {
			InputStream instream = entity.getContent();
			if (instream != null) {
				instream.close();
			}
		}
	}

	public static void consumeQuietly(HttpEntity2 entity) {
		try {
			consumeContent(entity);
		} catch (IOException ex) {
			LogHelper.error(TAG, LogHelper.formatStackTrace(ex));
		}
	}
}
