package com.pelvaro.http.ssl;

/** The settings a ConnectionBase is made with; the plain HTTP connection reads none of them. */
public class HttpConfig {
}
