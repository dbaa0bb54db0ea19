/*
 * Declares a sink for log messages that carry a tag and an AuthMethod.
 */
package com.pelvaro.authmanagerlite.token;

import com.pelvaro.authmanagerlite.data.model.AuthMethod;

public interface LogWriter {
    void log(String tag, AuthMethod authMethod, String message);
}
