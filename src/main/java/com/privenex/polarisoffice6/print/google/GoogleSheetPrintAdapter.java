/*
 * Prints a sheet by having the engine export the whole workbook to mPrintPath, whatever pages the
 * user picked. The base class makePdf later copies the result to the print destination and reports
 * the stored page selection.
 */
package com.privenex.polarisoffice6.print.google;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;

import com.privenex.office.evengine.E;

public class GoogleSheetPrintAdapter extends GooglePrintBaseAdapter implements E.EV_DOCTYPE{
	
	public GoogleSheetPrintAdapter(int docType, String filename, Activity activity) {
		super(docType, filename, activity);
	}

	@SuppressLint("NewApi")
	@Override
	public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
		mWriteResultCallback = callback;
		mParcelFileDescriptor = destination;
		mCancellationSignal = cancellationSignal;
		mCancellationSignal.setOnCancelListener(MyOnCancelListener);
		mPages = pages;
		
		// Passes a page count of 0 with a one-entry array, not a page list, so the requested range
		// is not used.
		int[] printData = new int[1];
		printData[0] = 0;
		m_isPossibleMakePdf = true;
		mEvInterface.IExportPDF(mPrintPath, 0, printData, 2, 2);
	}
}
