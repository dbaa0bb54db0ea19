/*
 * Callback asking the host to act on a save or open-in event.
 */
package com.privenex.sdk;

public interface ISecureCallBack
{
    public enum CALLBACK_TYPE
    {
        SAVE,
        OPEN_IN
    }
    public void callISecure(CALLBACK_TYPE eType);

}
