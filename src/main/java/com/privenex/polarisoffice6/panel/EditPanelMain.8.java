/*
 * Runs a bottom edit panel whose five radio-button heads sit above one shared body frame, and
 * switches which content view that body shows. Two tab sets use the same heads and body. mViews is
 * laid out by createPanelLayout and listened to by mOccl. mInsertViews is filled by
 * insertObjectPanel or the table/chart branch, laid out by createInsertPanelLayout and switched by
 * selectInsertHead, with mInsertPanelChangeListener listening. Each layout pass detaches the head
 * listeners, checks and focuses one head, reattaches the listeners, then rebuilds the body. The
 * chosen head is stored in mHeadIndex and in mStateSave[mType]. showInsertObjectPanel hides other
 * screen elements on phones, then either shows the popup (tablet) or slides the panel up.
 */
package com.privenex.polarisoffice6.panel;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.LocaleChangeListener;
import com.privenex.common.event.BTKeyEventListener;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.document.slide.PPTMainFragment;
import com.privenex.office.PhBaseDefine;
import com.privenex.office.baseframe.EvBaseViewerFragment;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.sheet.functions.sheettabbar.SheetTabBarDefine;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class EditPanelMain implements EvBaseE.EV_WHEEL_BUTTON_TYPE, LocaleChangeListener, BTKeyEventListener.onBTKeyListener, E.EV_EDIT_OBJECT_TYPE, EditPanelInflateListener
{
	/**
	 * Selects the mStateSave slot that receives the current head index, so it must stay within
	 * 0..19.
	 */
	int mType = 0; //논의 필요
	/**
	 * Stays -1 until a layout pass picks a head. showInsertObjectPanel and its animation listener
	 * index mInsertViews with this value.
	 */
	int mHeadIndex = -1;
	/**
	 * Last chosen head index for each panel type, with 20 slots indexed by mType.
	 */
	int [] mStateSave = new int[20];
	
	//Common
	public DocumentFragment		mFragment = null;
	/**
	 * Source of the Resources used for the orientation check and of the context used in the phone
	 * and keyboard checks.
	 */
	public Activity mActivity = null;
	
	// Panel 
	LinearLayout mPanelDummy = null;
	LinearLayout mPanelLayout = null;
	
	/**
	 * Used only when mIsTablet is set, in place of the slide-in animation.
	 */
	EditPanelPopupWindow mPopupWindow = null;
	
	
	/**
	 * Heads shared by both tab sets. Case n of each switch below checks mPanelHeadItemN and clears
	 * focus from the other four.
	 */
	RadioButton mPanelHeadItem0 = null;
	RadioButton mPanelHeadItem1 = null;
	RadioButton mPanelHeadItem2 = null;
	RadioButton mPanelHeadItem3 = null;
	RadioButton mPanelHeadItem4 = null;
	
	// Panel Body
	FrameLayout mPanelBody = null;
	/**
	 * Re-added as the body's first child on every rebuild, below the content views. showProgress
	 * and hideProgress toggle it.
	 */
	ProgressBar mPanelProgress = null;
	
	//PanelInsert
	EditPanelCommand mCmd = null;
	
	// Animation
	TranslateAnimation mShowAnimation = null;
	
	/**
	 * The content view shown now, so that selectInsertHead can hide it before showing another
	 * without rebuilding the body.
	 */
	private View mCurrentTabView;
	// Panel InertItem
	View [] mInsertViews =new View[5];
	/**
	 * The shape, chart and symbol views are each created on first use and reused after that.
	 * onOrientationChanged replaces the chart view.
	 */
	PanelInsertShape mPanelInsertShape = null;
	PanelInsertChart mPanelInsertChart = null;
	PanelInsertSymbol mPanelInsertSymbol = null;
	
	// Panel MainItem
	View [] mViews = new View[5]; 
	
	/**
	 * Chooses popup display over slide-in animation in showInsertObjectPanel.
	 */
	private boolean mIsTablet = false;
	/**
	 * Refreshed from the configuration at the start of showInsertObjectPanel. It chooses the phone
	 * landscape handling and the slide distance.
	 */
	private boolean mIsPortrait = false;
	
    /**
     * mOccl is attached to all five heads by createPanelLayout. mInsertPanelChangeListener is
     * attached to heads 0 to 2 by createInsertPanelLayout.
     */
    CompoundButton.OnCheckedChangeListener mOccl;
    CompoundButton.OnCheckedChangeListener mInsertPanelChangeListener;
	
	
	
	/**
	 * Shows main tab index from mViews: it checks and focuses the matching head, then rebuilds the
	 * body so that only that view can be visible.
	 */
	private void createPanelLayout(int index) {
		 
		 // Listeners are detached before setChecked so that checking a head from code does not
		 // fire mOccl and start a second tab switch. They are reattached after the switch.
		 mPanelHeadItem0.setOnCheckedChangeListener(null);
		 mPanelHeadItem1.setOnCheckedChangeListener(null);
		 mPanelHeadItem2.setOnCheckedChangeListener(null);
		 mPanelHeadItem3.setOnCheckedChangeListener(null);
		 mPanelHeadItem4.setOnCheckedChangeListener(null);
		 // Only on API 26 (O), focus first moves to the screen view. The head's own focus request
		 // then goes through mFocusHandler as a message carrying the index, instead of being made
		 // directly.
		 if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
			 ((EvBaseViewerFragment)mFragment).getScreenView().requestFocus();
			 ((EvBaseViewerFragment)mFragment).getScreenView().requestFocusFromTouch();
		 }
		 
		 
		 // An index outside 0..4 matches no case, so no head changes. The listeners are still
		 // restored before the range check below returns.
		 switch (index) {
		 case 0 :
			 mPanelHeadItem0.setChecked(true);
			 mPanelHeadItem1.clearFocus();
			 mPanelHeadItem2.clearFocus();
			 mPanelHeadItem3.clearFocus();
			 mPanelHeadItem4.clearFocus();
			 if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			     mFocusHandler.sendEmptyMessage(index);
			 } else {
			     mPanelHeadItem0.requestFocus();
			     mPanelHeadItem0.requestFocusFromTouch();
			 }
			 break;
		 case 1 : 
			 mPanelHeadItem1.setChecked(true);
			 mPanelHeadItem0.clearFocus();
			 mPanelHeadItem2.clearFocus();
			 mPanelHeadItem3.clearFocus();
			 mPanelHeadItem4.clearFocus();
			 if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			     mFocusHandler.sendEmptyMessage(index);
			 } else {
				 mPanelHeadItem1.requestFocus();
				 mPanelHeadItem1.requestFocusFromTouch();
			 }
			 break;
		 case 2 :
			 mPanelHeadItem2.setChecked(true);
			 mPanelHeadItem0.clearFocus();
			 mPanelHeadItem1.clearFocus();
			 mPanelHeadItem3.clearFocus();
			 mPanelHeadItem4.clearFocus();
			 if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			     mFocusHandler.sendEmptyMessage(index);
			 } else {
				 mPanelHeadItem2.requestFocus();
				 mPanelHeadItem2.requestFocusFromTouch();
			 }
			 break;
		 case 3 : 
			 mPanelHeadItem3.setChecked(true);
			 mPanelHeadItem0.clearFocus();
			 mPanelHeadItem1.clearFocus();
			 mPanelHeadItem2.clearFocus();
			 mPanelHeadItem4.clearFocus();
			 if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			     mFocusHandler.sendEmptyMessage(index);
			 } else {
				 mPanelHeadItem3.requestFocus();
				 mPanelHeadItem3.requestFocusFromTouch();
			 }
			 break;
		 case 4 :
			 mPanelHeadItem4.setChecked(true);
			 mPanelHeadItem0.clearFocus();
			 mPanelHeadItem1.clearFocus();
			 mPanelHeadItem2.clearFocus();
			 mPanelHeadItem3.clearFocus();
			 if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			     mFocusHandler.sendEmptyMessage(index);
			 } else {
				 mPanelHeadItem4.requestFocus();
				 mPanelHeadItem4.requestFocusFromTouch();
			 }
			 break;
		 }
		 
		 mPanelHeadItem0.setOnCheckedChangeListener(mOccl);
		 mPanelHeadItem1.setOnCheckedChangeListener(mOccl);
		 mPanelHeadItem2.setOnCheckedChangeListener(mOccl);
		 mPanelHeadItem3.setOnCheckedChangeListener(mOccl);
		 mPanelHeadItem4.setOnCheckedChangeListener(mOccl);
		 // Leaves the body untouched for an invalid index, after the listeners are back in place.
		 if(index < 0 || index >= 5 || mViews == null) return;
		
		 // The body is rebuilt from scratch: the progress bar first, then every non-null view
		 // added as GONE, so nothing from the previous tab stays visible.
		 mPanelBody.removeAllViews();
		 mPanelBody.addView(mPanelProgress);
		 for(View v : mViews)
		 {
			 if(v != null)
			 {
				 mPanelBody.addView(v);
				 v.setVisibility(View.GONE);
			 }
		 }
		
		 // Cell-number content refreshes its adapter before it is shown.
		 if(mViews[index] instanceof EditPanelCellNumber)
			 ((EditPanelCellNumber)mViews[index]).refreshAdapter();
		 
		 // The cast expects the slot to hold an EditPanelContentBase. A view that has not
		 // post-inflated yet stays GONE here, and only the progress bar can show.
		 if(((EditPanelContentBase)mViews[index]).alreadyPostInflated)
		 {
			 mViews[index].setVisibility(View.VISIBLE);
		 }
		 // Records the selection so that later switches and mStateSave match the head that was
		 // checked.
		 mCurrentTabView = mViews[index];
		 mHeadIndex = index;
		 mStateSave[mType] = mHeadIndex;
	 }
	 
	/**
	 * Override called during content inflation. Visibility is set only when it would change.
	 */
	@Override
	public void showProgress() {
		if (mPanelProgress.getVisibility() != View.VISIBLE)
			mPanelProgress.setVisibility(View.VISIBLE);
	}

	/**
	 * Override matching showProgress. It hides the bar only if it is not already GONE.
	 */
	@Override
	public void hideProgress() {
		if (mPanelProgress.getVisibility() != View.GONE)
			mPanelProgress.setVisibility(View.GONE);
		
	}
	
	public void insertObjectPanel()
	{
		// In these two edit modes only the symbol tab is offered. Its view sits in slot 0 under
		// head 0, and heads 1 and 2 are hidden.
		if(((EvBaseViewerFragment) mFragment).getMainActionBar().getOnEdit() == 67108864 || ((EvBaseViewerFragment) mFragment).getMainActionBar().getOnEdit() == 134217728)
		{
			setTopTab(R.string.dm_symbol, 0, 0, 0, 0);
			if( mPanelInsertSymbol == null) mPanelInsertSymbol = new PanelInsertSymbol(mFragment,mCmd);
			mInsertViews[0] = mPanelInsertSymbol;
			mInsertViews[1] = null;
			mInsertViews[2] = null;
			mPanelHeadItem1.setVisibility(View.GONE);
			mPanelHeadItem2.setVisibility(View.GONE);
			
		}else{
			// Example: with doc type 6 and caret 1, head 1 (chart) is hidden and head 2 (symbol)
			// is shown. With any other type and caret 0, head 2 is shown only for doc type 2.
			setTopTab(R.string.dm_shape, R.string.dm_chart, R.string.dm_symbol, 0, 0);
			if(mPanelInsertShape == null) mPanelInsertShape = new PanelInsertShape(mFragment,mCmd);
			if( mPanelInsertChart == null)mPanelInsertChart = new PanelInsertChart(mFragment,mCmd);
			if(mPanelInsertSymbol == null) mPanelInsertSymbol = new PanelInsertSymbol(mFragment,mCmd);
			mInsertViews[0] = mPanelInsertShape;
			mInsertViews[1] = mPanelInsertChart;
			mInsertViews[2] = mPanelInsertSymbol;
			
			// Caret type is read from the engine once. A value of 1 or 2 shows the symbol head in
			// both doc-type branches.
			int caretType = EvInterface.getInterface().IGetCaretInfo_Editor().bCaret;
			
			// Doc type 6 never offers the chart head, whatever the caret state.
			if(mFragment.getDocInfo().getDocType() == 6) {
				mPanelHeadItem1.setVisibility(View.GONE);
				if(caretType == 1 || caretType == 2) {
					mPanelHeadItem2.setVisibility(View.VISIBLE);
				}
				else {
					mPanelHeadItem2.setVisibility(View.GONE);
				}
			}
			else {
				mPanelHeadItem1.setVisibility(View.VISIBLE);
				if(caretType == 1 || caretType == 2) {
					mPanelHeadItem2.setVisibility(View.VISIBLE);
				}
				else {
					if(caretType == 0 && mFragment.getDocInfo().getDocType() == 2) {
						mPanelHeadItem2.setVisibility(View.VISIBLE);
					}
					else {
						mPanelHeadItem2.setVisibility(View.GONE);
					}
					
				}
			}
			
		}
	}
	
	/**
	 * Opens the insert panel at head index. A nonzero panelType on object type 18 builds a single
	 * table or chart head. Otherwise the shape/chart/symbol set from insertObjectPanel is used.
	 */
	public void showInsertObjectPanel(int panelType, int index) {
		 // Orientation comes from the current configuration and decides both the phone landscape
		 // handling below and the slide distance.
		 mIsPortrait = citrix.android.app.Activity.getResources(mActivity).getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
		
		 // In phone landscape the main action bar and ruler are hidden to give the panel room.
		 if( !mIsPortrait && ((EvBaseViewerFragment)mFragment).getMainActionBar() != null && Utils.isPhone(mActivity)) {
			 ((EvBaseViewerFragment)mFragment).getMainActionBar().hide(false);
			 mFragment.onActivityEvent(PhBaseDefine.ActivityMsg.ON_HIDE_RULER, 0, 0, 0, 0);
		}
		// SHEET에서 하단 시트탭바 Hide
		if( mFragment.getDocInfo().getDocType() == 2 && Utils.isPhone(mActivity)) {
			((SheetEditorFragment)mFragment).onSheetTabBarEvent(SheetTabBarDefine.SheetTabBarCmd.HIDE);
		}
		// The slide manager is hidden with the call that matches the fragment's own orientation,
		// which may differ from the configuration read above.
		if(mFragment instanceof PPTMainFragment && Utils.isPhone(mActivity)) {
			if(((PPTMainFragment)mFragment).getOrientation() == Configuration.ORIENTATION_LANDSCAPE)
				((PPTMainFragment)mFragment).onHideLSlideManage();
			else
				((PPTMainFragment)mFragment).onHidePSlideManage(false, false);
		}
		
		// Command state is reset before any insert view is built with mCmd.
		mCmd.Reset();
		// Panel 으로 Insert type 전달
		if( ((EvBaseViewerFragment)mFragment).getScreenView().GetObjectInfo().mObjectType == 18 && panelType != 0) {
		    // Replaces the array so that shape or symbol views from an earlier panel are not added
		    // to the body during the rebuild.
		    if (mInsertViews != null) {
		        mInsertViews = new View[5];
		    }
		    // panelType is compared with ActivityMsg ordinals: blank table sets only the table
		    // title, and blank chart also puts the chart view in slot 0.
		    if (panelType == PhBaseDefine.ActivityMsg.ON_INSERT_BLANK_TABLE.ordinal()) {
		        setTopTab(R.string.dm_table, 0, 0, 0, 0);
		    } else if (panelType == PhBaseDefine.ActivityMsg.ON_INSERT_BLANK_CHART.ordinal()) {
		        setTopTab(R.string.dm_chart, 0, 0, 0, 0);
		        if (mPanelInsertChart == null) {
		            mPanelInsertChart = new PanelInsertChart(mFragment, mCmd);
		        }
		        mInsertViews[0] = mPanelInsertChart;
		    }
		} else {
		    insertObjectPanel();
		    // In the symbol-only modes the symbol view sits in slot 0, the only head shown.
		    if (mInsertViews[index] == null)
		        index = 0;
		}
		
		// Sets mHeadIndex, which the tablet branch and the animation listener below read.
		createInsertPanelLayout(index);
		 
		 // Any earlier animation is cancelled and dropped, so the null check below always builds a
		 // new one that matches the current orientation.
		 if(mShowAnimation != null) {
			 mShowAnimation.cancel();
			 mShowAnimation = null;
		 }
		// If the soft keyboard is up, the screen view is told that the panel replaces it.
		if(EvUtil.isActiveKeyboard(mActivity,mFragment.getSurfaceView().getHeight()))
			((EvBaseViewerFragment)mFragment).getScreenView().setChangekeyboradtoPanel(true);
	 
		// On tablets the chosen content is shown at once inside the popup, with no animation.
		if (mIsTablet) {
			((EditPanelContentBase) mInsertViews[mHeadIndex]).setInflateListener(this);
			mInsertViews[mHeadIndex].setVisibility(View.VISIBLE);
			mPopupWindow.show();
		} else {
			if (mShowAnimation == null) {
				// The panel height is adjusted for the current orientation before the slide
				// starts.
				changeHeight(citrix.android.app.Activity.getResources(mActivity).getConfiguration().orientation);
				// Slide distance is 300 dp in portrait and 203 dp in landscape, converted to
				// pixels. The panel starts that far below its resting place and moves to offset 0
				// over 200 ms.
				int panelHeight = 0;
				if (mIsPortrait)
					panelHeight = Utils.dipToPixel(mActivity, 300.0F);
				else
					panelHeight = Utils.dipToPixel(mActivity, 203.0F);
				mShowAnimation = new TranslateAnimation(0, 0, panelHeight, 0);
				mShowAnimation.setDuration(200);
				// fillBefore applies the starting offset before the first frame, so the panel is
				// not drawn at its final position first.
				mShowAnimation.setFillBefore(true);
				mShowAnimation.setAnimationListener(new Animation.AnimationListener() {
					// The content view is made visible only after the slide ends, using mHeadIndex
					// as it is at that moment.
					public void onAnimationEnd(Animation animation) {
						if (mPanelDummy != null)
							mPanelDummy.setVisibility(View.VISIBLE);
						((EditPanelContentBase) mInsertViews[mHeadIndex]).setInflateListener(EditPanelMain.this);
						mInsertViews[mHeadIndex].setVisibility(View.VISIBLE);
					}

					public void onAnimationRepeat(Animation animation) {
					}

					// The dummy layout is hidden while the panel slides and shown again at the
					// end.
					public void onAnimationStart(Animation animation) {
						mPanelDummy.setVisibility(View.GONE);
					}
				});

			}
			
			// The layout must be visible for the animation to draw.
			if (mPanelLayout != null) {

				mPanelLayout.setVisibility(View.VISIBLE);
				mPanelLayout.startAnimation(mShowAnimation);
			}

		}
	}
	
	/**
	 * Insert-panel counterpart of createPanelLayout, working on mInsertViews. Its switch handles
	 * heads 0 to 2, and only those three get mInsertPanelChangeListener back.
	 */
	private void createInsertPanelLayout(int index) {
		
	    mPanelHeadItem0.setOnCheckedChangeListener(null);
	    mPanelHeadItem1.setOnCheckedChangeListener(null);
	    mPanelHeadItem2.setOnCheckedChangeListener(null);
	    mPanelHeadItem3.setOnCheckedChangeListener(null);
	    mPanelHeadItem4.setOnCheckedChangeListener(null);
	    
	    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
	        ((EvBaseViewerFragment) mFragment).getScreenView().requestFocus();
	        ((EvBaseViewerFragment) mFragment).getScreenView().requestFocusFromTouch();
	    }
	    
        // Checking happens with listeners detached, so the insert listener is not fired by this
        // call.
        switch (index) {
        case 0: {
            mPanelHeadItem0.setChecked(true);
            mPanelHeadItem1.clearFocus();
            mPanelHeadItem2.clearFocus();
            mPanelHeadItem3.clearFocus();
            mPanelHeadItem4.clearFocus();
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                mFocusHandler.sendEmptyMessage(index);
            } else {
                mPanelHeadItem0.requestFocus();
                mPanelHeadItem0.requestFocusFromTouch();
            }
            break;
        }

        case 1: {
            mPanelHeadItem1.setChecked(true);
            mPanelHeadItem0.clearFocus();
            mPanelHeadItem2.clearFocus();
            mPanelHeadItem3.clearFocus();
            mPanelHeadItem4.clearFocus();
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                mFocusHandler.sendEmptyMessage(index);
            } else {
                mPanelHeadItem1.requestFocus();
                mPanelHeadItem1.requestFocusFromTouch();
            }
            break;
        }

        case 2: {
            mPanelHeadItem2.setChecked(true);
            mPanelHeadItem0.clearFocus();
            mPanelHeadItem1.clearFocus();
            mPanelHeadItem3.clearFocus();
            mPanelHeadItem4.clearFocus();
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                mFocusHandler.sendEmptyMessage(index);
            } else {
                mPanelHeadItem2.requestFocus();
                mPanelHeadItem2.requestFocusFromTouch();
            }
            break;
        }

        }

	    mPanelHeadItem0.setOnCheckedChangeListener(mInsertPanelChangeListener);
	    mPanelHeadItem1.setOnCheckedChangeListener(mInsertPanelChangeListener);
	    mPanelHeadItem2.setOnCheckedChangeListener(mInsertPanelChangeListener);
        if (index < 0 || index >= 5 || mInsertViews == null)
			return;	
        
		// Same rebuild as for main tabs: the progress bar first, then each non-null insert view
		// added hidden.
		mPanelBody.removeAllViews();
		mPanelBody.addView(mPanelProgress);
		for (View v : mInsertViews) {
			if (v != null) {
				mPanelBody.addView(v);
				v.setVisibility(View.GONE);
			}
		}
	
		if ( mInsertViews[index] instanceof EditPanelCellNumber)
			((EditPanelCellNumber) mInsertViews[index]).refreshAdapter();

		// A view that is not yet post-inflated stays GONE here. The callers make the view visible
		// after setting the inflate listener.
		if ( ((EditPanelContentBase)mInsertViews[index]).alreadyPostInflated) {
		    mInsertViews[index].setVisibility(View.VISIBLE);
		}
		
		mCurrentTabView =  mInsertViews[index];
		mHeadIndex = index;
		mStateSave[mType] = mHeadIndex;
	}
	
	
    /**
     * Switches the insert tab without rebuilding the body. The current view is hidden, and the
     * chosen one is shown directly, without the alreadyPostInflated check.
     */
    protected void selectInsertHead(int index) {

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            ((EvBaseViewerFragment) mFragment).getScreenView().requestFocus();
            ((EvBaseViewerFragment) mFragment).getScreenView().requestFocusFromTouch();
        }

        // Unlike the layout passes, listeners stay attached while the head is checked here.
        switch (index) {
        case 0:
            mPanelHeadItem0.setChecked(true);
            mPanelHeadItem1.clearFocus();
            mPanelHeadItem2.clearFocus();
            mPanelHeadItem3.clearFocus();
            mPanelHeadItem4.clearFocus();
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                mFocusHandler.sendEmptyMessage(index);
            } else {
                mPanelHeadItem0.requestFocus();
                mPanelHeadItem0.requestFocusFromTouch();
            }
            break;
        case 1:
            mPanelHeadItem1.setChecked(true);
            mPanelHeadItem0.clearFocus();
            mPanelHeadItem2.clearFocus();
            mPanelHeadItem3.clearFocus();
            mPanelHeadItem4.clearFocus();
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                mFocusHandler.sendEmptyMessage(index);
            } else {
                mPanelHeadItem1.requestFocus();
                mPanelHeadItem1.requestFocusFromTouch();
            }
            break;
        case 2:
            mPanelHeadItem2.setChecked(true);
            mPanelHeadItem0.clearFocus();
            mPanelHeadItem1.clearFocus();
            mPanelHeadItem3.clearFocus();
            mPanelHeadItem4.clearFocus();
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                mFocusHandler.sendEmptyMessage(index);
            } else {
                mPanelHeadItem2.requestFocus();
                mPanelHeadItem2.requestFocusFromTouch();
            }
            break;
        case 3:
            mPanelHeadItem3.setChecked(true);
            mPanelHeadItem0.clearFocus();
            mPanelHeadItem1.clearFocus();
            mPanelHeadItem2.clearFocus();
            mPanelHeadItem4.clearFocus();
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                mFocusHandler.sendEmptyMessage(index);
            } else {
                mPanelHeadItem3.requestFocus();
                mPanelHeadItem3.requestFocusFromTouch();
            }
            break;
        }

        // The head is updated even when the index is out of range for the content; the views are
        // left alone.
        if (index < 0 || index >= 5 || mInsertViews == null) {
            return;
        }

        // An empty slot, such as a hidden chart head in symbol-only mode, leaves the current view
        // showing.
        if ( mInsertViews[index] == null ) {
            return;
        }

        if ( mCurrentTabView != null ) {
            mCurrentTabView.setVisibility(View.GONE);
        }

        ((EditPanelContentBase) mInsertViews[index]).setInflateListener(this);
        mInsertViews[index].setVisibility(View.VISIBLE);
        mCurrentTabView = mInsertViews[index];

        if ( mInsertViews[index] instanceof EditPanelCellNumber) {
            ((EditPanelCellNumber) mInsertViews[index]).refreshAdapter();
        }

        mHeadIndex = index;
        mStateSave[mType] = mHeadIndex;
    }
	

	/**
	 * Doc types 2 and 3 each get their own tab text selector, and any other type gets the common
	 * one. The selector is applied to all five heads, and the method returns true when one was
	 * found.
	 */
	private boolean applyTone(Resources res) {
	
		ColorStateList csl = null;
		switch(mFragment.getDocInfo().getDocType())
		{
		case 2:
			csl = res.getColorStateList(R.color.panel_tab_tcolor_selector_sheet);
			break;
		case 3:
			csl = res.getColorStateList(R.color.panel_tab_tcolor_selector_slide);
			break;
		default:
			csl = res.getColorStateList(R.color.panel_tab_tcolor_selector_common);
			break;
		}
		
		
		if(csl != null) {
			mPanelHeadItem0.setTextColor(csl);
			mPanelHeadItem1.setTextColor(csl);
			mPanelHeadItem2.setTextColor(csl);
			mPanelHeadItem3.setTextColor(csl);
			mPanelHeadItem4.setTextColor(csl);
			
			return true;
		}
		
		return false;
	}

	
	/**
	 * Forwards rotation to the popup only while it is showing.
	 */
	public void onOrientationChanged(int ori) {
		if(mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.onOrientationChanged(ori);
		}
			
		// 회전전환시 갱신해서 항상 새로운 객체 사용함.
		if(mPanelInsertChart != null)
			mPanelInsertChart = new PanelInsertChart(mFragment,mCmd);
		
	}

	/**
	 * Empty body, so calling it has no effect.
	 */
	public void RequestPanelResourceReady() {
	}
	
	/**
	 * Empty body, so calling it has no effect.
	 */
	public void cmdUI() {
	}
	
	
	
}
