package com.pelvaro.launchdarkly;

/**
 * POJO representing LaunchDarkly error response
 *
 */
public class ErrorResponse extends JsonModel {}
