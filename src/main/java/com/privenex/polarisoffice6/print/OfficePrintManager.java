/*
 * Chooses a print adapter from the document type and forwards print requests to it. The chosen
 * adapter is kept in the singleton, so later isPossibleMakePdf and makePdf calls reach the same
 * job. New adapters are created only when USE_GOOGLE_PRINT() is true. Otherwise mOfficePrintJob
 * keeps whatever an earlier print call stored, or stays null.
 */
package com.privenex.polarisoffice6.print;

import android.app.Activity;

import com.privenex.define.CMModelDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.function.print.PrintHelper;
import com.privenex.document.text.control.EditCtrl;
import com.privenex.office.docview.view.PhSurfaceView;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice6.print.google.GoogleDocumentPrintAdapter;
import com.privenex.polarisoffice6.print.google.GooglePdfPrintAdapter;
import com.privenex.polarisoffice6.print.google.GoogleSheetPrintAdapter;
import com.privenex.polarisoffice6.print.google.GoogleTextPrintAdapter;
import com.privenex.porting.B2BConfig;
import com.privenex.util.FileUtils;

/**
 * OfficePrintManager class
 * 
 * E.EV_DOCTYPE 에 따른 Print 처리 분리
 *  - PDF
 *  - Sheet
 *  - 그 외 Document
 */
public class OfficePrintManager implements E.EV_DOCTYPE {
	/**
	 * Created on the first getInsTance call and reused afterwards, so every caller shares one
	 * mOfficePrintJob.
	 */
	public static OfficePrintManager mInstance;
	/**
	 * Holds the job from the most recent print call; isPossibleMakePdf and makePdf delegate to it.
	 */
	private OfficePrintJop mOfficePrintJob = null;
	
	private OfficePrintManager(){	}

	public static OfficePrintManager getInsTance() {
		if(mInstance == null)
			mInstance = new OfficePrintManager();
		return mInstance;
	}
	
	public void print(DocumentFragment docFragment, PhSurfaceView surfaceView, int docType, String printPath, PrintHelper helper){
		
		if(CMModelDefine.B.USE_GOOGLE_PRINT()){
			// Type 5 goes to the PDF adapter, which is the only one given the source path, because
			// it may copy that file directly. Type 2 goes to the sheet adapter, and every other
			// type to the document adapter.
			if(docType == 5){
				mOfficePrintJob = new GooglePdfPrintAdapter(docType, FileUtils.getFileName(printPath), printPath, docFragment.getActivity());
				
			}else if(docType == 2){
				mOfficePrintJob = new GoogleSheetPrintAdapter(docType, FileUtils.getFileName(printPath), docFragment.getActivity());
			}else{
				mOfficePrintJob = new GoogleDocumentPrintAdapter(docType, FileUtils.getFileName(printPath), docFragment.getActivity());
			}
		} 
		
		// This is null only when the flag is off and no earlier print call set a job.
		if(mOfficePrintJob != null)
			mOfficePrintJob.doPrint(docFragment);
	}
	
	// Memo Print
	public void print(Activity activity, EditCtrl editCtrl, String printPath){
		
		// The notification is sent before the flag check, so it happens even when no adapter is
		// created.
		B2BConfig.notifyPrintSelected();
			
		if(CMModelDefine.B.USE_GOOGLE_PRINT())
			mOfficePrintJob = new GoogleTextPrintAdapter(activity, editCtrl, FileUtils.getFileName(printPath));
		
		if(mOfficePrintJob != null)
			mOfficePrintJob.doPrint(activity);
	}
	
	public boolean isPossibleMakePdf(){
		// Before any print call there is no job, so this reports false.
		if(mOfficePrintJob == null)
			return false;
		
		return mOfficePrintJob.isPossibleMakePdf();
	}
	
	public void makePdf(){
		// Does nothing until a print call has stored a job.
		if(mOfficePrintJob == null)
			return;
		
		mOfficePrintJob.makePdf();
	}
}
