package com.privenex.polarisoffice6.common;

/**
 * The export screen of the Sec build (opened by SecExportViewExt): the same screen as
 * ExportActivity.
 */
public class SecExportActivity extends ExportActivity {
}
