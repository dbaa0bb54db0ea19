/*
 * Supplies the fixed list of known feature flag names, built as a new fixed-size list on each
 * call.
 */
package com.pelvaro.mdx.feature;

import java.util.Arrays;
import java.util.List;

public class FeatureNames {

    public static final List<String> getFeatureNames(){
        return Arrays.asList(
                "extended-analytics",
                "xm-endpoint-data-protection-android",
                "xm-edp-migration-android",
                "xm-data-protection-encryption-responsibility-eol-android"
        );
    }

}
