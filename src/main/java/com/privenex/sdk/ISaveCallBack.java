/*
 * Callback invoked with a file path when a save happens.
 */
package com.privenex.sdk;

public interface ISaveCallBack
{
    public void OnSave( String mFilePath);

}
