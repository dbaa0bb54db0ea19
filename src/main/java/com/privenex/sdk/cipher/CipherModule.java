/*
 * Base class for symmetric file ciphers that also acts as the ISecureFile callback. It settles the
 * key, then drives a subclass's init, update and doFinal over files in one of two ways: through
 * the transfer callbacks (prepareFileTransfer, repeated readFileData or saveFileData, then
 * endFileTransfer), or in one pass through cryptFile. Reading decrypts and saving encrypts. The
 * streams, mode and read buffer are fields, so an instance handles one transfer at a time.
 */
package com.privenex.sdk.cipher;

import android.app.Activity;

import com.privenex.office.evengine.EvInterface;
import com.privenex.sdk.ISecureFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.InvalidKeyException;

public abstract class CipherModule implements ISecureFile {
    protected final int BUFFER_SIZE = 16384;
    protected byte[] mKey;
    protected CIPHER_MODE mMode;
    protected FileInputStream mFI;
    protected FileOutputStream mFO;
    protected byte[] mReadBuffer;

    public CipherModule(byte[] key, Activity activity) throws InvalidKeyException {
        mKey = key;
        // A null key is replaced by one fetched from the engine interface, which is created with
        // the activity first if it does not exist yet.
        if (mKey == null) {
            if (EvInterface.getInterface() == null)
                EvInterface.getInterface(activity);

            mKey = EvInterface.getInterface().IGetSecretKey(16);
        }

        int length = mKey.length;
        // Only 16, 24 or 32 bytes (128, 192 or 256 bits) are accepted; otherwise construction
        // fails.
        if (length != 16 && length != 24 && length != 32) {
            throw new InvalidKeyException("invalid key. key length must be 16 or 24 or 32 current key length = " + length);
        }
    }

    static {
        // The native libraries load once, when the class is first initialized; if one is missing,
        // class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("EX_Engine8");
        System.loadLibrary("polarisoffice8");
        System.loadLibrary("polarisofficeSDK");
    }

    public enum CIPHER_MODE {
        ENC,
        DEC,
    };

    public void init(CIPHER_MODE mode) {
        mMode = mode;
    }

    public abstract byte[] update(byte[] input, boolean IsLast);

    public abstract void doFinal();

    @Override
    public long length(String srcFile) {
        File file = new File(srcFile);
        return file.length();
    }

    @Override
    public int prepareFileTransfer(IFT_MODE mode, String filePath) {
        // READ decrypts; every other mode encrypts.
        init(mode == IFT_MODE.READ ? CIPHER_MODE.DEC : CIPHER_MODE.ENC);

        int length = 0;
        try {
            File file = new File(filePath);
            if (mode == IFT_MODE.READ) {
                mFI = new FileInputStream(file);
                // Returns the file size for reads, and 0 for saves or when opening fails.
                length = (int) file.length();
            } else if (mode == IFT_MODE.SAVE) {
                mFO = new FileOutputStream(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return length;
    }

    @Override
    public byte[] readFileData(String path) {
        // Allocated lazily and cleared by endFileTransfer.
        if (mReadBuffer == null) {
            mReadBuffer = new byte[BUFFER_SIZE];
        }

        byte[] result = null;

        try {
            int readSize = mFI.read(mReadBuffer);

            // A read of 0 or -1 bytes returns null without calling update.
            if (readSize > 0) {
                boolean isLast = true;
                // The chunk counts as last when available() reports no more bytes, which sends it
                // through the subclass's final, padding step.
                if (mFI.available() > 0)
                    isLast = false;

                // A short read is copied to an exact-size array so update sees only real bytes;
                // that smaller array stays as the buffer until endFileTransfer resets it.
                if (readSize != mReadBuffer.length) // EOF
                {
                    result = new byte[readSize];
                    System.arraycopy(mReadBuffer, 0, result, 0, readSize);

                    mReadBuffer = result;
                }

                result = update(mReadBuffer, isLast);
            }
        } catch (Exception e) {
            // Any failure, including a padding error from ARIAModule, returns null just as the end
            // of data does.
            return null;
        }

        return result;
    }

    @Override
    public void saveFileData(String path, byte[] data, boolean isEOF) {
        try {
            // The subclass output for this chunk is written directly; isEOF true makes the
            // subclass finish and pad.
            mFO.write(update(data, isEOF));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void endFileTransfer(IFT_MODE mode, String filePath) {
        // Closes whichever streams are open, then lets the subclass release its cipher state
        // through doFinal.
        mReadBuffer = null;
        try {
            if (mFI != null) {
                mFI.close();
                mFI = null;
            }

            if (mFO != null) {
                mFO.close();
                mFO = null;
            }
            doFinal();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cryptFile(CIPHER_MODE mode, String srcFIle, String dstFile) {
        init(mode);

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcFIle);

            File dst = new File(dstFile);
            // An existing destination is deleted before a new stream is opened on it.
            if (dst.exists()) {
                dst.delete();
            }

            fos = new FileOutputStream(dst);
            byte[] buffer = new byte[1024 * 4];
            boolean isEnd = false;

            while (isEnd == false) {
                int readSize = fis.read(buffer);
                // Reading at end of file gives -1, which becomes 0. An empty source therefore
                // still sends one empty, final chunk to update, which in encrypt mode yields a
                // single padding block.
                if (readSize < 0)
                    readSize = 0;

                if (readSize != buffer.length) // EOF
                {
                    byte[] result = new byte[readSize];
                    System.arraycopy(buffer, 0, result, 0, readSize);
                    buffer = result;
                }

                // The end is decided by available(), so a 4096-byte file is finished on the first
                // read.
                if (fis.available() > 0)
                    isEnd = false;
                else
                    isEnd = true;

                fos.write(update(buffer, isEnd));
            }

            // The streams are closed again in finally; closing an already closed file stream has
            // no effect.
            fis.close();
            fos.close();
            doFinal();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (fos != null)
                    fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(String message) {

    }
}
