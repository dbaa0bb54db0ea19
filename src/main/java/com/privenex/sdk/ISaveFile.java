/*
 * Host-supplied check for whether a file exists at a path.
 */
package com.privenex.sdk;

public interface ISaveFile {

    boolean isFileExist(String filepath);
}
