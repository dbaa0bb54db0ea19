/*
 * Carries out memo operations, branching on getDocType(). Type 2 calls the engine's sheet comment
 * methods directly. Other types fill the data object from getMemoCmdData() and send IMemoCommand
 * with a MemoCommandType ordinal, so the enum's constant order is the command numbering. The
 * active memo id lives in m_nActiveMemoId, where -1 means none, and delete, clear and set calls
 * keep it in step with the engine.
 */
package com.privenex.engine.api.memo;

import android.content.Context;

import com.privenex.common.UserName;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.porting.B2BConfig;

class MemoImpl extends MemoAPI 
{
	@Override
	public void insertMemo( Context ctContext, String strMemo) 
	{
		// Sheet에서는 삽입/수정 모두 해당 호출을 사용한다.
		if(getDocType() == 2)
		{			
			mEvInterface.ISheetInsertCommentText(strMemo);
		}
		else 
		{
			// Set current target : Add, Set
			EV.MEMO_CMD_DATA data = mEvInterface.getMemoCmdData();
			// SET_SHOW with bShow true makes memos visible before the ADD command is issued.
			data.bShow = true;
			mEvInterface.IMemoCommand(MemoCommandType.SET_SHOW.ordinal(), data);
			
			// A configured author takes precedence; only a null result falls back to the document
			// author.
			String strAuthor = B2BConfig.USE_SetMemoAuthor();
			if(strAuthor == null)
				data.szAuthor = UserName.getDocAuthor(ctContext);
			else
				data.szAuthor = strAuthor;
			
			// A null memo is sent as an empty string.
			data.strMemo = strMemo == null? "" : strMemo;
			mEvInterface.IMemoCommand(MemoCommandType.ADD.ordinal(), data);

		}
	}
	
	@Override
	public void nextMemo() 
	{
		if(getDocType() == 2)
		{			
			mEvInterface.IGetNextCommentText();
		}
		else 
		{ 
			// do not change current target
			EV.MEMO_CMD_DATA data = mEvInterface.getMemoCmdData();
			// Reads the active id through the singleton rather than this object's field.
			data.nMemoId = MemoAPI.getInstance().getActiveMemoId();
			mEvInterface.IMemoCommand(MemoCommandType.GOTO_MEMO.ordinal(), data);
		}
	}

	@Override
	public void prevMemo() 
	{
		if(getDocType() == 2)
		{			
			mEvInterface.IGetPrevCommentText();
		}
		else 
		{
			// do not change current target
			EV.MEMO_CMD_DATA data = mEvInterface.getMemoCmdData();
			data.nMemoId = MemoAPI.getInstance().getActiveMemoId();
			// Sends the same command and id as nextMemo; the data carries no direction.
			mEvInterface.IMemoCommand(MemoCommandType.GOTO_MEMO.ordinal(), data);
		}
	}

	@Override
	public void deleteMemo() 
	{
		if(getDocType() == 2)
			mEvInterface.ISheetDeleteCommentText();
		else 
		{
			EV.MEMO_CMD_DATA data = mEvInterface.getMemoCmdData();
			data.nMemoId = getActiveMemoId();
			mEvInterface.IMemoCommand(MemoCommandType.DELETE.ordinal(), data);
			// Resets the active id so later setMemo or navigation calls do not target the deleted
			// memo.
			setActiveMemoId(-1);
		}
	}

	@Override
	public String getMemo() 
	{
		if(getDocType() == 2)
			return mEvInterface.IGetCommentText();
		else 
			return null;
	}

	@Override
	public int hasMemo() 
	{
		// Documents other than sheets always report 0.
		if(getDocType() == 2)
			return mEvInterface.IBrGetFlag(256);
		else 
			return 0;
	}

	@Override
	public String getActiveMemo(int nMemoId) 
	{
		EV.MEMO_CMD_DATA data = mEvInterface.getMemoCmdData();
		data.nMemoId = nMemoId;
		// The memo is made active first, then GET_STRING fills strMemo for it; m_nActiveMemoId is
		// left unchanged.
		mEvInterface.IMemoCommand(MemoCommandType.SET_ACTIVE_ID.ordinal(), data);
		mEvInterface.IMemoCommand(MemoCommandType.GET_STRING.ordinal(), data);
		return data.strMemo;
	}

	@Override
	public boolean isMemoEditable() 
	{
		EV.MEMO_CMD_DATA data = mEvInterface.getMemoCmdData();
    	mEvInterface.IMemoCommand(MemoCommandType.IS_SHOW.ordinal(),data);
    	if(data.bShow) {
    		// Editable only when memos are shown and GET_ID finds one, meaning the returned id is
    		// not -1.
    		mEvInterface.IMemoCommand(MemoCommandType.GET_ID.ordinal(), data); 		
    		return (data.nMemoId != -1) ? true : false;
    	}
    	else 
    		return false;
	}

	@Override
	public int getFirstMemoId() 
	{
		EV.MEMO_CMD_DATA data = mEvInterface.getMemoCmdData();
		mEvInterface.IMemoCommand(MemoCommandType.GET_FIRST_ID.ordinal(), data);
		return data.nMemoId;
	}

	@Override
	public int getLastMemoId() 
	{
		EV.MEMO_CMD_DATA data = mEvInterface.getMemoCmdData();
		mEvInterface.IMemoCommand(MemoCommandType.GET_LAST_ID.ordinal(), data);
		return data.nMemoId;
	}

	@Override
	public int getMemoId() 
	{
		EV.MEMO_CMD_DATA data = mEvInterface.getMemoCmdData();
		mEvInterface.IMemoCommand(MemoCommandType.GET_ID.ordinal(), data);
		return data.nMemoId;
	}

	@Override
	public void setActiveMemoId(int nMemoId) 
	{
		// Updates only the local field; the engine is not told, unlike setActiveSimpleMemoId.
		m_nActiveMemoId = nMemoId;
	}

	@Override
	public void setMemo(String szStr) 
	{
		EV.MEMO_CMD_DATA data = mEvInterface.getMemoCmdData();
		data.strMemo = szStr;
		data.nMemoId = getActiveMemoId();
		mEvInterface.IMemoCommand(MemoCommandType.SET_STRING.ordinal(), data);
		// setMemo, hideMemo and clearMemo clear the data after their command; the other methods
		// leave their fields set on it.
		data.clear();
	}

	@Override
	public void hideMemo() 
	{
		EV.MEMO_CMD_DATA data = mEvInterface.getMemoCmdData();
		data.nMemoId = -1;
		mEvInterface.IMemoCommand(MemoCommandType.SET_ACTIVE_ID.ordinal(), data);
		data.clear();
	}

	@Override
	public int getActiveMemoId() 
	{
		return m_nActiveMemoId;
	}

	@Override
	public int getNextMemoId() 
	{
		EV.MEMO_CMD_DATA data = mEvInterface.getMemoCmdData();
		data.nMemoId = getActiveMemoId();
		data.page_num = 0;
		// page_num is set to 0 before the query; the result is read back from nMemoId.
		mEvInterface.IMemoCommand(MemoCommandType.GET_NEXT.ordinal(), data);
		return data.nMemoId;
	}

	@Override
	public String getMemoAuthor() 
	{
		EV.MEMO_CMD_DATA data = mEvInterface.getMemoCmdData();
		// No command is issued here, so author, date and page are whatever the data object
		// currently holds.
		return data.szAuthor;
	}

	@Override
	public String getMemoDate() 
	{
		EV.MEMO_CMD_DATA data = mEvInterface.getMemoCmdData();
		return data.szDate;
	}

	@Override
	public int getMemoPageNum() 
	{
		EV.MEMO_CMD_DATA data = mEvInterface.getMemoCmdData();
		return data.page_num;
	}

	@Override
	public int getPrevMemoId() 
	{
		EV.MEMO_CMD_DATA data = mEvInterface.getMemoCmdData();
		data.nMemoId = getActiveMemoId();
		data.page_num = 0;
		mEvInterface.IMemoCommand(MemoCommandType.GET_PREV.ordinal(), data);
		return data.nMemoId;
	}

	@Override
	public int[] getSimpleMemoIdArray() 
	{
		return mEvInterface.IGetMemoIDArray();
	}

	@Override
	public void clearMemo() 
	{
		// Resets both the local active id and the engine's active memo, whereas hideMemo resets
		// only the engine's.
		setActiveMemoId(-1);
		EV.MEMO_CMD_DATA data = mEvInterface.getMemoCmdData();
		data.nMemoId = -1;
		mEvInterface.IMemoCommand(MemoCommandType.SET_ACTIVE_ID.ordinal(), data);
		data.clear();
	}

	@Override
	public void deleteAllMemo() 
	{
		// slide
		if (getDocType() == 3) 
		{
			EV.MEMO_CMD_DATA data = mEvInterface.getMemoCmdData();
			// page_num carries the delete scope, here ordinal 0. Types 1 and 6 send DELETE_ALL
			// without setting it, and other types do nothing.
			data.page_num = SlideMemoDeleteType.DELETE_ALL_SLIDE.ordinal();
			mEvInterface.IMemoCommand(MemoCommandType.DELETE_ALL.ordinal(), data);
			setActiveMemoId(-1);
		}
		// word, pdf
		else if (getDocType() == 1 || getDocType() == 6)
		{
			EV.MEMO_CMD_DATA data = mEvInterface.getMemoCmdData();
			mEvInterface.IMemoCommand(MemoCommandType.DELETE_ALL.ordinal(), data);
			setActiveMemoId(-1);
		}
	}

	@Override
	public void deleteCurrentSlideMemo() 
	{
		EV.MEMO_CMD_DATA data = mEvInterface.getMemoCmdData();
		// Sends the current page number in page_num, not a SlideMemoDeleteType ordinal.
		data.page_num =EvInterface.getInterface().IGetConfig().nCurPage;
		mEvInterface.IMemoCommand(MemoCommandType.DELETE_ALL.ordinal(), data);
		setActiveMemoId(-1);		
	}

	@Override
	public void sheetPreviousFinish() 
	{
		mEvInterface.IGetLastCommentText();
	}

	@Override
	public void sheetNextFinish() 
	{
		mEvInterface.IGetFirstCommentText();
	}

	@Override
	public void setMemoSetting() {
		EV.MEMO_CMD_DATA data = mEvInterface.getMemoCmdData();
		mEvInterface.IMemoCommand(MemoCommandType.IS_SHOW.ordinal(), data);
		// Toggles visibility: if IS_SHOW reports true, SET_SHOW is sent with false, and vice
		// versa.
		data.bShow = !data.bShow;
		mEvInterface.IMemoCommand(MemoCommandType.SET_SHOW.ordinal(), data);
	}

	@Override
	public boolean isShowMemo() {
		EV.MEMO_CMD_DATA data = mEvInterface.getMemoCmdData();
		mEvInterface.IMemoCommand(MemoCommandType.IS_SHOW.ordinal(), data);
		return data.bShow;
	}

	@Override
	public void setActiveSimpleMemoId(int nId) {
		EV.MEMO_CMD_DATA data = mEvInterface.getMemoCmdData();
		data.nMemoId = nId;
		mEvInterface.IMemoCommand(MemoCommandType.SET_ACTIVE_ID.ordinal(), data);
		// Sets both the engine's active memo and the local field.
		setActiveMemoId(nId);
	}
}
