/*
 * An MDXPolicy built from the MDM policy XML that MDXProvider returns for the context.
 */
package com.pelvaro.mdx.sdk;

import android.content.Context;

public class MDMPolicy extends MDXPolicy {

	public MDMPolicy(Context context) {
		super(MDXProvider.getMDMPoliciesXML(context));
	}

}
