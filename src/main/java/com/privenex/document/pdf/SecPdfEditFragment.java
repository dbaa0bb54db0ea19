/*
 * PDF editor fragment that wires Sec-prefixed helpers. onCreateBase binds the EvBaseView from the
 * layout and creates the document-function, gesture and print helpers. onCreateExtension builds
 * the action bar from the path of the open document.
 */
package com.privenex.document.pdf;

import android.os.Bundle;

import com.privenex.document.baseframe.gesture.SecGestureEditCtrl;
import com.privenex.document.extention.actionbar.SecPhEditActionBar;
import com.privenex.document.function.SecDocViewExtFunction;
import com.privenex.document.function.print.SecPrintHelper;
import com.privenex.office.docview.EvBaseView;
import com.privenex.polarisoffice6.R;

/**
 * pdf 뷰어 프래그먼트
 * 
 * */
public class SecPdfEditFragment extends PdfEditorFragment {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void onCreateBase() {
		// The same EvBaseView instance is kept in both mSurfaceView and mView.
		mSurfaceView = (EvBaseView)findViewById(R.id.EvBaseView);
		mView = (EvBaseView)mSurfaceView;
		// Runs after the view is bound and before the three helpers are created.
		onCreateBaseExt();
		mDocFunction = new SecDocViewExtFunction(this);
		mGestureCtrl = new SecGestureEditCtrl(this);
		mPrintHelper = new SecPrintHelper(this);
	}
	
	
	@Override
	protected void onCreateExtension() {
		// mDocInfo must already be set here, or getOpenPath throws.
		mActionBar = new SecPhEditActionBar(this, mDocInfo.getOpenPath());
	}
	
	@Override
	public void onEditCopyCut(int top, int bottom, int left, String text, String html, int pageIdx) {
		super.onEditCopyCut(top, bottom, left, text, html, pageIdx);
	}
}
