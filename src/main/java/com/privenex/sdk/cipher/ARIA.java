/*
 * Runs ARIA over a byte stream in 16-byte blocks, passing each block to ARIAEngine on its own at
 * its offset, with PKCS5 padding. update hands input to divideData, which keeps bytes that do not
 * fill a block in mRemainData between calls; it then transforms the whole blocks into a reused
 * result buffer. In encrypt mode, doFinal adds one more encrypted block built from the leftover
 * bytes plus padding. In decrypt mode it checks and strips that padding. init must run first so
 * that mMode selects the direction.
 */
package com.privenex.sdk.cipher;

import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;

public class ARIA {
    private int mMode;
    private ARIAEngine mAriaEngine;
    private final int BLOCK_SIZE = 16;

    private byte[] mRemainData;
    private byte[] mResultBuffer;


    public ARIA(byte[] key) throws InvalidKeyException {
        // The engine takes the key size in bits, so a 16-byte key gives 128 and a 32-byte key
        // gives 256.
        mAriaEngine = new ARIAEngine(key.length * 8);
        mAriaEngine.setKey(key);
        mAriaEngine.setupRoundKeys();
    }

    public void init(int mode) {
        // Expects Cipher.ENCRYPT_MODE or DECRYPT_MODE; any value other than ENCRYPT_MODE is
        // treated as decryption.
        mMode = mode;
    }

    public byte[] update(byte[] input) {
        // srcData always has a length that is a multiple of 16. It can be the caller's own array
        // when no bytes are carried over and the input is already whole blocks.
        byte[] srcData = divideData(input);
        // The buffer is reused while lengths match, so the array returned by one call is
        // overwritten by the next call of the same size; callers must consume it first.
        if (mResultBuffer == null || mResultBuffer.length != srcData.length)
            mResultBuffer = new byte[srcData.length];

        int blockCnt = srcData.length / 16;
        for (int idx = 0; idx < blockCnt; idx++) {
            try {
                if (mMode == Cipher.ENCRYPT_MODE)
                    System.arraycopy(mAriaEngine.encrypt(srcData, idx * BLOCK_SIZE), 0, mResultBuffer, idx * BLOCK_SIZE, BLOCK_SIZE);
                else
                    System.arraycopy(mAriaEngine.decrypt(srcData, idx * BLOCK_SIZE), 0, mResultBuffer, idx * BLOCK_SIZE, BLOCK_SIZE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mResultBuffer;
    }

    public byte[] doFinal(byte[] input) throws BadPaddingException {
        byte[] result = null;
        if (mMode == Cipher.ENCRYPT_MODE) {
            // Encrypts the whole blocks; any partial tail stays in mRemainData for
            // makePKCS5Padding to pick up.
            byte[] dataEnc = update(input);
            byte[] lastPadding = makePKCS5Padding();

            result = new byte[dataEnc.length + lastPadding.length];
            System.arraycopy(dataEnc, 0, result, 0, dataEnc.length);
            System.arraycopy(lastPadding, 0, result, dataEnc.length, lastPadding.length);

            // Clears the leftover so the next message starts with no carried bytes.
            mRemainData = null;
        } else {
            // After this update, any carried bytes mean the ciphertext length was not a multiple
            // of 16, and removePKCS5Padding rejects it.
            byte[] decData = update(input);
            result = removePKCS5Padding(decData);
        }
        return result;
    }


    private byte[] removePKCS5Padding(byte[] data) throws BadPaddingException {
        if (mRemainData != null) {
            throw new BadPaddingException();
        }

        // The last byte gives the pad count. For a 20-byte plaintext the final block ends in 12
        // bytes of value 12, and each of those must match.
        byte paddingBits = data[data.length - 1];

        if ((paddingBits >= 1) && (paddingBits <= 16)) {
            for (int idx = 0; idx < paddingBits; idx++) {
                if (data[data.length - idx - 1] != paddingBits) {
                    throw new BadPaddingException();
                }
            }
        } else {
            throw new BadPaddingException();

        }

        // Example: 32 decrypted bytes with pad count 12 leave newPos 20, the original length.
        int newPos = data.length - (int) paddingBits;
        byte[] result = new byte[newPos];
        System.arraycopy(data, 0, result, 0, newPos);

        return result;
    }


    private byte[] makePKCS5Padding() {
        int remainSrcSize = 0;
        byte[] srcData = new byte[BLOCK_SIZE * 1];
        // The pad value is 16 minus the carried length, so 5 leftover bytes get 11 bytes of value
        // 11. With no leftover, a full block of value 16 is emitted.
        byte paddingBit = (byte) (BLOCK_SIZE - (mRemainData == null ? 0 : mRemainData.length));

        if ((mRemainData != null) && (mRemainData.length > 0)) {
            remainSrcSize = mRemainData.length;
            System.arraycopy(mRemainData, 0, srcData, 0, remainSrcSize);
        }

        for (int idx = remainSrcSize; idx < BLOCK_SIZE; idx++) {
            srcData[idx] = paddingBit;
        }

        try {
            // Only the single block at offset 0 is encrypted; it becomes the last ciphertext
            // block.
            byte[] resultEnc = mAriaEngine.encrypt(srcData, 0);
            return resultEnc;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return null;
    }

    private byte[] divideData(byte[] srcData) {
        // 이전에 저장된 데이터가 존재하지 않는 경우

        if (mRemainData == null || mRemainData.length == 0) {
            // With nothing carried, a 40-byte input returns its first 32 bytes and keeps the last
            // 8.
            int remainSize = srcData.length % BLOCK_SIZE;

            if (remainSize == 0) // 나머지가 없는 경우
            {
                return srcData;
            }

            int newSize = (srcData.length / BLOCK_SIZE) * BLOCK_SIZE;
            byte[] newSrc = new byte[newSize];
            mRemainData = new byte[remainSize];

            System.arraycopy(srcData, 0, newSrc, 0, newSize);
            System.arraycopy(srcData, newSize, mRemainData, 0, remainSize);

            return newSrc;
        } else {
            int newSize = mRemainData.length + srcData.length;
            // Carried bytes plus input fill whole blocks exactly, e.g. 8 + 8 = 16, so they are
            // merged and nothing is carried.
            if (newSize % BLOCK_SIZE == 0) {
                byte[] newSrc = new byte[newSize];

                System.arraycopy(mRemainData, 0, newSrc, 0, mRemainData.length);
                System.arraycopy(srcData, 0, newSrc, mRemainData.length, srcData.length);
                mRemainData = null;

                return newSrc;
            } else {
                // Example: 8 carried + 30 input = 38, giving remainSize 6 and newSize 32. The
                // output is the 8 carried bytes plus the first 24 input bytes, and the last 6
                // input bytes are kept.
                int remainSize = newSize % BLOCK_SIZE;
                newSize = newSize / BLOCK_SIZE * BLOCK_SIZE;
                byte[] newSrc = new byte[newSize];
                // The total is under one block, e.g. 5 + 6 = 11, so everything is kept and an
                // empty array is returned; update then transforms nothing.
                if (newSize == 0) {
                    byte[] merged = new byte[remainSize];
                    System.arraycopy(mRemainData, 0, merged, 0, mRemainData.length);
                    System.arraycopy(srcData, 0, merged, mRemainData.length, srcData.length);
                    mRemainData = merged;
                    return newSrc;
                }

                System.arraycopy(mRemainData, 0, newSrc, 0, mRemainData.length);
                System.arraycopy(srcData, 0, newSrc, mRemainData.length, newSrc.length - mRemainData.length);

                mRemainData = new byte[remainSize];

                System.arraycopy(srcData, srcData.length - remainSize, mRemainData, 0, remainSize);

                return newSrc;
            }
        }
    }
}
