package com.privenex.sdk;

/**
 * Clipboard hooks called around copy, paste and selection.
 */
public interface ICopyPaste {

    public void afterCopy(String originData, String mimeType);
    public void afterPaste(String pasteData);
    public void afterSelection(String event);


    /*
     * SDK가 값을 설정 하기전에 ISECURE로 값을 업데이트 할 수 있도록
     * 하기 위한 callback
     */

    public void beforePaste(CallBackListener callBacklistener);


    /**
     * The host calls performPaste once it has updated the data, letting the paste go on.
     */
    interface CallBackListener {
        public void performPaste();
    }

}
