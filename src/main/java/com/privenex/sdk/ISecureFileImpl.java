/*
 * Implements the chunked transfer over PLFile streams kept in two fields, so one instance serves
 * one transfer at a time. prepareFileTransfer opens the input stream (READ) or the output stream
 * (SAVE). readFileData and saveFileData then use whichever stream is open and ignore their path
 * arguments. endFileTransfer closes and clears both streams. Exceptions are caught inside each
 * method, not thrown.
 */
package com.privenex.sdk;

import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileInputStream;
import com.privenex.porting.PLFileOutputStream;

public class ISecureFileImpl implements ISecureFile{
    private PLFileInputStream mFIS;
    private PLFileOutputStream mFOS;

    /**
     * A 64 KiB buffer reused across reads. A full read returns this same array, so the caller must
     * consume it before reading again.
     */
    private byte[] mBuffer = new byte[0x10000];


    @Override
    public int prepareFileTransfer(IFT_MODE eMode, String strFilePath) {
        // Stays 0 for SAVE and also when opening fails.
        int length = 0;
        try {
            PLFile file = new PLFile(strFilePath);
            if (eMode == IFT_MODE.READ) {
                mFIS = new PLFileInputStream(file);
                length = (int) file.length();
            } else if (eMode == IFT_MODE.SAVE) {
                mFOS = new PLFileOutputStream(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return length;

    }

    @Override
    public byte[] readFileData(String path) {
        try {
            int bytesRead = mFIS.read(mBuffer);
            // A result of 0 or -1 (end of stream) falls through to null, which ends the data. A
            // short final read is copied to an exact-size array: 1000 bytes left gives a 1000-byte
            // array.
            if (bytesRead > 0) {
                if (bytesRead == mBuffer.length) {
                    return mBuffer;
                } else {
                    byte[] tempBuffer = new byte[bytesRead];
                    System.arraycopy(mBuffer, 0, tempBuffer, 0, bytesRead);
                    return tempBuffer;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public void saveFileData(String filepath, byte[] pData, boolean bPrint) {
        try {
            mFOS.write( pData );
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void endFileTransfer(IFT_MODE eMode, String strFilePath) {
        try {
            if( mFIS != null) {
                mFIS.close();
                mFIS = null;
            }

            if( mFOS != null) {
                // Flushing before closing writes out any buffered bytes. Each stream is nulled so
                // a later transfer starts fresh.
                mFOS.flush();
                mFOS.close();
                mFOS = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public long length(String path) {
        return new PLFile( path ).length();
    }

    @Override
    public void onError(String strMsg) {

    }

    @Override
    public void IsExportPdf(boolean bEnable) {

    }
}
