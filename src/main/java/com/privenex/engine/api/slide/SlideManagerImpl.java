/*
 * Carries slide-editing requests from the SlideManagerAPI contract to the engine interface in the
 * inherited mEvInterface, and keeps no state of its own. Cut, copy, delete and duplicate of normal
 * slides, and cut, copy and paste of master slides, read the engine's page list and pass it to
 * ISlideManage together with a MANAGER_TYPE ordinal. Master and layout edits go through
 * ISetMasterLayoutFunc with a MASTER_FUNC_TYPE ordinal, and navigation goes through IMovePage.
 * Enum ordinals are sent as plain numbers, so reordering those enums changes what the engine is
 * asked to do.
 */
package com.privenex.engine.api.slide;

import com.privenex.office.evengine.EV;

/**
 * @brief 슬라이드 관련 엔진 구현을 위한 클래스
 */
public class SlideManagerImpl extends SlideManagerAPI {

	public SlideManagerImpl() {
		 super();
	}

	@Override
	public boolean canDuplicate() {
		// Returns true only when the engine flag read with argument 0 equals exactly 1; any other
		// value, including other nonzero ones, gives false.
		return mEvInterface.IBrGetFlag(0) == 1;
	}

	@Override
	public void doDuplicate() {
		mEvInterface.IEditDocument(5, 0, null, 0);
	}

	@Override
	public void slideCut(int pageIndex) {
		// The page list is read from the engine on each call rather than kept in a field, so every
		// ISlideManage call receives the list as the engine holds it at that moment.
		EV.PPTSLIDE_PAGE_LIST oPageList = mEvInterface.EV().getPptslidePageList();
		mEvInterface.ISlideManage(MANAGER_TYPE.CUT.ordinal(), pageIndex, TEMPLATE_TYPE.NONE.ordinal(), 0, 0, oPageList);
	}

	@Override
	public void slideCopy(int pageIndex) {
		EV.PPTSLIDE_PAGE_LIST oPageList = mEvInterface.EV().getPptslidePageList();
		mEvInterface.ISlideManage(MANAGER_TYPE.COPY.ordinal(), pageIndex, TEMPLATE_TYPE.NONE.ordinal(), 0, 0, oPageList);
	}

	@Override
	public void slidePaste(int pageIndex) {
		mEvInterface.IEditDocument(8, 3, null, 0);
	}

	@Override
	public void slideDelete(int pageIndex, int targetIndex) {
		EV.PPTSLIDE_PAGE_LIST oPageList = mEvInterface.EV().getPptslidePageList();
		// After the delete, the engine moves to targetIndex using the same first IMovePage
		// argument, 6, as every other navigation call in this class, so the caller chooses which
		// page is shown next.
		mEvInterface.ISlideManage(MANAGER_TYPE.DELETE.ordinal(), pageIndex, TEMPLATE_TYPE.BLANK.ordinal(), 0, 0, oPageList);
		mEvInterface.IMovePage(6, targetIndex);
	}

	@Override
	public void slideDuplication(int pageIndex, int targetIndex) {
		EV.PPTSLIDE_PAGE_LIST oPageList = mEvInterface.EV().getPptslidePageList();
		mEvInterface.ISlideManage(MANAGER_TYPE.DUPLICATE.ordinal(), pageIndex, TEMPLATE_TYPE.BLANK.ordinal(), 0, 0, oPageList);
		// Navigation goes one past the given index: with targetIndex 2 the engine is moved to page
		// 3.
		mEvInterface.IMovePage(6, targetIndex + 1);
	}

	@Override
	public void slideHide(int pageIndex, boolean hideFlag) {
		mEvInterface.ISetSlideHide(pageIndex, hideFlag);
	}

	@Override
	public void slideMove(int pageIndex) {
		// The move is skipped when pageIndex already equals the engine's current page, so repeated
		// calls for the same slide issue no IMovePage.
		if(mEvInterface.IGetConfig().nCurPage != pageIndex) {
			mEvInterface.IMovePage(6, pageIndex);
		}
	}

	/** 마지막 페이지 이동*/
	@Override
	public void slideLastPageMove() {
		// Passes the engine's total page count unchanged as the page argument; with 10 pages the
		// call is IMovePage(6, 10).
		mEvInterface.IMovePage(6, mEvInterface.IGetConfig().nTotalPages);
	}

	@Override
	public void masterSlideCut(int pageIndex, int masterIndex, int layoutIndex){
		EV.PPTSLIDE_PAGE_LIST oPageList = mEvInterface.EV().getPptslidePageList();
		mEvInterface.ISlideManage(MANAGER_TYPE.CUT.ordinal(), pageIndex, TEMPLATE_TYPE.NONE.ordinal(), masterIndex, layoutIndex, oPageList);
	}

	@Override
	public void masterSlideCopy(int pageIndex, int masterIndex, int layoutIndex){
		EV.PPTSLIDE_PAGE_LIST oPageList = mEvInterface.EV().getPptslidePageList();
		mEvInterface.ISlideManage(MANAGER_TYPE.COPY.ordinal(), pageIndex, TEMPLATE_TYPE.NONE.ordinal(), masterIndex, layoutIndex, oPageList);
	}

	@Override
	public void masterSlidePaste(int pageIndex, int masterIndex, int layoutIndex){
		EV.PPTSLIDE_PAGE_LIST oPageList = mEvInterface.EV().getPptslidePageList();
		mEvInterface.ISlideManage(MANAGER_TYPE.PASTE.ordinal(), pageIndex, TEMPLATE_TYPE.NONE.ordinal(), masterIndex, layoutIndex, oPageList);
	}

	@Override
	public void masterSlideDelete(){
		mEvInterface.ISetMasterLayoutFunc(MASTER_FUNC_TYPE.LAYOUT_DELETE.ordinal(), 0);
	}

	@Override
	public void masterSlideInsert(){
		mEvInterface.ISetMasterLayoutFunc(MASTER_FUNC_TYPE.MASTER_INSERT.ordinal(), 0);
	}

	@Override
	public void masterSlideLayoutInsert(){
		mEvInterface.ISetMasterLayoutFunc(MASTER_FUNC_TYPE.LAYOUT_INSERT.ordinal(), 0);
	}

	@Override
	public void masterSlideElementInsert(int elementIndex){
		mEvInterface.ISetMasterLayoutFunc(MASTER_FUNC_TYPE.MASTER_ELEMENT.ordinal(), elementIndex);
	}

	@Override
	public boolean canMasterSlideDelete(int masterIndex, int layoutIndex) {
		// Deletion is allowed only when the engine reports that no page uses this master and
		// layout pair.
		return !mEvInterface.IIsUsedLayoutPage(masterIndex, layoutIndex);
	}
}
