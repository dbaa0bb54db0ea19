/*
 * Generates slide thumbnails and handles the slide panel's keys, clicks and note text for a
 * presentation editor fragment. ThumbnailHandler turns queued main-thread messages into one engine
 * render request at a time (ISlideObjStartEx), using mbMakingThumbnail as the busy flag.
 * ThumbnailReqeustTimer clears that flag after a timeout. MasterThumbnailHandler walks master and
 * layout pages in index order, one page per message. The WeakRef handlers forward messages to the
 * fragment without keeping it alive. SlideNoteTextWatcher caps slide notes at 3000 characters.
 */
package com.privenex.document.slide;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.privenex.base.CMLog;
import com.privenex.common.event.BTKeypadEventController;
import com.privenex.common.toast.ToastManager;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhCommonEditActionBar;
import com.privenex.engine.api.APIDef;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice6.R;
import com.privenex.polarisoffice6.common.ExEditText;
import com.privenex.polarisoffice6.common.SpellCheckManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PPTMainFragment extends EvBaseEditorFragment implements
		View.OnClickListener, View.OnLongClickListener, AbsListView.OnScrollListener,
		E.EV_SLIDE_TEMPLATE_TYPE, E.EV_MOVE_TYPE, E.EV_SCREENMODE_TYPE,
		EvListener.PptEditorListener, APIDef.VIDEO_STATUS,
		PhCommonEditActionBar.onChangeEditListener, PPTMainFunction,
		BTKeypadEventController.onBTKeyListener {

	/**
	 * Runs on the thread whose Looper was current when it was created. A message is either
	 * dropped, deferred, or turned into one render request. The page is chosen from mRequestPage,
	 * the visible slides or the invisible slides, and the state flags record progress.
	 */
	public class ThumbnailHandler extends Handler {
		public static final int MSG_ADD_THUMBNAIL = 0;
		public static final int MSG_UPDATE_SLIDE_LIST = 2;
		public static final int MSG_ADD_THUMBNAIL_DELAYED = 1;
		/**
		 * Retry interval in milliseconds when the engine cannot accept a thumbnail request yet.
		 */
		public static final int mUpdateDelay = 100;

		/**
		 * Page number to render, where 0 means none. When it is non-zero, it overrides the
		 * visible-page lookup for MSG_ADD_THUMBNAIL and MSG_UPDATE_SLIDE_LIST;
		 * MSG_ADD_THUMBNAIL_DELAYED replaces it with an invisible page.
		 */
		private int mRequestPage = 0;
		private boolean mbDrawAllThumbnail = false;
		private boolean mbUpdateThumbnail = false;
		/**
		 * True while a render request is outstanding. While it is set, every message is discarded
		 * rather than requeued, so a new request() is needed after it is cleared with
		 * setMakingThumbnail(false) or by the timer.
		 */
		private boolean mbMakingThumbnail = false;
		private ThumbnailReqeustTimer mRequestTimer = new ThumbnailReqeustTimer();

		public void setDrawAllThumbnail(boolean bEnable) {
			mbDrawAllThumbnail = bEnable;
		}

		public boolean getDrawAllThumbnail() {
			return (mbDrawAllThumbnail);
		}

		public void setUpdateThumbnail(boolean bEnable) {
			mbUpdateThumbnail = bEnable;
		}

		public boolean getUpdateThumbnail() {
			return (mbUpdateThumbnail);
		}

		public void setMakingThumbnail(boolean bEnable) {
			mbMakingThumbnail = bEnable;

		}

		public void onRestTimer() {
			mRequestTimer.onReset();
		}

		public void onFinalizeTimer() {
			mRequestTimer.onFinalize();
		}

		public void setThumbnailPage(int nPage) {
			mRequestPage = nPage;
		}

		public int getThumbnailPage() {
			return (mRequestPage);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_ADD_THUMBNAIL:
				case MSG_UPDATE_SLIDE_LIST:
				case MSG_ADD_THUMBNAIL_DELAYED: {

					// Stops the chain once the host is finishing, so no retry is posted.
					if (isFinishing())
						return;

					if (mbMakingThumbnail)
						return;

					// Reposts the same message type after 100 ms, with no retry limit, until
					// canRequestThumbnail() allows it.
					if (!canRequestThumbnail()) {
						Message reqMsg = obtainMessage();
						reqMsg.what = msg.what;
						sendMessageDelayed(reqMsg, mUpdateDelay);
						return;
					}

					int nPageNum = 0;
					if (mRequestPage != 0) {
						nPageNum = mRequestPage;
					} else if (msg.what == MSG_ADD_THUMBNAIL || msg.what == MSG_UPDATE_SLIDE_LIST)
						nPageNum = getVisibleSlideImage();

					// A delayed message always uses the invisible-slide lookup, even when
					// mRequestPage or the visible lookup produced a page.
					if (msg.what == MSG_ADD_THUMBNAIL_DELAYED)
						nPageNum = getInvisibleSlideImage();

					// A page of 0 means no slide needs a thumbnail: the watchdog is cancelled and
					// both completion flags are set.
					if (nPageNum == 0) {
						CMLog.d("ThumbnailRequester", "mbDrawAllThumbnail : true,  mbUpdateThumbnail : true");
						onFinalizeTimer();
						mbDrawAllThumbnail = true;
						mbUpdateThumbnail = true;
						return;
					}

					if (nPageNum != 0) {
						mbMakingThumbnail = true;

						CMLog.d("PPTMainFragment", "ISlideObjStartEx() Call, page num:" + nPageNum);
						CMLog.d("PPTMainFragment",
								"ISlideObjStartEx() Call, Modified = " + mEvInterface.IPageModified_Editor(nPageNum));
						// In slide master mode the busy flag is still set, but no render request
						// is sent and no watchdog is started.
						if (!mIsSlideMasterMode) {
							// Starts the 5000 ms watchdog before the engine call, so the busy flag
							// is cleared even if no response arrives.
							onRestTimer();

							mEvInterface.ISlideObjStartEx(mSlideImageWidth, mSlideImageHeight, THUMBNAIL_QUALITY,
									nPageNum);
						}
					}
				}
				break;
			}
		}

		/**
		 * Clearing pending messages first collapses repeated calls into a single immediate
		 * request; retries use the same codes, so they are cancelled too.
		 */
		public void request() {
			removeAllMessage();

			Message msg = obtainMessage();
			msg.what = MSG_ADD_THUMBNAIL;
			sendMessage(msg);
		}

		public void request(int nDelay) {
			removeAllMessage();
			Message msg = obtainMessage();
			msg.what = MSG_ADD_THUMBNAIL;
			sendMessageDelayed(msg, nDelay);
		}

		public void removeAllMessage() {
			removeMessages(MSG_UPDATE_SLIDE_LIST);
			removeMessages(MSG_ADD_THUMBNAIL);
			removeMessages(MSG_ADD_THUMBNAIL_DELAYED);
		}
	}

	/**
	 * Watchdog that resets ThumbnailHandler's busy flag after ENGINE_RESPONSE_WAITING_TIME ms
	 * (5000), so thumbnail generation can resume after a lost engine response.
	 */
	private class ThumbnailReqeustTimer {
		private final int ENGINE_RESPONSE_WAITING_TIME = 5000;
		private Handler mTimerHandler;
		private Runnable mResponseDelayRunnable;

		private ThumbnailReqeustTimer() {
			mTimerHandler = new Handler();
			mResponseDelayRunnable = new Runnable() {
				@Override
				public void run() {
					// mThumbnailRequester may be null when the runnable fires, so the runnable
					// checks it first.
					if (mThumbnailRequester != null)
						mThumbnailRequester.setMakingThumbnail(false);
				}
			};
		}

		public void onFinalize() {
			mTimerHandler.removeCallbacks(mResponseDelayRunnable);
		}

		/**
		 * Removing before posting keeps at most one pending runnable, so each reset restarts the
		 * full 5-second wait.
		 */
		public void onReset() {
			mTimerHandler.removeCallbacks(mResponseDelayRunnable);
			mTimerHandler.postDelayed(mResponseDelayRunnable, ENGINE_RESPONSE_WAITING_TIME);
		}
	}

	private ThumbnailHandler mThumbnailRequester = null;
	protected boolean mbPSlideMangeOpen;
	private boolean mbSmartGuides;
	private ExEditText mSlideNoteEditText;
	private SlideDragNDropAdapter mSlideDragNDropAdapter;

	/**
	 * Quality factor passed with every ISlideObjStartEx request; it is static, so it is shared by
	 * all instances.
	 */
	public static float THUMBNAIL_QUALITY = 0.4f;
	/**
	 * Pixel size passed to the engine for slide and master thumbnails.
	 */
	private int mSlideImageWidth, mSlideImageHeight = 0;

	private boolean mIsSlideMasterMode = false;

	/**
	 * On the landscape slideshow button, DPAD_LEFT is passed on, and DPAD_UP moves focus to the
	 * selected slide in the visible list. Every other key is consumed. The landscape add button
	 * behaves the same way, but passes DPAD_RIGHT instead.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		if (v.getId() == R.id.slide_manage_slideshow_btn_landscape) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				return false;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				AdapterView<ListAdapter> list = getVisibleSlideList();
				if (list != null) {
					list.setSelection(mSlideDragNDropAdapter.getSelectedPosition());
					list.requestFocus();
				}
			}
			return true;
		} else if (v.getId() == R.id.slide_manage_add_btn_landscape) {
			if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				return false;
			} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				AdapterView<ListAdapter> list = getVisibleSlideList();
				if (list != null) {
					list.setSelection(mSlideDragNDropAdapter.getSelectedPosition());
					list.requestFocus();
				}
			}
			return true;
		}

		return false;

	}

	public void moveToActionbar() {
		getMainActionBar().onCommand(ActionBarDefine.ActionBarCmd.SET_ACTIONBAR_FOCUS, true);
	}

	public boolean isPSlideMangeOpen() {
		return mbPSlideMangeOpen;
	}

	public void onChangeEditorMode() {

	}

	public void onChangeViewerMode() {

	}

	protected void setOnHover() {
	}

	@Override
	public void OnSpellCheck(String sWord, int nStartCellPos, int nStartCharPos, int nEndCellPos, int nEndCharPos,
			int bScreen, int nStartShapeId, int nStartTextPos, int nEndShapeId) {
		// Spell-check results are forwarded only while spell checking is enabled. The shared
		// SpellCheckManager gets the current activity before each word.
		if (mbSpellCheck) {
			mSpellCheckMgr = SpellCheckManager.getInstance();
			mSpellCheckMgr.setActivity(getActivity());
			mSpellCheckMgr.setWord(sWord, nStartCellPos, nStartCharPos, nEndCellPos, nEndCharPos, bScreen,
					nStartShapeId, nStartTextPos, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.slide_manage_open_close_btn:
			onClickSlideManageOpenCloseBtn(v);
			break;
		case R.id.slide_manage_add_btn_landscape:
		case R.id.slide_manage_add_btn_portrait:
			onClickAdd();
			break;
		case R.id.slide_manage_slideshow_btn_landscape:
		case R.id.slide_manage_slideshow_btn_portrait:
			onClickSlideShow(v);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isDrawSmartGuides() {
		return mbSmartGuides;
	}

	private boolean isHoveringOn() {
		return true;
	}

	/**
	 * Item for the slide master and layout list. m_nSlideLayoutIndex is not set by the
	 * constructor, so it stays 0 unless assigned directly.
	 */
	public static class MasterPageItem {
		public Bitmap m_oThumbnail;
		public int m_nIndex;
		public boolean m_bSelected;
		public boolean m_bIndicatorSelected = false;
		public boolean m_bMasterLayout = false;
		public int m_nSlideMasterIndex;
		public int m_nSlideLayoutIndex;

		public MasterPageItem(int index, int nMasterIndex, boolean bLayout) {
			m_nIndex = index;
			m_nSlideMasterIndex = nMasterIndex;
			m_bMasterLayout = bLayout;
		}

		public Bitmap getThumbnailBitmap() {
			return m_oThumbnail;
		}

		public void setThumbnailBitmap(Bitmap bmp) {
			m_oThumbnail = bmp;
		}

		public boolean getIndicatorSelected() {
			return m_bIndicatorSelected;
		}

		public void setIndicatorSelected(boolean selected) {
			m_bIndicatorSelected = selected;
		}

		public boolean isMasterLayout() {
			return m_bMasterLayout;
		}

		public int getMasterIndex() {
			return m_nSlideMasterIndex;
		}

		public int getMasterLayoutIndex() {
			return m_nSlideLayoutIndex;
		}
	}

	public interface MASTER_LAYOUT_FRAME {
		// Content Layout
		int INSERT_CONTENTS = 0;
		int INSERT_CONTENTS_VERTICAL = 1;

		// Text Layout
		int INSERT_TEXT = 2;
		int INSERT_TEXT_VERTICAL = 3;

		// Normal Layout
		int INSERT_IMAGE = 4;
		int INSERT_CHART = 5;
		int INSERT_TABLE = 6;

		// Media Layout
		int INSERT_MEDIA = 7;
		int INSERT_ONLINE_IMAGE = 8;
	};

	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<MasterPageItem> mList;

		public ImageAdapter(Context c, ArrayList<MasterPageItem> list) {
			mContext = c;
			mList = list;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		/**
		 * Every item reports id 0, so item ids cannot distinguish items.
		 */
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Layout size and padding are applied only to new views. Recycled views keep theirs, and
		 * only the background, image, tag and flags are refreshed.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			int mMasterLayoutitemSize;
			ImageView imageView;
			if (convertView == null) { // if it's not recycled, initialize some attributes
				imageView = new ImageView(mContext);
				imageView.setLayoutParams(new AbsListView.LayoutParams(getResources().getDimensionPixelSize(
						R.dimen.slidemaster_layout_item_width), getResources().getDimensionPixelSize(
						R.dimen.slidemaster_layout_item_height)));
				mMasterLayoutitemSize = getResources().getDimensionPixelSize(R.dimen.slidemaster_layout_item_padding);
				imageView.setPadding(mMasterLayoutitemSize, mMasterLayoutitemSize, mMasterLayoutitemSize,
						mMasterLayoutitemSize);
			} else {
				imageView = (ImageView) convertView;
			}
			Bitmap bitmap = mList.get(position).getThumbnailBitmap();
			// code for selecting list item
			imageView.setBackgroundResource(R.drawable.slide_layout_add_selector);

			// A null thumbnail clears any bitmap left from the recycled view, so a
			// not-yet-rendered item shows no image.
			if (bitmap != null)
				imageView.setImageBitmap(bitmap);
			else
				imageView.setImageDrawable(null);

			imageView.setFocusable(false);
			// The adapter position is stored as the tag, so click handlers can find the item from
			// the view.
			imageView.setTag(position);
			imageView.setFocusableInTouchMode(false);
			// The image is kept non-clickable and non-focusable so that touches and focus go to
			// the containing AdapterView and its item listeners.
			imageView.setClickable(false);

			return imageView;
		}
	}

	@Override
	public void OnPptSlideShowDrawBitmap() {
	}

	@Override
	public Bitmap OnPptGetSlidenoteBitmap(int i, int j) {
		return null;
	}

	@Override
	public void OnPptSlidenoteStart() {
	}

	@Override
	public void OnReadEmbedChart(int i, int j, int k, boolean flag) {
		CMLog.e("LOG_CAT", "OnReadEmbedChart(" + i + ", " + j + ", " + k + ", " + flag);
	}

	/**
	 * Returns only the selected slide as a 1-based page number; for example, list position 0 gives
	 * page 1.
	 */
	@Override
	public int[] GetPageList() {
		return new int[] { mSlideDragNDropAdapter.getSelectedPosition() + 1 };
	}

	@Override
	public int GetPageListCount() {
		return 1;
	}

	@Override
	public void OnSpuitColor(int i, long l) {
	}

	@Override
	public void OnPPTSlideHideCheck(boolean flag) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void OnPptOnDrawSlidenote(int i) {
	}

	@Override
	public void OnPptInsertchart(int i) {
	}

	@Override
	public void OnPptSlideDelete() {
	}

	@Override
	public void OnPptSlideexInsert() {
	}

	@Override
	public void OnPptSlideMoveNext() {
	}

	@Override
	public void OnPptSlideMovePrev() {
	}

	@Override
	public void OnPptSlideShowEffectEnd(int i) {
	}

	@Override
	public void OnPptSlideAnimationPreview() {
	}

	@Override
	public Bitmap OnPptSlideShowGetBitmap(int i, int j) {
		return null;
	}

	/**
	 * Enforces the 3000-character note limit. onTextChanged shows a toast while the text is over
	 * the limit, and afterTextChanged cuts the text back to the limit.
	 */
	public class SlideNoteTextWatcher implements TextWatcher {
		/**
		 * Whether the text comes from keyboard input.
		 */
		public boolean isKeyboardInput = true;
		boolean showToastOnce = false;

		@Override
		public void afterTextChanged(Editable s) {
			// When isKeyboardInput is false, text set by code skips the truncation.
			if (!isKeyboardInput)
				return;

			String text = s.toString();

			// For a 3005-character note, the text is cut to 3000 and the cursor is placed at the
			// end. setText re-enters this method with exactly 3000 characters, which fails the >
			// 3000 test, so the recursion stops. Neither step runs in view mode.
			if (text.length() > 3000 && !isViewMode()) {
				mSlideNoteEditText.setText(text.substring(0, 3000));
				mSlideNoteEditText.setSelection(3000);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Runs before afterTextChanged truncates, so the toast appears on each change that
			// leaves the text over 3000 characters.
			if (s.length() > 3000 && !isViewMode()) {
				ToastManager.INSTANCE.onMessageCenter(getActivity(),
						String.format(getString(R.string.fm_err_limit_filelength), 3000));
			}
		}
	}

	/**
	 * Each WeakRef handler holds the fragment weakly. A message that arrives after the fragment
	 * has been collected is dropped instead of keeping the fragment in memory.
	 */
	private static class WeakRefMasterHandler extends Handler {

		private final WeakReference<PPTMainFragment> ref;

		private WeakRefMasterHandler(PPTMainFragment pptMainFragment) {
			ref = new WeakReference<PPTMainFragment>(pptMainFragment);
		}

		@Override
		public void handleMessage(Message msg) {

			PPTMainFragment pptMainfrag = ref.get();
			if (null != pptMainfrag) {
				pptMainfrag.pptMasterHandleMessage(msg);
			}
		}
	}

	private static class WeakRefPPTDlgHandler extends Handler {
		private final WeakReference<PPTMainFragment> ref;

		private WeakRefPPTDlgHandler(PPTMainFragment pptMainFragment) {
			ref = new WeakReference<PPTMainFragment>(pptMainFragment);
		}

		@Override
		public void handleMessage(Message msg) {

			PPTMainFragment pptMainfrag = ref.get();
			if (null != pptMainfrag) {
				pptMainfrag.pptDlgHandleMessage(msg);
			}
		}
	}

	private static class WeakRefDelayHandler extends Handler {
		private final WeakReference<PPTMainFragment> ref;

		WeakRefDelayHandler(PPTMainFragment pptMainFragment) {
			ref = new WeakReference<PPTMainFragment>(pptMainFragment);
		}

		@Override
		public void handleMessage(Message msg) {

			PPTMainFragment pptMainfrag = ref.get();
			if (null != pptMainfrag) {
				pptMainfrag.pptDelayHandleMessage(msg);
			}
		}
	}

	private static class WeakRefPPTMainHandler extends Handler {
		private final WeakReference<PPTMainFragment> ref;

		WeakRefPPTMainHandler(PPTMainFragment pptMainFragment) {
			ref = new WeakReference<PPTMainFragment>(pptMainFragment);
		}

		@Override
		public void handleMessage(Message msg) {

			PPTMainFragment pptMainfrag = ref.get();
			if (null != pptMainfrag) {
				pptMainfrag.pptMainHandleMessage(msg);
			}
		}
	}

	/**
	 * Renders master and layout thumbnails in sequence. Each accepted message requests the page at
	 * mCurrentPage and then advances it. Unlike ThumbnailHandler, it has no watchdog, so the busy
	 * flag is cleared only by setMakingThumbnail(false).
	 */
	public class MasterThumbnailHandler extends Handler {
		public static final int MSG_ADD_THUMBNAIL = 0;
		public static final int MSG_UPDATE_SLIDE_LIST = 2;
		public static final int MSG_ADD_THUMBNAIL_DELAYED = 1;
		public static final int mUpdateDelay = 100;

		private boolean mbDrawAllThumbnail = false;
		private boolean mbUpdateThumbnail = false;
		private boolean mbMakingThumbnail = false;
		private int mCurrentPage = 0;

		public void setDrawAllThumbnail(boolean bEnable) {
			mbDrawAllThumbnail = bEnable;
		}

		public boolean getDrawAllThumbnail() {
			return (mbDrawAllThumbnail);
		}

		public void setUpdateThumbnail(boolean bEnable) {
			mbUpdateThumbnail = bEnable;
		}

		public boolean getUpdateThumbnail() {
			return (mbUpdateThumbnail);
		}

		public void setMakingThumbnail(boolean bEnable) {
			mbMakingThumbnail = bEnable;

		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ADD_THUMBNAIL:
			case MSG_UPDATE_SLIDE_LIST:
			case MSG_ADD_THUMBNAIL_DELAYED: {

				if (isFinishing())
					return;

				if (mbMakingThumbnail)
					return;

				if (!canRequestThumbnail()) {
					Message reqMsg = obtainMessage();
					reqMsg.what = msg.what;
					sendMessageDelayed(reqMsg, mUpdateDelay);
					return;
				}

				// if loaded thumbnail is last thumbnail, finish this
				if (mCurrentPage >= getMaterThumnailCount()) {
					mbDrawAllThumbnail = true;
					mbUpdateThumbnail = true;
					return;
				}

				mbMakingThumbnail = true;

				CMLog.d("MasterThumbnailRequester", "ISlideObjStartEx() Call, page num:" + mCurrentPage);
				CMLog.d("MasterThumbnailRequester",
						"ISlideObjStartEx() Call, Modified = " + mEvInterface.IPageModified_Editor(mCurrentPage));

				// A plain master page needs only the master info call. A layout page first loads
				// its master, and it returns early if that call yields 0. In that case
				// mCurrentPage does not advance and the busy flag stays set.
				if (!isMasterLayout(mCurrentPage)) {
					mEvInterface.IGetPPTMasterPageInfo(getMasterIndex(mCurrentPage), mSlideImageWidth, mSlideImageHeight);
				} else {
					if (mEvInterface.IGetPPTMasterPageInfo(getMasterIndex(mCurrentPage), mSlideImageWidth,
							mSlideImageHeight) == 0)
						return;
					mEvInterface.IGetPPTLayoutPageInfo(getMasterIndex(mCurrentPage), getMasterLayoutIndex(mCurrentPage),
							mSlideImageWidth, mSlideImageHeight);
				}
				// Advancing after the request makes the next message render the following page.
				// setPage(0) restarts the sequence from the first item.
				++mCurrentPage;
			}
			break;
			}
		}

		/**
		 * Sets the next index to render; it does not cancel queued messages or clear the busy
		 * flag.
		 */
		public void setPage(int page) {
			mCurrentPage = page;
		}

		public void request() {
			removeAllMessage();

			Message msg = obtainMessage();
			msg.what = MSG_ADD_THUMBNAIL;
			sendMessage(msg);
		}

		public void request(int nDelay) {
			removeAllMessage();
			Message msg = obtainMessage();
			msg.what = MSG_ADD_THUMBNAIL;
			sendMessageDelayed(msg, nDelay);
		}

		/**
		 * Removes all three message types, including pending retries, because retries reuse the
		 * same codes.
		 */
		public void removeAllMessage() {
			CMLog.d("MasterThumbnailRequester ", "cancel thumbnail request");
			removeMessages(MSG_UPDATE_SLIDE_LIST);
			removeMessages(MSG_ADD_THUMBNAIL);
			removeMessages(MSG_ADD_THUMBNAIL_DELAYED);
		}
	}
}
