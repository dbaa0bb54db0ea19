/*
 * Callback reporting the current page number and the total page count.
 */
package com.privenex.sdk;

public interface IPageInfo
{
    void onPageMove( int nCurrentPage, int nTotalPage );
}
