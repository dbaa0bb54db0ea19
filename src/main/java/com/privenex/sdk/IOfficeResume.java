/*
 * Callback pair invoked when the office view pauses and resumes.
 */
package com.privenex.sdk;

public interface IOfficeResume {

    void onOfficePause ();
    void onOfficeResume();
}
