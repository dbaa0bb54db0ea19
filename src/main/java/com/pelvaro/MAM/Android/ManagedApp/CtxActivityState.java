/*
 * Holds the per-activity flags and counters that CtxActivity's handlers read and update;
 * CtxActivity.invoke creates one per activity on its first hooked call and stores it as the
 * activity's object context.
 */
package com.pelvaro.MAM.Android.ManagedApp;

import android.content.ComponentName;
import android.content.Context;

import com.pelvaro.mdx.annotation.proguard.KeepPublicClassPublicMembers;

@KeepPublicClassPublicMembers
public class CtxActivityState {

	static public enum LifecyclePhase {
		IN_UNKNOWN,
		IN_ONCREATE,
		IN_ONSTART,
		IN_ONRESTART,
		IN_ONRESUME,
		IN_ONPAUSE,
		IN_ONSTOP,
		IN_ONDESTROY,
	};

	public String className;
	public String simpleName;
	public int id;
	/**
	 * Starts true when created, set by onStart and onResume, and returned by the pass-through
	 * handlers.
	 */
	public boolean bExecute;
	public boolean bStolen;
	public boolean bLauncher;
	public boolean bFinishStolenActivityNextStart;
	public boolean bLocked;
	public boolean bExported;
	public long onResumeTime;
	public boolean bExempted;

	public LifecyclePhase state;
	/**
	 * Raised by each onResume that returns true; instance state is saved and restored only when it
	 * is above zero.
	 */
	public int onResumeExecuteCount;
	public ComponentName componentName;
	
	public CtxActivityState(Context activity) {
	}

	@Override
	public String toString() {
		return "CtxActivityState{" +
				"className='" + className + '\'' +
				", simpleName='" + simpleName + '\'' +
				", id=" + id +
				", bExecute=" + bExecute +
				", bStolen=" + bStolen +
				", bLauncher=" + bLauncher +
				", bFinishStolenActivityNextStart=" + bFinishStolenActivityNextStart +
				", bLocked=" + bLocked +
				", bExported=" + bExported +
				", onResumeTime=" + onResumeTime +
				", state=" + state +
				", componentName=" + componentName +
				'}';
	}

}
