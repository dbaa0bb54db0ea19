/*
 * Hosts the document surface inside a RelativeLayout and wires it to the engine interface. Every
 * constructor inflates the layout, looks up the EvBaseView, builds the file, draw and gesture
 * helpers, and registers the draw and file helpers as engine listeners. openDocument then builds
 * the edit info and inline menu and attaches them to the gesture handler; only after that can
 * listeners be set. The object processor and pen function are created on first request and cached.
 */
package com.privenex.office.docview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.privenex.office.DocumentOpenInfo;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.PhDocEditInfo;
import com.privenex.office.PolarisOfficeOpenInfoInterface;
import com.privenex.office.docview.gesture.EvViewGestureProc;
import com.privenex.office.docview.object.BaseObjectProc;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;

public class DocView extends RelativeLayout implements PolarisOfficeOpenInfoInterface.OpenInfoInterface, DocViewControl{

	private View mView;
	
	private Context mContext;
	private EvBaseView mOfficeView;
	
	private PhDocEditInfo mDocInfo;

	private EvInterface mInterface;
	
	private DocViewFileFunction mOpenFunction;
	private DocViewDrawFunction mDrawFunction;
	private DocViewPenDrawFunction mPenDrawFunction;
	private EvViewGestureProc mGestureProc;
	private DocViewInlineMenuFunction mInlineMenuFunction; 
	private BaseObjectProc mObjectProc;
	
	public DocView(Context context) {
		super(context);
		onCreateView(context);
	}

	public DocView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onCreateView(context);
	}

	public DocView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		onCreateView(context);
	}
	
	private void onCreateView(Context context)
	{
		mContext = context;
		// inflate with a non-null root attaches the layout to this view and returns it, so mView
		// is this layout.
		if(mView == null)
		{
			LayoutInflater inflator = LayoutInflater.from(mContext);
			mView = inflator.inflate(R.layout.doc_view, this);
		}
		
		mOfficeView = (EvBaseView) citrix.android.view.View.findViewById(mView, R.id.EvBaseView);
		
		// Order matters here. The helpers receive mOfficeView, so the lookup must come first, and
		// setEngineListener registers helpers that init creates.
		init();	// init core
		setEngineListener(); // setting function
		mOfficeView.setGesture(mGestureProc);
	}

	private void init()
	{
		mInterface =  EvInterface.getInterface(mContext);
		mOpenFunction = new DocViewFileFunction(mContext, mOfficeView, mInterface);
		mDrawFunction = new DocViewDrawFunction(mContext, mOfficeView, mInterface);
		mGestureProc = new EvViewGestureProc(mOfficeView);		
	}
	
	@Override
	public BaseObjectProc getObjectProc() { 
		
		if(mObjectProc != null)
			return mObjectProc;
		
		// Built once with this view and the surface. The same instance is later handed to the
		// gesture handler in openDocument.
		mObjectProc = new BaseObjectProc(mContext, this, mOfficeView);
		return mObjectProc;
	}
	
	@Override
	public void openDocument(DocumentOpenInfo docOpen)
	{
		// Each call replaces the edit info, inline menu and gesture extensions with new ones based
		// on the document type.
		mDocInfo = new PhDocEditInfo(mContext, docOpen);
		mOfficeView.setDocInfo(mDocInfo);
		
		mInlineMenuFunction = new DocViewInlineMenuFunction(
				DocViewInlineMenuFunction.getMainInlineMenuItem(this, mOfficeView , mDocInfo.getDocType()));
		
		mGestureProc.setExtention(mInlineMenuFunction);
		mGestureProc.setExtension(getObjectProc());
	}
	
	@Override
	public void closeDocument()
	{
		// Only the engine is closed; mDocInfo and the helpers stay set.
		mInterface.IClose();
	}
	
	@Override
	public PhDocEditInfo getDocInfo()
	{
		return mDocInfo;
	}

	@Override
	public void onActivityEvent(PhBaseDefine.ActivityMsg msg, int param1, int param2, int param3, int param4, Object... object) {}
	
	@Override
	public void finishByMultipleLauncher(int time) {}
	
	/**
	 * 
	 * Method used to change the listener
	 * - Listener returns the process according to the function
	 * 
	 *
	 * */
	@Override
	@Deprecated
	public void setDocViewListener(DocViewBaseInterface.DocViewDrawInterface drawInterface, DocViewBaseInterface.onEditCallback editCallback)
	{
		// Must follow openDocument, which creates both mDocInfo and the inline menu used below;
		// otherwise this throws.
		if(mDocInfo == null)
			throw new IllegalStateException("Document Open Info cannot setting");
		
		mOpenFunction.setDocViewDrawInterface(drawInterface);
		mDrawFunction.setDocViewDrawListener(drawInterface);
		mInlineMenuFunction.setDocViewEditCallbackListener(editCallback);
	}
	
	/**
	 * Setting listener function for document open, draw, 
	 * */
	private void setEngineListener()
	{
		mInterface.ISetEngineListener(null, mDrawFunction, mOpenFunction);
	}
	
	@Override
	public boolean isBitmapReady() {
		return mDrawFunction.isBitmapReady();
	}
	
	@Override
	public DocViewBaseInterface.DocumentFileFunction getDocFileFunction()
	{
		return mOpenFunction;
	}
	
	@Override
	public DocViewPenDrawInterface getPenFunction()
	{
		// Created on first request and reused afterwards.
		if(mPenDrawFunction == null)
			mPenDrawFunction = new DocViewPenDrawFunction(mInterface);
		
		return mPenDrawFunction;
	}
	
	/**
	 * edit function
	 * */
	
	@Override
	public EditFunction createEditFunction(Context context,
			DocViewBaseInterface.onEditCallback editCallback)
	{
		// Delegates to the file helper, which also holds the edit function returned by
		// getEditFuction.
		return mOpenFunction.CreateEditFunction(context, editCallback);
	}	
	
	@Override
	public EditFunction getEditFuction()
	{
		return mOpenFunction.getEditFunction();
	}
}
