package com.privenex.common.broadcast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import draleVel.android.content.BroadcastReceiver;

public class CloseInstanceReceiver extends BroadcastReceiver {
	/*
	 * 변수 초기화시 반드시 setInternalCmdType 함수를 이용하여 초기화하도록 한다.
	 */
	private int mInternalCmdType;
	
	@Override
	public void ctx_onReceive( Context context, Intent intent ) {

		String action = citrix.android.content.Intent.getAction( intent );
		// The action is checked for null first because a bare intent may carry no action.
		if( action != null && action.equals( "com.privenex.polarisoffice7.CLOSE" ) ) {
			// An intent without "INTCMD" reads as -1, so it never matches unless the type was set
			// to -1. If setInternalCmdType was never called, the type is 0 and only "INTCMD" 0
			// closes the activity.
			if( citrix.android.content.Intent.getIntExtra( intent, "INTCMD", -1 ) == mInternalCmdType ) {
				((Activity) context).finish();
			}
		}
	}
	
	/**
	 * 특정 인스턴스 ID에 해당하는 엑티비티를 종료 하기 위해서는 엑티비티의 Type을 식별해줄 ID가 필요하다.<br>
	 *  
	 * @param type 브로드캐스트 메시지에 담아 보낼 타입
	 */
	public void setInternalCmdType( int type ) {
		// Call this before the receiver is registered. Otherwise the default 0 is the type that
		// gets matched.
		mInternalCmdType = type;
	}
}
