/*
 * Save-as popup for PDF: it swaps in PDF-styled backgrounds for the left, right and center buttons
 * and limits the offered output types to two image formats, jpg and png.
 */
package com.privenex.document.pdf;

import android.content.Context;

import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.popupwindow.SaveAsFileTypePopup;

import java.util.ArrayList;
import java.util.Arrays;

public class PdfSaveAsFileTypePopup extends SaveAsFileTypePopup {

    public PdfSaveAsFileTypePopup(Context context)  {
        super(context);

        mBtnMultiLeftRes = R.drawable.btn_multi_left_selector_pdf;
        mBtnMultiRightRes = R.drawable.btn_multi_right_selector_pdf;
        mBtnMultiCenterRes = R.drawable.btn_multi_center_selector_pdf;
    }

    @Override
    public ArrayList<String> onSaveTypeList() {
        String[] typeArray = {"jpg", "png"};
        return new ArrayList<String>(Arrays.asList(typeArray));
    }

}
