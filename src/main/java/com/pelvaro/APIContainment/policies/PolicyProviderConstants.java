/*
 * Holds shared 30-second connect and idle timeouts (30000 ms each) and two three-level enums that
 * rank policy and access.
 */
package com.pelvaro.APIContainment.policies;

import java.util.concurrent.TimeUnit;

public interface PolicyProviderConstants {
	long connectTimeoutMillis = TimeUnit.SECONDS.toMillis(30);
	long idleTimeoutMillis = TimeUnit.SECONDS.toMillis(30);

	enum PolicyLevel {
		BLOCKED, RESTRICTED, UNRESTRICTED
	}

	enum AccessLevel {
		BLOCKED, RESTRICTED, UNRESTRICTED
	}
}
