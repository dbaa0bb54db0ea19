/*
 * Chunked file-transfer contract. The caller prepares a read or save, pulls or pushes byte blocks,
 * and then ends the transfer. The contract also has length, error and PDF-export hooks.
 */
package com.privenex.sdk;

public interface ISecureFile
{
    // Memory File Open 인터페이스에 필요한 모드값. 읽기 / 저장
    public enum IFT_MODE {
        READ, SAVE
    }


    int prepareFileTransfer(IFT_MODE eMode, String strFilePath);

    byte[] readFileData(String path);


    void  saveFileData(String filepath, byte[] pData, boolean bPrint);

    void  endFileTransfer(IFT_MODE eMode, String strFilePath);

    long  length(String path);


    void onError(String strMsg);

    public void    IsExportPdf(boolean bEnable);
}
