/*
 * Tagged logging at three levels; the HTTP and XML code resolve it from Koin.
 */
package com.pelvaro.workspace.helper.common;

/**
 * Logger for the helper
 */

public interface Logger2 {
    void debug(String tag,String msg);
    void info(String tag,String msg);
    void error(String tag,String msg);
}
