/*
 * Pairs clipboard text with whether it applies before or after the clipboard action.
 */
package com.privenex.sdk;

public class SClipData {
    
    public INotification.CLIP_TIME time;
    public String data;

}
