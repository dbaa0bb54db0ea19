/*
 * Host storage keyed by file id: stream writing and reading, length, deletion and existence
 * checks.
 */
package com.privenex.sdk;

import java.io.InputStream;
import java.io.OutputStream;

public interface IUserStoreData
{
    OutputStream writeFile( String strFileid, boolean bInternal );

    InputStream readFile( String strFileId );

    int getLength( String strFileId );

    void deleteFile( String strFileId );

    boolean fileExists( String strFileId );
}
