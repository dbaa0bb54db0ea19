/*
 * Callback a text fragment uses to ask its host to close.
 */
package com.privenex.document.text.fragment;

public interface TextFragmentController 
{
    public void requestFinish();
}
