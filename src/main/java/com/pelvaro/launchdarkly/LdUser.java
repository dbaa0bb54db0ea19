package com.pelvaro.launchdarkly;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelvaro.LogHelper;

/**
 * POJO representing LaunchDarkly user
 *
 */
public class LdUser {

	/**
	 * Both bundles are static, so every LdUser shares them and a new instance overwrites the key
	 * and name of earlier ones. A name is never cleared when a later provider has none.
	 */
	private static Bundle attributes = new Bundle();

	private static Bundle customAttributes = new Bundle();

	public interface UserProvider {

		/**
		 * Get the key for the user
		 */
		String getKey();

		/**
		 * Get the name for the user
		 */
		String getName();

		/**
		 * Add custom attributes to the bundle
		 */
		void addCustomAttributes(Context context, Bundle customAttributes);
	}

	/**
	 * Once built, the user is converted to JSON by toString and Base64-encoded into the evaluation
	 * URL.
	 */
	public LdUser(Context context, UserProvider client) {
		attributes.putString("key", client.getKey());
		String userName = client.getName();
        if (!TextUtils.isEmpty(userName)) {
            attributes.putString("name", userName);
        }

		/**
		 * Add custom attributes to the customAttributes
		 */
		client.addCustomAttributes(context, customAttributes);

		/**
		 * Add the customAttributes to the attributes bundle
		 */
		attributes.putBundle("custom", customAttributes);
		LogHelper.debug("LaunchDarkly-User", "LaunchDarkly User = " + this.toString());
	}

	/**
	 * Writes a bundle as JSON-like text, recursing into nested bundles such as "custom". Strings
	 * are quoted without escaping, and other values use their own toString.
	 */
	private static void appendBundle(StringBuilder sb, Bundle bundle) {
		sb.append('{');
		boolean needComma = false;

		for (String key : bundle.keySet()) {
			if (needComma == true)
				sb.append(",\n");
			sb.append('"').append(key).append("\": ");
			if (bundle.get(key) instanceof Bundle) {
				appendBundle(sb, (Bundle)bundle.get(key));
			}
			else {
				if (bundle.get(key) instanceof String) {
					sb.append("\"").append(bundle.get(key)).append("\""); 
				}
				else
					sb.append(bundle.get(key));
			}

			needComma = true;
		}

		sb.append('}');
	}

	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		LdUser.appendBundle(sb, attributes);
		return sb.toString();
	}

}
