/*
 * Turns the page selection from the system print dialog into a page list for the engine and asks
 * the engine to export a PDF to mPrintPath. Copying that file to the print destination happens
 * later, in the base class makePdf.
 */
package com.privenex.polarisoffice6.print.google;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;

import com.privenex.office.evengine.E;

public class GoogleDocumentPrintAdapter extends GooglePrintBaseAdapter implements E.EV_DOCTYPE {
	
	public GoogleDocumentPrintAdapter(int docType, String filename, Activity activity) {
		super(docType, filename, activity);
	}

	@SuppressLint("NewApi")
	@Override
	public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
		// These are stored so that makePdf and the cancel listener can use them after the export;
		// the callback, descriptor and signal are static and shared by all adapters.
		mWriteResultCallback = callback;
		mParcelFileDescriptor = destination;
		mCancellationSignal = cancellationSignal;
		mCancellationSignal.setOnCancelListener(MyOnCancelListener);
		mPages = pages;
		
		boolean isAllPrintPage = false; 
		// A null first entry or PageRange.ALL_PAGES counts as printing every page.
		if(pages != null){
			if(pages[0] == null)
				isAllPrintPage = true;
			else if(pages[0] != null)
				if(pages[0].equals(PageRange.ALL_PAGES))
					isAllPrintPage = true;
		}
		
		// check App all pages selected.
		if(isAllPrintPage){
			// A value compared with itself always matches, so every all-pages selection takes this
			// branch.
			if(mTotalPageCount >= mTotalPageCount){
				// All Pages Selection.
				int[] printData = new int[1];
				printData[0] = 0;
				m_isPossibleMakePdf = true;
				// Passes a page count of 0 with a one-entry array, not a page list, and returns
				// before the range loops.
				mEvInterface.IExportPDF(mPrintPath, 0, printData, 0, 2);
				return;
			}
		}
		
		// The pages are counted first, so the array can be sized exactly. For example, ranges 0–2
		// and 4–4 give 4.
		int nPrintPage = 0;
	
		for(PageRange range : pages){ 
			for(int i = range.getStart() ; i <= range.getEnd() ; i++)
				nPrintPage++;
		}
		
		int[] printData = new int[nPrintPage];
		int arrayIndex = 0;
		
		// page numbers passed to the engine are 1-based
		for(PageRange range : pages){ 
			for(int i = range.getStart() ; i <= range.getEnd() ; i++, arrayIndex++){
				// For those ranges printData becomes {1, 2, 3, 5}.
				printData[arrayIndex] = i + 1;
			}
		}
		
		m_isPossibleMakePdf = true;
		mEvInterface.IExportPDF(mPrintPath, nPrintPage, printData, 0, 2);
	}

	@Override
	public void doPrint(Activity activity) {
		
	}
}
