/*
 * Gives a video object its property setters and getters. Line, effect, 3D, fill, opacity, rotation
 * and resize calls go to a PropertyDelegate that belongs to this instance. Video looping,
 * multi-selection and grouping skip the delegate and call the inherited mEvInterface directly. The
 * loop flag is changed by reading the media info, editing it and writing it back. setLineStyle
 * does nothing, and isClickedSheetObject always reports false.
 */
package com.privenex.engine.api.property;

import com.privenex.office.evengine.EV;

class VideoImpl extends VideoAPI {
	/**
	 * Each VideoImpl creates its own delegate at construction, so property state kept by the
	 * delegate is not shared with other instances of this class.
	 */
	private PropertyDelegate mPropertyDelegate = new PropertyDelegate();
	
	/***********************************************
	 * Line
	 ***********************************************/	
	@Override	
	public void setLineWidth(int width) {
		mPropertyDelegate.setLineWidth(width);
	}
	@Override
	public void setLineColor(int color) {
		mPropertyDelegate.setLineColor(color);
	}
	@Override
	public void setLineDash(int dash) {
		mPropertyDelegate.setLineDash(dash);
	}
	@Override
	public void setLineStyle(int width, int style) {
		// not supported for video objects
	}
	@Override
	public void setLineOpacity(int opacity) {
		mPropertyDelegate.setLineOpacity(opacity);
	}

	
	/***********************************************
	 * parameter style, setter
	 ***********************************************/
	@Override
	public void setShadowPreset(ObjectAPI.ObjectShadow style) {
		mPropertyDelegate.setShapePreset(style);
	}	
	@Override
	public void setReflectionPreset(ObjectAPI.ObjectReflection style) {
		mPropertyDelegate.setReflectionPreset(style);		
	}
	@Override
	public void setOrder(ObjectAPI.ObjectOrder order) {
		mPropertyDelegate.setOrder(order);
	}
	@Override
	public void setTextWrap(ObjectAPI.ObjectTextWrap textwrap) {
		mPropertyDelegate.setTextWrap(textwrap);	
	}
	@Override
	public void setAlign(ObjectAPI.ObjectAlign align) {
		mPropertyDelegate.setAlign(align);
	}
	@Override
	public void setReflectionOpacity(int opacity) {
		mPropertyDelegate.setReflectionOpacity(opacity);		
	}
	@Override
	public void setReflectionSize(int size) {
		mPropertyDelegate.setReflectionSize(size);
	}
	@Override
	public void setNeonColor(int color) {
		mPropertyDelegate.setNeonColor(color);
	}
	@Override
	public void setNeonSize(int size) {
		mPropertyDelegate.setNeonSize(size);
	}
	@Override
	public void set3dRotation(ObjectAPI.Object3dRotation rotation) {
		mPropertyDelegate.set3dRotation(rotation);
	}
	
	@Override
	public void setOpacity(int opacity) {
		mPropertyDelegate.setOpacity(opacity);	
	}
	@Override
	public void setVideoRepeat(boolean repeat) {
		// Reads the whole media-info structure, changes only bLoop and hands the same object back,
		// so every other field goes back to the engine as it was returned.
		EV.MEDIA_INFO tMedia = mEvInterface.IGetMediaInfo();
		tMedia.bLoop = repeat;
		mEvInterface.ISetMediaInfo(tMedia);
	}
	@Override
	public boolean getVideoRepeatValue() {
		// Reads the loop flag from fresh media info on every call, so it reflects what the engine
		// reports now rather than any value cached here.
		EV.MEDIA_INFO tMedia = mEvInterface.IGetMediaInfo();
		return tMedia.bLoop;
	}
	
	
	
	
	@Override
	public void set3dFormat(ObjectAPI.Object3dFormat format) {
		mPropertyDelegate.set3dFormat(format);
	}
	@Override
	public void setFillColor(int color) {
		mPropertyDelegate.setFillColor(color);
	}
	@Override
	public void set3dFormatDepth(int depth) {
		mPropertyDelegate.set3dFormatDepth(depth);
	}

	/***********************************************
	 * parameter style, getter
	 ***********************************************/
	@Override
	public ObjectAPI.ObjectShadow getShadowStyle() {
		return mPropertyDelegate.getShadowStyle();
	}	
	@Override
	public ObjectAPI.ObjectReflection getReflectionPreset() {
		return mPropertyDelegate.getReflectionPreset();
	}
	@Override
	public ObjectAPI.ReflectionInfo getReflectionInfo() {
		// A new ReflectionInfo is created on each call and passed to the delegate, and the
		// delegate's return value is the result.
		return mPropertyDelegate.getReflectionInfo(new ObjectAPI.ReflectionInfo());
	}
	@Override
	public ObjectAPI.NeonInfo getNeonInfo() {
		// Same pattern as getReflectionInfo: a fresh NeonInfo per call, with the delegate's return
		// value passed through.
		return mPropertyDelegate.getNeonInfo(new ObjectAPI.NeonInfo());
	}
	@Override
	public ObjectAPI.Object3dFormat get3dFormatPreset() {
		return mPropertyDelegate.get3dFormatPreset();
	}
	@Override
	public float get3dFormatDepth() {
		return mPropertyDelegate.get3dFormatDepth();
	}
	@Override
	public ObjectAPI.Object3dRotation get3dRotationPreset() {
		return mPropertyDelegate.get3dRotationPreset();
	}
	
	@Override
	public int getOpaticy() {
		return mPropertyDelegate.getOpaticy();
	}
	@Override
	public ObjectAPI.ObjectFillSelector getFillSelector() {
		return mPropertyDelegate.getFillSelector();
	}
	
	
	
	@Override
	public long getFillColor() {
		return mPropertyDelegate.getFillColor();
	}

	
	/***********************************************
	 * parameter value
	 ***********************************************/
	@Override
	public void setRotation(int angle, int mode) {
		mPropertyDelegate.setRotation(angle, mode);
	}
	
	@Override
	public void setResize(int iWidth, int iHeight, boolean bUnit) {
		mPropertyDelegate.setResize(iWidth, iHeight, bUnit);
	}

	@Override
	public void setMultiSelection(boolean bEnable) {	
		// The boolean becomes the engine's integer flag: true sends 1 and false sends 0.
		if (bEnable)
			mEvInterface.ISetMultiSelect(1);
		else 
			mEvInterface.ISetMultiSelect(0);
	}
	
	@Override
	public void setObjectGroup(boolean bGroup) {
		// 1: group, 2: ungroup
		if (bGroup)
			mEvInterface.ISetFrameGroup(1);
		else 
			mEvInterface.ISetFrameGroup(2);
	}
	@Override
	public boolean isClickedSheetObject() {
		// Fixed at false for video objects; the engine is not queried.
		return false;
	}
}
