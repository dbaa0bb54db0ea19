/*
 * Maps negative file-operation error codes to localized message text, reading each string through
 * the citrix Context wrapper's getResources. Codes with no case of their own, including zero and
 * any positive value, get the generic unknown-error message. FileInputFilter in this package calls
 * here for its invalid-character code -9 but builds its own -10 length message.
 */
package com.privenex.base.file;

import android.content.Context;

import com.privenex.define.FMDefine;
import com.privenex.polarisoffice6.R;

public class FileError {

    /**
     * Returns the text rather than showing it, so the caller chooses how to display it, for
     * example as a Toast.
     */
    public static String getErrorMessage(Context context, int nErrCode) {
        String strErrCode = "";

        switch (nErrCode) {
        	case -5 : // source not defined
        		strErrCode = citrix.android.content.Context.getResources(context).getString(R.string.fm_err_src_not_defined);
        		break;
            case -2 : // same folder
                strErrCode = citrix.android.content.Context.getResources(context).getString(R.string.fm_err_same_folder);
                break;
            case -3 : // file exists
                strErrCode = citrix.android.content.Context.getResources(context).getString(R.string.filemanager_file_exist_error_msg);
                break;
            case -4 : // source removed
                strErrCode = citrix.android.content.Context.getResources(context).getString(R.string.fm_err_src_removed);
                break;
            case -7 : // canceled by user
                strErrCode = citrix.android.content.Context.getResources(context).getString(R.string.fm_err_canceled_by_user);
                break;
            case -14 : // delete hidden file
                strErrCode = citrix.android.content.Context.getResources(context).getString(R.string.fm_err_delete_hidden_file);
                break;
            case -15 : // move hidden file
                strErrCode = citrix.android.content.Context.getResources(context).getString(R.string.fm_err_move_hidden_file);
                break;

            case -29 : // insufficient memory
                strErrCode = citrix.android.content.Context.getResources(context).getString(R.string.fm_err_insufficient_memory);
                break;
            // Both -3 and -32 describe an existing file but read different string resources, so
            // their wording can differ.
            case -32 : // file already exists
                strErrCode = citrix.android.content.Context.getResources(context).getString(R.string.po_err_file_already_exists);
                break;

            case -11 : // recursive folder
                strErrCode = citrix.android.content.Context.getResources(context).getString(R.string.fm_err_recursive_folder);
                break;

            case -9 : // invalid file name
                strErrCode = citrix.android.content.Context.getResources(context).getString(R.string.filemanager_file_fine_name_error);
                break;

            case -10 : // invalid file length
                // The one message built with an argument: the template is filled with
                // FMDefine.MAX_FILENAME_LENGTH, so it reports that fixed maximum and not a limit
                // set with FileInputFilter.setMaxLength.
                strErrCode = String.format(citrix.android.content.Context.getResources(context).getString(R.string.fm_err_invalid_filelength),
                        FMDefine.MAX_FILENAME_LENGTH);
                break;

            // Any code without its own case, for example -1, -6 or 0, ends here.
            default :
                strErrCode = citrix.android.content.Context.getResources(context).getString(R.string.fm_err_unknown);
        }

        return strErrCode;
    }

}
