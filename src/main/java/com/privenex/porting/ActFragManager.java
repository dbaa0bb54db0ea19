/*
 * Keeps one shared registry of open screens. Two lists hold activities and fragments, filled on
 * create and emptied on destroy. Two office lists are filled on resume and emptied on pause. Four
 * Object slots hold the home, viewer, text editor and slide show. Lifecycle hooks in PLActivity
 * and PLFragment feed the lists through getInstance, and the finish methods walk them to close
 * screens. The lists are public static, so any code can read or change them directly; only the
 * slots go through the instance.
 */
package com.privenex.porting;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

public class ActFragManager {

	/**
	 * Assigned by the constructor itself; getInstance creates the instance lazily on the first
	 * call that finds this null.
	 */
	public static ActFragManager mActFragManager ;
	
	public static ArrayList<Activity> activityList = new ArrayList<Activity>();
	public static ArrayList<PLFragment> fragmentActivityList = new ArrayList<PLFragment>();
	
	public static ArrayList<Activity> officeActivityList = new ArrayList<Activity>();
	public static ArrayList<FragmentActivity> officeFragmentActivityList = new ArrayList<FragmentActivity>();

	/**
	 * The slots are typed Object so the setters accept anything; the getters below cast the values
	 * back.
	 */
	protected Object m_oOfficeHomeActivity = null;
	protected Object m_oCurrentActivity = null;
	protected Object m_oCurrentTextEditor = null;
	protected Object m_oSlideShow = null;

	private ActFragManager() {
		mActFragManager = this;
		
		// Replaces the two lists with new empty ones, so entries added to them before the first
		// getInstance call are dropped; the two office lists are not reset.
		activityList = new ArrayList<Activity>();
		fragmentActivityList = new ArrayList<PLFragment>();
		
	}
	
	public static ActFragManager getInstance() {
		if (mActFragManager == null) {
			mActFragManager = new ActFragManager() ;
		}
		return mActFragManager ;
	} 

	public void setOfficeHomeActivity(Object val) {
		m_oOfficeHomeActivity = val;
	}

	public void setCurrentViewer(Object val) {
		m_oCurrentActivity = val;
	}

	public void setCurrentTextEditor(Object val) {
		m_oCurrentTextEditor = val;
	}

	public void setCurrentSlideShow(Object val) {
		m_oSlideShow = val;
	}

	/**
	 * The cast checks the type on read: a stored value that is not an Activity makes this throw
	 * ClassCastException, while null passes through.
	 */
	public Object getOfficeHome() {
		return (Activity)m_oOfficeHomeActivity;
	}

	public Object getCurrentViewer() {
		return (PLFragment)m_oCurrentActivity;
	}

	public Object getTextEditor() {
		return (PLFragment)m_oCurrentTextEditor;
	}

	public Object getSlideShow() {
		return (Activity)m_oSlideShow;
	}

	/**
	 * Finishes each slot that is set but leaves the fields unchanged, so isCurrentViewer keeps
	 * returning true until the setters are called with null.
	 */
	public void finishCurrentViewer() {
		if (m_oCurrentActivity != null) {
			((PLFragment)m_oCurrentActivity).finish();
		}
		if (m_oCurrentTextEditor != null) {
			((PLFragment)m_oCurrentTextEditor).finish();
		}
		if (m_oSlideShow != null) {
			((Activity)m_oSlideShow).finish();
		}
	}

	public boolean isCurrentViewer() {
		return (m_oCurrentActivity != null || m_oCurrentTextEditor != null || m_oSlideShow != null);
	}

	public void finishOfficeHomeActivity() {
		if (m_oOfficeHomeActivity != null) {
			((Activity)m_oOfficeHomeActivity).finish();
		}
	}
	
	
	/**
	 * Keeps at most one entry per class. The scan compares class names, not instances, so a second
	 * instance of an already listed class is not added. The loop keeps scanning after a match,
	 * which does not change the outcome.
	 */
	public void setCurrentActivity(Activity activity) {
		
		boolean bExist = false;
		for(Activity act : activityList) {
			 if (TextUtils.equals(act.getClass().getName(), activity.getClass().getName())) {
				 bExist = true;
			 }
		}
		if (!bExist) {
			activityList.add(activity);
		}
	} 
	
	/**
	 * Removes by equals, so only the exact instance that was added is affected; removing an
	 * instance that was skipped as a duplicate leaves the list unchanged.
	 */
	public void removeCurrentActivity(Activity activity) {
		activityList.remove(activity);
	}
	
	/**
	 * Finishes fragments first, then activities, but clears neither list, unlike
	 * finishAllActivity; for a PLFragment that does not override finish, the call does nothing.
	 */
	public void removeAllActivity() {
		for (PLFragment fragment : fragmentActivityList) {
			fragment.finish();
		}
		for (Activity act : activityList) {
			act.finish();
		}
	}
	
	public void setCurrentActivity(PLFragment activity) {
		
		boolean bExist = false;
		for(PLFragment act : fragmentActivityList) {
			 if (TextUtils.equals(act.getClass().getName(), activity.getClass().getName())) {
				 bExist = true;
			 }
		}
		if (!bExist) {
			fragmentActivityList.add(activity);
		}
	} 
	
	public void removeCurrentActivity(PLFragment activity) {
		fragmentActivityList.remove(activity);
	}
	
	/**
	 * Finishes activities before fragments and then empties both lists, so getActivityCount
	 * returns 0 afterwards.
	 */
	public void finishAllActivity() {
		for(Activity act : activityList) {
			act.finish();
		}
		for (PLFragment fragment : fragmentActivityList) {
			fragment.finish();
		}
		activityList.clear();
		fragmentActivityList.clear();
	}
	
	
	public void resumeActivity(Activity oActivity) {
		
		boolean bExist = false;
		
		for (Activity act : officeActivityList) {
			if (TextUtils.equals(act.getClass().getName(), oActivity.getClass().getName())) {
				bExist = true;
			}
		}
		
		if (!bExist) {
			officeActivityList.add(oActivity);
		}
	}
	
	/**
	 * The class-name check only decides whether remove is tried; remove itself matches by equals,
	 * so if the listed entry is another instance of the same class, nothing is removed.
	 */
	public void pauseActivity(Activity oActivity) {
		
		boolean bExist = false;
		
		for (Activity act : officeActivityList) {
			if (TextUtils.equals(act.getClass().getName(), oActivity.getClass().getName())) {
				bExist = true;
			}
		}
		
		if (bExist) {
			officeActivityList.remove(oActivity);
		}
	}
	
	/**
	 * Same add-once-per-class rule as the Activity overload, applied to the separate
	 * FragmentActivity list.
	 */
	public void resumeActivity(FragmentActivity oActivity) {

		boolean bExist = false;

		for (FragmentActivity act : officeFragmentActivityList) {
			if (TextUtils.equals(act.getClass().getName(), oActivity.getClass().getName())) {
				bExist = true;
			}
		}

		if (!bExist) {
			officeFragmentActivityList.add(oActivity);
		}
	}

	public void pauseActivity(FragmentActivity oActivity) {

		boolean bExist = false;

		for (FragmentActivity act : officeFragmentActivityList) {
			if (TextUtils.equals(act.getClass().getName(), oActivity.getClass().getName())) {
				bExist = true;
			}
		}

		if (bExist) {
			officeFragmentActivityList.remove(oActivity);
		}
	}
	
	/**
	 * Sums both office lists; with one resumed Activity and one resumed FragmentActivity this
	 * returns 2.
	 */
	public int getOfficeActivityCount() {
		return officeActivityList.size() + officeFragmentActivityList.size();
	}
	
	public int getActivityCount() {
		return activityList.size() + fragmentActivityList.size();
	}

	public void stopActivity(Activity oActivity) {
	}

	public void stopActivity(FragmentActivity oActivity) {
	}
}
