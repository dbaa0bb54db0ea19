/*
 * Runs the document editor's edit panel and a shared list of recently used colors. On tablets the
 * panel is an EditPanelPopupWindow. Otherwise it is an inline LinearLayout paired with a spacer of
 * the same height, and a translate animation slides it out of view when it is hidden. Color-picker
 * and wheel-button events go to whichever content panels (text, shape, table, image, chart, video)
 * have been created; color events reach only those that report themselves inflated. The
 * recent-color list holds eight entries, most recent first, stored as 64 ASCII hex characters in
 * recent_color.dat; getRecentColor reads it and saveRecentColor rewrites it.
 */
package com.privenex.polarisoffice6.panel;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privenex.base.CMLog;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.event.BTKeyEventListener;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.document.slide.PPTMainFragment;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.evengine.E;
import com.privenex.office.sheet.functions.sheettabbar.SheetTabBarDefine;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileInputStream;
import com.privenex.porting.PLFileOutputStream;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

public class EditPanelMain implements EvBaseE.EV_WHEEL_BUTTON_TYPE, LocaleChangeListener, BTKeyEventListener.onBTKeyListener, E.EV_EDIT_OBJECT_TYPE, EditPanelInflateListener {

	/**
	 * Index into mViews of the content panel shown at the head. It is -1 until set, and
	 * refleshPanel reads mViews at this index.
	 */
	int mHeadIndex = -1;
	
	/**
	 * Pixel height taken from mPanelLayout just before hiding, used as the slide distance of the
	 * hide animation.
	 */
	int mPanelLayoutHeight = -1;
	public DocumentFragment mFragment = null;
	public Activity mActivity = null;
	/**
	 * Spacer whose height changeHeight keeps equal to mPanelLayout's; the hide animation sets it
	 * to GONE when it starts.
	 */
	LinearLayout	mPanelDummy	 = null;
	LinearLayout 	mPanelLayout = null;
	EditPanelPopupWindow mPopupWindow = null;
	EditPanelCommand mCmd = null;

	/**
	 * hidePanel resets this to null on every call, so each hide builds a new animation sized to
	 * the panel's current height.
	 */
	TranslateAnimation mHideAnimation = null;

	// Normal Content
	EditPanelTextFont  mTextFont  = null;
	/**
	 * Content-panel fields stay null until created, and the dispatch methods below skip any that
	 * are null.
	 */
	EditPanelTextPara  mTextPara  = null;
	EditPanelImageFormat mImageFormat = null;
	EditPanelImageFormat mVideoFormat = null;
	EditPanelChartChart mChartType = null;
	EditPanelChartLayout mChartLayout = null;
	EditPanelChartFormat mChartFormat = null;
	EditPanelTextFont  mShapeFont = null;
	EditPanelTextPara  mShapePara = null;
	EditPanelShapeFormat mShapeFormat = null;	
	EditPanelTextFont  mTableFont  = null;
	EditPanelTextPara  mTablePara  = null;
	EditPanelTableFormat mTableCellFormat = null;
	EditPanelTableFormat mTableFormat = null;
	EditPanelTextFont  mMultiShapeFont  = null;
	EditPanelTextPara  mMultiShapePara  = null;
	EditPanelShapeFormat mMultiShapeFormat = null;
	
	EditPanelShapeFormat mMultiLineFormat = null;
	EditPanelShapeFormat mLineFormat = null;
	EditPanelShapeFormat mFreeFormLineFormat = null;
	
	EditPanelInsertShape mInsertShape = null;
	
	// ExtraContent
	View[] mViews = new View[5];
	
	/**
	 * Chooses between the popup path and the inline-layout path in hidePanel and changeHeight.
	 */
	private boolean mIsTablet = false;
	/**
	 * Set in hidePanel before the animation starts and read later in its end callback, so the
	 * callback sees the orientation from when the hide began.
	 */
	private boolean mIsPortrait = false;
	
	/*
	 * public method
	 */
	
	/** hide panel */
	public void hidePanel() {
		// Hiding an already hidden panel returns here, so the command reset, style reset and
		// animation do not run again.
		if(!isShown())
			return;

		mCmd.Reset();
		
		if(mInsertShape != null) {
			mInsertShape.initStyle();
		}
		
		if(mHideAnimation != null) {
			mHideAnimation.cancel();
			mHideAnimation = null;
		}
		
		Configuration cfg = citrix.android.app.Activity.getResources(mActivity).getConfiguration();
		mIsPortrait = cfg.orientation == Configuration.ORIENTATION_PORTRAIT;
		if (mIsTablet == true) {
			// 확장 패널
			mPopupWindow.dismiss();

			// When the document type is 2, the fragment is cast to SheetEditorFragment and its
			// sheet tab bar is shown again once the popup is dismissed.
			if(mFragment.getDocInfo().getDocType() == 2)
				((SheetEditorFragment)mFragment).onSheetTabBarEvent(SheetTabBarDefine.SheetTabBarCmd.SHOW);
			
		} else {
			// 기본 패널
			if(mHideAnimation == null){
				// The panel slides down by its own height. For a 600 px panel, the Y offset moves
				// from 0 to 600 over 200 ms, which carries it fully below its resting place.
				mPanelLayoutHeight = mPanelLayout.getHeight();
				mHideAnimation = new TranslateAnimation(0, 0, 0, mPanelLayoutHeight);
				mHideAnimation.setDuration(200);
				mHideAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						// The spacer is removed as soon as the slide starts, so the content above
						// can take its space while the panel moves away.
						if(mPanelDummy != null) {
							mPanelDummy.setVisibility(View.GONE);
						}
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// A TranslateAnimation only moves the drawing, so the panel must be set to
						// GONE at the end or it would reappear in place.
						if(mPanelLayout != null) {
							mPanelLayout.setVisibility(View.GONE);
						}
						
						if(mFragment.getDocInfo().getDocType() == 2)
							((SheetEditorFragment)mFragment).onSheetTabBarEvent(SheetTabBarDefine.SheetTabBarCmd.SHOW);
						
						// Only in landscape are the main action bar and the ruler restored after
						// the panel is gone.
						if (!mIsPortrait)
						{
							if (((EvBaseViewerFragment) mFragment).getMainActionBar() != null) {
								((EvBaseViewerFragment) mFragment).getMainActionBar().show();
								mFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_SHOW_RULER_RESTORE, 0, 0, 0, 0);
							}
								
						}
						// A PPTMainFragment whose getOrientation() returns 2 shows its slide
						// manager again after the hide.
						if (mFragment instanceof PPTMainFragment && ((PPTMainFragment)mFragment).getOrientation()==2)
						{
							((PPTMainFragment)mFragment).onShowLSlideManage();

						}
						
					}
				});
			}
			mPanelLayout.startAnimation(mHideAnimation);
			mPanelLayout.clearFocus();
			
		}
		
		// Focus goes back to the document surface and the soft keyboard is forced hidden with
		// resize mode, on both the tablet and phone paths.
		mFragment.getSurfaceView().requestFocus();
		
		// input mode reset
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Sends a user-interaction notification only when B2BConfig enables it.
		if(B2BConfig.USE_UserInteraction_Notification()) {
			B2BConfig.notifyUserInteraction();
		}
	}
	
	/** refresh panel contents */
	public void refleshPanel() {

		// Skips the refresh while the inline panel exists but is not visible. If mPanelLayout is
		// null, the refresh still goes ahead.
		if (mPanelLayout != null && mPanelLayout.getVisibility() != View.VISIBLE)
			return;
		if (mViews[mHeadIndex] == null) {
			return;
		}
		// set Ui
		((EditPanelContentBase) mViews[mHeadIndex]).cmdUI();
	}

	/**
	 * True when either the inline panel is visible or the tablet popup is showing.
	 */
	public boolean isShown() {
		if ((mPanelLayout != null && mPanelLayout.getVisibility() == View.VISIBLE)
				|| (mPopupWindow != null && mPopupWindow.isShowing())) {
			return true;
		}

		return false;
	}

	public void changeHeight(int currentOrientation) {
		// Applies to phones only: 205 dp in landscape, 305 dp otherwise, converted to pixels. The
		// same height goes to both the panel and its spacer so they stay matched. Tablets are left
		// unchanged.
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			if(!mIsTablet) {
				int height = Utils.dipToPixel(mActivity, 205.0F);
				RelativeLayout.LayoutParams panelParam = (RelativeLayout.LayoutParams) mPanelLayout.getLayoutParams();
				panelParam.height = height;
				mPanelLayout.setLayoutParams(panelParam);
				
				LinearLayout.LayoutParams dummyParam = (LinearLayout.LayoutParams) mPanelDummy.getLayoutParams();
				dummyParam.height = height;
				mPanelDummy.setLayoutParams(dummyParam);
			}
		} else {
			if(!mIsTablet) {
				int height = Utils.dipToPixel(mActivity, 305.0F);
				RelativeLayout.LayoutParams panelParam = (RelativeLayout.LayoutParams) mPanelLayout.getLayoutParams();
				panelParam.height = height;
				mPanelLayout.setLayoutParams(panelParam);
				
				LinearLayout.LayoutParams dummyParam = (LinearLayout.LayoutParams) mPanelDummy.getLayoutParams();
				dummyParam.height = height;
				mPanelDummy.setLayoutParams(dummyParam);
			}
		}
	}

	/**
     * 패널의 내용을 업데이트 한다. ChartLayout의 정보가 변경된 경우 Inflate 되어있으면 패널의 내용을 업데이트 한다.
     */
    public void updatePanel(int id, String text) {
        
        // Chart label ids go to the chart-layout panel if it exists; the chart-type anchor id
        // refreshes the chart-type panel.
        if (id == R.id.slide_text_label || id == R.id.slide_text_label_x || id == R.id.slide_text_label_y) {
            if (mChartLayout != null) {
                mChartLayout.updateUI(id, text);
            }
        } else if(id == R.id.anchor_chart_type) {
        	mChartType.updateUI(0);
        }
    }
	
	@Override
	public void onChangeColorPicker(int cpbutton, int color) {

		// Colors from the default palette never enter the recent list, and panels are told
		// isRecentColor = false for them.
		int[] defaultColorList = citrix.android.app.Activity.getResources(mActivity).getIntArray(R.array.edit_panel_color_list_default);
		boolean isRecentColor = true;
		for(int c: defaultColorList) {
			if(c == color) {
				isRecentColor = false;
				break;
			}
		}
		if(isRecentColor) {
			int[] recentColors = getRecentColor(mActivity);
			int index = -1;
			for(int i=0; i<recentColors.length; i++) {
				if(recentColors[i] == color) {
					index = i;
					break;
				}
			}
			
			// A color already at the front needs no reordering and no write, and it is then
			// reported to panels as not recent.
			if(index == 0) {
				isRecentColor = false;
			} else if(index == -1) {
				// For a new color, every entry shifts right one slot and the last one drops off.
				// Example: [A..H] with new X becomes [X,A,B,C,D,E,F,G].
				for(int i=recentColors.length-1; i>=0; i--) {
					if(i == 0) {
						recentColors[0] = color;
					} else {
						recentColors[i] = recentColors[i-1];
					}
				}
				saveRecentColor(recentColors, mActivity);
			} else {
				// For a color found at index i, only slots 0..i shift. Example: E at index 4 turns
				// [A,B,C,D,E,F,G,H] into [E,A,B,C,D,F,G,H] without losing an entry.
				for(int i=index; i>=0; i--) {
					if(i == 0) {
						recentColors[0] = color;
					} else {
						recentColors[i] = recentColors[i-1];
					}
				}
				saveRecentColor(recentColors, mActivity);
			}
		}

		// Normal Content
		if(mTextFont != null)
		{
			// Uninflated panels are skipped. isRecentColor is true only when the stored recent
			// list was just rewritten.
			if(mTextFont.isReadyInfalted())
				mTextFont.updateByColorPicker(isRecentColor, cpbutton, color);
		}
		if(mShapeFont != null)
		{
			if(mShapeFont.isReadyInfalted())
				mShapeFont.updateByColorPicker(isRecentColor, cpbutton, color);
		}
		if(mMultiShapeFont != null)
		{
			if(mMultiShapeFont.isReadyInfalted())
				mMultiShapeFont.updateByColorPicker(isRecentColor, cpbutton, color);
		}
		if(mTableFont != null)
		{
			if(mTableFont.isReadyInfalted())
				mTableFont.updateByColorPicker(isRecentColor, cpbutton, color);
		}
		if(mImageFormat != null)
		{
			if(mImageFormat.isReadyInfalted())
				mImageFormat.updateByColorPicker(isRecentColor, cpbutton, color);
		}
		if(mShapeFormat != null)
		{
			if(mShapeFormat.isReadyInfalted())
				mShapeFormat.updateByColorPicker(isRecentColor, cpbutton, color);
		}
		if(mLineFormat != null)
		{
			if(mLineFormat.isReadyInfalted())
				mLineFormat.updateByColorPicker(isRecentColor, cpbutton, color);
		}
		if(mMultiShapeFormat != null)
		{
			if(mMultiShapeFormat.isReadyInfalted())
				mMultiShapeFormat.updateByColorPicker(isRecentColor, cpbutton, color);
		}
		if(mMultiLineFormat != null)
		{
			if(mMultiLineFormat.isReadyInfalted())
				mMultiLineFormat.updateByColorPicker(isRecentColor, cpbutton, color);
		}
		if(mTableFormat != null)
		{
			if(mTableFormat.isReadyInfalted())
				mTableFormat.updateByColorPicker(isRecentColor, cpbutton, color);
		}
		if(mTableCellFormat != null)
		{
			if(mTableCellFormat.isReadyInfalted())
				mTableCellFormat.updateByColorPicker(isRecentColor, cpbutton, color);
		}
		if(mFreeFormLineFormat != null)
		{
			if(mFreeFormLineFormat.isReadyInfalted())
				mFreeFormLineFormat.updateByColorPicker(isRecentColor, cpbutton, color);
		}
		if(mVideoFormat != null)
		{
			if(mVideoFormat.isReadyInfalted())
				mVideoFormat.updateByColorPicker(isRecentColor, cpbutton, color);
		}
	}
	
	/**
	 * Routes by button: 7 goes to the font panels and chart format; 8 to 13 go to the paragraph
	 * panels; 14 and 15 go to image format only; 16 to 18 and 32 go to the video, shape and image
	 * format panels.
	 */
	@Override
	public void onChangeWheelButton(int wbutton, int value) {
		// Normal Content
		switch (wbutton) {
		case 7:
			if(mTextFont != null)
				mTextFont.updateByWheelButton(wbutton, value);
			if(mShapeFont != null)
				mShapeFont.updateByWheelButton(wbutton, value);
			if(mMultiShapeFont != null)
				mMultiShapeFont.updateByWheelButton(wbutton, value);
			if(mTableFont != null)
				mTableFont.updateByWheelButton(wbutton, value);
			if(mChartFormat != null)
				mChartFormat.updateByWheelButton(wbutton, value);
			
			break;
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
			if(mTextPara != null)
				mTextPara.updateByWheelButton(wbutton, value);
			if(mShapePara != null)
				mShapePara.updateByWheelButton(wbutton, value);
			if(mMultiShapePara != null)
				mMultiShapePara.updateByWheelButton(wbutton, value);
			if(mTablePara != null)
				mTablePara.updateByWheelButton(wbutton, value);
			break;
		case 14:
		case 15:
			if(mImageFormat != null)
				mImageFormat.updateByWheelButton(wbutton, value);
			break;
		case 16:
		case 17:
		case 18:
		case 32:
			if(mVideoFormat != null)
				mVideoFormat.updateByWheelButton(wbutton, value);
			if(mShapeFormat != null)
				mShapeFormat.updateByWheelButton(wbutton, value);
			if(mImageFormat != null)
				mImageFormat.updateByWheelButton(wbutton, value);
			break;
		}
	}
	
	/**
	 * Uses the app cache directory by default. When isBlackBerryApp() is true, it creates and uses
	 * an "office/cache" directory instead.
	 */
	public static int[] getRecentColor(Activity act) {
		PLFile file = new PLFile(citrix.android.app.Activity.getCacheDir(act).getAbsolutePath());
		if(B2BConfig.isBlackBerryApp()) {
			String dirPath = FileUtils.makeDirectory("office", true, citrix.android.app.Activity.getApplicationContext(act));
			if(!dirPath.endsWith("/")) {
				dirPath += "/";
			}
			dirPath += "cache";
			FileUtils.makeDirectory(dirPath, true, citrix.android.app.Activity.getApplicationContext(act));
			file = new PLFile(dirPath);
		}
		final java.lang.String CHUCK = "/recent_color.dat";
		String recentColorFile = file.getPath() + CHUCK;
		final int COLOR_COUNT = 8;
		int[] orignalColorArray = new int[COLOR_COUNT];
		// Every slot starts as a fixed placeholder color. This array comes back unchanged if the
		// file is missing or cannot be opened.
		Arrays.fill(orignalColorArray, 0x135780);
		PLFile f = new PLFile(recentColorFile);
		if(!f.exists()) {
			return orignalColorArray;
		}
		
		PLFileInputStream pi = null;
		try {
			pi= new PLFileInputStream(f);
		} catch (FileNotFoundException e1) {
			return orignalColorArray;
		}

		f.length();
	    // Each color is read as an 8-byte chunk of hex text, matching what saveRecentColor writes.
	    byte[] b = new byte[Integer.valueOf(8)];
		int count = 8;
		int ret=0;
		for (int i = 0; i < COLOR_COUNT; i++) {
			try {
				ret = pi.read(b);
			} catch (IOException e) {
				CMLog.trace(new Throwable().getStackTrace());
				ret = -1;
			}
			// A short read or an I/O error stops the loop, and the remaining slots keep the
			// placeholder.
			if (ret != count)
				break;
			String sValue = new String(b);
			orignalColorArray[i] = getColorFromHex(sValue);
		}
		
		try {
			pi.close();
		} catch (IOException e) {
			CMLog.trace(new Throwable().getStackTrace());
		}

		return orignalColorArray;
		
	}
	private static int getColorFromHex(String hexColor) {
		// Parses AARRGGBB, for example "80FF0000" gives argb(0x80, 0xFF, 0x00, 0x00). Any string
		// that is not 8 characters long gives 0.
		if (hexColor.length() == 8) {
            return Color.argb(Integer.valueOf(hexColor.substring(0, 2), 16),
            		Integer.valueOf(hexColor.substring(2, 4), 16),
            		Integer.valueOf(hexColor.substring(4, 6), 16),
            		Integer.valueOf(hexColor.substring(6, 8), 16)
            		);
		}
		return 0;
	}
	/**
	 * Updates the recent list the same way as the instance method, without notifying panels. It
	 * returns false only for default-palette colors and true otherwise, including when the color
	 * was already first.
	 */
	public static boolean onChangeColorPicker(Activity act, int cpbutton, int color) {
		
		int[] defaultColorList = citrix.android.app.Activity.getResources(act).getIntArray(R.array.edit_panel_color_list_default);
		for(int c: defaultColorList) {
			if(c == color) {
				return false;
			}
		}
		
		int[] recentColors = getRecentColor(act);
		int index = -1;
		for(int i=0; i<recentColors.length; i++) {
			if(recentColors[i] == color) {
				index = i;
				break;
			}
		}
		if(index == -1) {
			for(int i=recentColors.length-1; i>=0; i--) {
				if(i == 0) {
					recentColors[0] = color;
				} else {
					recentColors[i] = recentColors[i-1];
				}
			}
			saveRecentColor(recentColors, act);
		} else if(index != 0) {
			for(int i=index; i>=0; i--) {
				if(i == 0) {
					recentColors[0] = color;
				} else {
					recentColors[i] = recentColors[i-1];
				}
			}
			saveRecentColor(recentColors, act);
		}
		return true;
	}
	
	/**
	 * Resolves the same file path as getRecentColor. In the alternate configuration it builds the
	 * path without creating the directory.
	 */
	public static void saveRecentColor(int[] colors, Activity act) {
		PLFile file = new PLFile(citrix.android.app.Activity.getCacheDir(act).getAbsolutePath());
		if(B2BConfig.isBlackBerryApp()) {
			String dirPath = FileUtils.makeDirectory("office", true, citrix.android.app.Activity.getApplicationContext(act));
			if(!dirPath.endsWith("/")) {
				dirPath += "/";
			}
			dirPath += "cache";
			file = new PLFile(dirPath);
		}
		final java.lang.String CHUCK = "/recent_color.dat";
		String recentColorFile = file.getPath() + CHUCK;

		
		PLFile f = new PLFile(recentColorFile);
		// If the file cannot be created, the error is logged and nothing is saved.
		if(!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				CMLog.trace(new Throwable().getStackTrace());return;
			}
		}
		PLFileOutputStream po = null;
		try {
			po = new PLFileOutputStream(f);
			// Colors are written back to back with no separators, eight hex characters each, so
			// the reader can split the file into fixed 8-byte chunks.
			for(int c: colors) {
				byte[] data = Integer.toHexString(c).getBytes();
				if(data.length>8) {
					byte[] mod = new byte[9];
                    System.arraycopy(data, data.length-8, mod, 0, mod.length);
                    po.write(mod);
				} else if(data.length<8) {
					// left-pad with '0' to eight hex digits
					byte[] mod = new byte[8-data.length];
					// Integer.toHexString drops leading zeros, so padding is written first. For
					// example, 0x0000FF00 gives "ff00", which is written as "0000" followed by
					// "ff00".
					Arrays.fill(mod, (byte) 0x30);
					po.write(mod);
					po.write(data);
				} else {
					po.write(data);
				}
			}
		} catch (FileNotFoundException e) {
			// Write failures are only logged; the caller gets no signal, and a partly written file
			// may remain.
			e.printStackTrace();
		} catch (IOException e) {
			CMLog.trace(e.getStackTrace());
		} finally {
			if(po != null) {
				try {po.close();} catch (IOException e) {CMLog.trace(e.getStackTrace());}
			}
		}
	}
    
}
