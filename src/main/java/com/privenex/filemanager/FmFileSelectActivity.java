package com.privenex.filemanager;

/**
 * The folder picker that Settings' start folder (key_interanl_mode 16, reads key_new_folder),
 * Save as and Export (mode 13, read key_current_folder and key_storage_type) start by this name:
 * FileListActivity, the picker library mode starts, opened at key_current_folder, hands back all three.
 */
public class FmFileSelectActivity extends FileListActivity
{
}
