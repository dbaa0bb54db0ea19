/*
 * Empty FeatureBase subtype used as the Gson target for non-OK response bodies.
 */
package com.pelvaro.mdx.feature.launchdarkly;

import com.pelvaro.mdx.feature.FeatureBase;

public class LaunchDarklyError extends FeatureBase {
}
