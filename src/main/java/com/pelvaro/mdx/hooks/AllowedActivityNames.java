/*
 * A mutable string set that starts out holding a single activity class name.
 */
package com.pelvaro.mdx.hooks;

import java.util.HashSet;

final class AllowedActivityNames extends HashSet<String> {
    AllowedActivityNames() {
        this.add("com.microsoft.aad.adal.AuthenticationActivity");
    }
}
