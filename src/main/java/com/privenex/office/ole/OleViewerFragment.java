/*
 * Read-only document viewer fragment for OLE content. It inflates main_viewer, whose root must be
 * an OfficeRootFrameLayout, hides the action bar and wires gesture and object handling onto the
 * document view. Engine events are routed back to this fragment. ON_LOAD_COMPLETE is turned into
 * an overridable onLoadComplete hook. The viewer never saves, finishes on back, and ends the
 * process when it is destroyed.
 */
package com.privenex.office.ole;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.privenex.common.event.OfficeRootFrameLayout;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.baseframe.gesture.PhGestureViewCtrl;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.document.function.PhDocViewExtFunction;
import com.privenex.document.function.print.PrintHelper;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.docview.EvBaseView;
import com.privenex.office.docview.gesture.DocumentGesture;
import com.privenex.office.docview.gesture.EvBaseGestureProc;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.FragmentInflatorFactory;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.InlineMenu.MainInlineMenu;

public class OleViewerFragment extends EvBaseViewerFragment implements PhTitleViewActionBar.ActionItemListener{
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The shared engine interface is first requested here with the application context; later
		// calls in this class use the no-argument form.
		EvInterface.getInterface(getApplicationContext());
		
		View root = FragmentInflatorFactory.inflatorFor(inflater,this).inflate(R.layout.main_viewer, container, false);
		if(root instanceof OfficeRootFrameLayout){
			OfficeRootFrameLayout frame = (OfficeRootFrameLayout)root;
			// The root forwards touch dispatches to this fragment; any other root type aborts
			// creation with IllegalArgumentException.
			frame.setOnDispatchTouchEvent(this);
		}else{
			throw new IllegalArgumentException("Office Root View is not OfficeRootFrameLayout.");
		}
		
		return root;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// If the base setup throws InitException, the fragment finishes and skips the gesture
		// wiring below.
		try{
			super.onActivityCreated(savedInstanceState);
			mActionBar.hide();
		}catch(DocumentFragment.InitException e){
			finish();
			return;
		}
		
		// The gesture processor works on the surface view, with the inline menu and object
		// processor attached as extensions, and is installed on mView, which is the same view.
		DocumentGesture gesture = new EvBaseGestureProc(mSurfaceView);
		BaseObjectProc objectproc = new BaseObjectProc(getActivity(),this,  mSurfaceView);
		gesture.setExtention(getInlineMenu());
		gesture.setExtension(objectproc);
		mView.setGesture(gesture);
	}
	@Override
	protected void onCreateBase() {
		// mSurfaceView and mView refer to one EvBaseView; onCreateBaseExt runs after both are set
		// and before the extension helpers are created.
		mSurfaceView = (EvBaseView)findViewById(R.id.EvBaseView);
		mView = (EvBaseView)mSurfaceView;
		
		onCreateBaseExt();
		
		// Extension
		mDocFunction = new PhDocViewExtFunction(this);
		mGestureCtrl = new PhGestureViewCtrl(this);
		mPrintHelper = new PrintHelper(this);
	}
	
	@Override
	protected void onCreateExtension() {
		// The action bar is built from the document's open path but is hidden in
		// onActivityCreated.
		mActionBar = new PhEditActionBar(this,mDocInfo.getOpenPath());
	}
	@Override
	public void setEngineListener() {
		// This fragment and mDocFunction are registered as the engine listeners, and the separate
		// listener slots are cleared.
		EvInterface.getInterface().ISetEngineListener(this, this, mDocFunction);
		EvInterface.getInterface().ISetListener(null, null, null);
	}

	@Override
	protected void setEngineClearListener() {
		EvInterface.getInterface().ISetEngineListener(null, null, null);
	}
	@Override
	public MainInlineMenu getInlineMenu() {
		// The menu is created once and cached. isShowEnabled returns false, so it is never shown,
		// and its other overrides do nothing.
		if(mViewerInlineMenu == null){
			mViewerInlineMenu = new MainInlineMenu(this,mView){
				@Override
				public boolean isShowEnabled() {
					return false;	//No InlineMenu in Viewer mode
				}

				@Override
				protected void setMainInlineMenuItem() {
					
				}

				@Override
				protected void disableMultiSelectionMode() {
					
				}
				
				@Override
				protected boolean updateSelectRect() {
					
					return false;
				}
			};
		}
		return mViewerInlineMenu;
	}

	@Override
	public void OnReadEmbedChart(int nChartType, int nImageId, int nDataLen, boolean bLastData) {
		
	}
	
	@Override
	public void onActivityEvent(PhBaseDefine.ActivityMsg eventId, int nParam1, int nParam2, int nParam3, int nParam4, Object... params) {
		switch (eventId) {
		
		// Load completion is handled here and not passed to super; every other event goes to the
		// base class.
		case ON_LOAD_COMPLETE:
			onLoadComplete();
			break;
		default:
			super.onActivityEvent(eventId, nParam1, nParam2, nParam3, nParam4, params);
			break;
		}
	}
	
	/**
	 * Empty in this class; the sheet viewer overrides it to build its tab bar.
	 */
	protected void onLoadComplete() {
		
	}
	@Override
	public void onActionBarEvent(int viewId) {
	}
	

	@Override
	public void onBackPressed() {
		finish();
	}
	

	@Override
	public boolean isViewMode() {
		return true;
	}

	@Override
	protected boolean shouldSave() {
		return false;
	}
	
	@Override
	public void onDestroy() {
		// Terminates the current process, taking down every component running in it.
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}
}
