package com.privenex.engine.api.memo;

import android.content.Context;

import com.privenex.engine.api.BaseEngineAPI;

public abstract class MemoAPI extends BaseEngineAPI 
{

	// ================================================================================
	//
	//
	// 		Protected Memo Enum define
	//
	//
	// ================================================================================
	
	protected enum MemoCommandType 
	{
		/**
		 * Each constant's ordinal is the command code that IMemoCommand receives. Add new
		 * constants only at the end, because reordering changes which command is sent.
		 */
		IS_SHOW, // 0 <= 메모를 보여줄지 여부를 판단 관련 명령 
		SET_SHOW, // 1 <= 메모를 보여줄지 여부를 결정하는 명령(bShow를 true로 전달하면 보여주고 false로 전달하면 감추어줌)

		ADD, // 2 <= 해당 페이지에 메모를 추가하는 명령(메모를 한개만 추가할 수 있음) 
		SET_STRING, // 3 <= 기존 메모의 내용을 수정하는 명령
		DELETE, // 4 <= 메모를 삭제

		GET_STRING_COUNT, // 5 <= 문자열 갯수를 가져오는 명령어 
		GET_STRING, // 6 <= 메모 문자열을 가져오는 명령어
		GET_ID, // 7 <= 지정된 페이지와 위치에 메모가 있으면 해당 메모의 아이디를 가져오는 명령 (연산도 같이 처리해 줌) 		
		GET_ACTIVE_ID, // 8 <= 현재 퀵메모 바 상에 띄워져 있는(Active 되어 있는) 메모의 아이디를 가져오는 명령어 
		SET_ACTIVE_ID, // 9 <= 퀵메모 바를 띄우거나 감추는 명령어 

		GET_PREV, // 10 <= 이전 메모 가져오기 
		GET_NEXT, // 11 <= 다음 메모 가져오기
		GOTO_MEMO, // 12 <= 타임라인 강제 스크롤시 페이지 이동 

		GET_FIRST_ID, 	// 13 <= 문서내의 첫 메모의 ID값을 얻는다.
		GET_LAST_ID, 	// 14 <= 문서내의 마지막 메모의 ID값을 얻는다.

		DELETE_ALL, 	// 15 <= 모든 슬라이드의 메모를 모두 삭제한다
		POS_GET_ID,		// 16 <= X,Y좌표상의 메모 유무를 반환한다.
		
		RPLY_ADD,
		GET_PARENT_ID,

	} 
	

	///////////////////////////////////////////////////
	// 모든 메모 삭제할때 단위
	//////////////////////////////////////////////////
	protected enum SlideMemoDeleteType 
	{
		/**
		 * The ordinal is written into page_num for DELETE_ALL, so DELETE_ALL_SLIDE sends 0.
		 */
		DELETE_ALL_SLIDE, 		// 0 <= 모든 슬라이드 삭제
		DELETE_CURRENT_SLIDE, 	// 1 <= 현재 슬라이드 삭제
	}
	
	///////////////////////////////////////////////////
	// 메모 변수 
	//////////////////////////////////////////////////	
	protected int m_nActiveMemoId = -1;
	
	
	 
	// ================================================================================
	//
	//
	// 		MemoAPI implementation
	//
	//
	// ================================================================================
	
	private static volatile MemoAPI	mInstance = null;
	
	/**
	 * Package-private, so instances come only from getInstance.
	 */
	MemoAPI(){ }
	
	/**
	 * Lazily creates the one MemoImpl on first call. Every later call returns that same object.
	 */
	public static MemoAPI getInstance() 
	{
		if(mInstance == null) 
		{
			synchronized(MemoAPI.class) 
			{
				if(mInstance == null) {
					mInstance = new MemoImpl();
				}
			}
		}
		return mInstance;
	}
	
	// ================================================================================
	//
	//
	// 		MemoAPI define
	//
	//
	// ================================================================================
	
	//
	// 삽입 및 체크
	//
	public abstract void		insertMemo( Context ctContext, String strMemo);		// 활성화된 퀵메모 바를 강제로 띄워줌
	/**
	 * Only sheets (doc type 2) query the engine flag here. Every other type returns 0.
	 */
	public abstract int			hasMemo();	// 현재 위치에 메모가 있는지 여부를 체크하여 true/false 값을 얻어냄
	
	public abstract void		setMemo(String szStr);
	public abstract String		getMemo();
	
	//
	// 메모 관련 네비게이션
	//
	public abstract void		nextMemo();		// 메모가 연동되는 몇 가지 항목에 대하여 Next 동작을 수행함 
	public abstract void		prevMemo();	// 메모가 연동되는 몇 가지 항목에 대하여 Prev 동작을 수행함 
	public abstract void		setActiveMemoId(int nMemoId);
	public abstract int			getActiveMemoId();
	public abstract String		getActiveMemo(int nMemoId);
	public abstract boolean		isMemoEditable();
	public abstract int			getFirstMemoId();
	public abstract int			getLastMemoId();
	public abstract int			getMemoId();
	public abstract void		deleteAllMemo();
	public abstract void		deleteMemo();
	public abstract void		hideMemo();

	public abstract int			getNextMemoId();
	public abstract String		getMemoAuthor();
	public abstract String		getMemoDate();
	public abstract int			getMemoPageNum();
	public abstract int			getPrevMemoId();
	public abstract void		clearMemo();
	public abstract void		deleteCurrentSlideMemo();
	public abstract void		sheetNextFinish();
	public abstract void		sheetPreviousFinish();
	public abstract void		setMemoSetting();
	public abstract boolean		isShowMemo();
	public abstract void		setActiveSimpleMemoId(int nId);
	public abstract int[]		getSimpleMemoIdArray();	
	
}
