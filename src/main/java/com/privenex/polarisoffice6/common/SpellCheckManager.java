/*
 * Singleton that batches words for spell checking and hands them to a SpellCheckThread. In
 * underline mode, setWord queues a WordInfo and restarts a 100 ms timer task. Once enough ticks
 * have passed or the queue is large, the task posts a message to mHandler, which drains the queue
 * into a new thread. In replace mode the queue holds a single word, and the caller must call
 * runSpellCheckThread itself. setActivity, setViewerFunction and setRect must be called before the
 * handler runs, because their values are passed to the thread constructors.
 */
package com.privenex.polarisoffice6.common;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.privenex.office.docview.EvBaseViewerFunction;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SpellCheckManager {

	public static final int SPELLCHECK_UNDERLINE = 0;
	public static final int SPELLCHECK_REPLACE = 1;

	private static SpellCheckManager _instance = null;
	private Activity mActivity;
	private EvBaseViewerFunction mViewerFunction = null;
	private SpellCheckThread mSpellCheckThread = null;
	private Rect mRect = null;

	/**
	 * Filled by setWord, read by the timer thread and drained by mHandler.
	 */
	private ArrayList<WordInfo> textArray = new ArrayList<SpellCheckManager.WordInfo>();
	private Timer mTimer = null;
	private TimerTask mTimerTask = null;

	public class WordInfo {
		public String mSpellCheckWord = null;
		public int mSpellCheckLen = 0;
		public int mSpellCheckClass = 0;
		public int mSpellCheckPageNum = 0;
		public int mSpellCheckObjectID = 0;
		public int mSpellCheckNoteNum = 0;
		public int mSpellCheckParaIndex = 0;
		public int mSpellCheckColIndex = 0;

		public WordInfo(String word, int len, int wordclass, int pageNum,
				int objectID, int noteNum, int paraIndex, int colIndex) {
			mSpellCheckWord = word;
			mSpellCheckLen = len;
			mSpellCheckClass = wordclass;
			mSpellCheckPageNum = pageNum;
			mSpellCheckObjectID = objectID;
			mSpellCheckNoteNum = noteNum;
			mSpellCheckParaIndex = paraIndex;
			mSpellCheckColIndex = colIndex;
		}
	}

	public static synchronized SpellCheckManager getInstance() {
		if (_instance == null)
			_instance = new SpellCheckManager();
		return _instance;
	}

	private SpellCheckManager() {
		// The task's last tick cancels and nulls this timer; setWord creates a new one when
		// needed.
		mTimer = new Timer();
	}

	public void setActivity(Activity Activity) {
		mActivity = Activity;
	}

	public void setViewerFunction(EvBaseViewerFunction viewerFunction) {
		mViewerFunction = viewerFunction;
	}

	public void setRect(Rect rect) {
		mRect = rect;
	}

	public void setWord(String word, int len, int wordclass, int pageNum,
			int objectID, int noteNum, int paraIndex, int colIndex, int runType) {
		WordInfo wordInfo = this.new WordInfo(word, len, wordclass, pageNum,
				objectID, noteNum, paraIndex, colIndex);

		// Each underline word restarts the task with count 0. Example: words arriving every 300 ms
		// never reach the 500 ms threshold, so checking waits until 500 ms after the last word,
		// unless the queue exceeds 999.
		if (runType == SPELLCHECK_UNDERLINE) {
			textArray.add(wordInfo);

			synchronized (this) {
				if (mTimer == null)
					mTimer = new Timer();

				startTimer();
			}
		} else {
			// Replace mode queues only this word and schedules nothing.
			textArray.clear();
			textArray.add(wordInfo);
		}
	}

	public void runSpellCheckThread(int type) {
		// Posting to mHandler runs the work on the looper thread of whichever thread built the
		// manager.
		Message nMsg = new Message();
		nMsg.what = type;
		mHandler.sendMessage(nMsg);
	}

	public void closeSpellCheckThread() {
		if (null != mSpellCheckThread)
			mSpellCheckThread.closeSpellCheckThread();
	}

	public Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Words added between the clone and removeAll stay queued for the next run, because
			// removeAll removes only the snapshot's entries.
			ArrayList<WordInfo> temp = (ArrayList<WordInfo>) textArray.clone();
			textArray.removeAll(temp);

			switch (msg.what) {
			case SPELLCHECK_UNDERLINE:
				mSpellCheckThread = new SpellCheckThread(mActivity);
				mSpellCheckThread.startSpellCheckThread(temp, SPELLCHECK_UNDERLINE);
				break;
			case SPELLCHECK_REPLACE:
				// Only the replace thread gets the viewer function and rect, so setViewerFunction
				// and setRect must be called before a replace run.
				mSpellCheckThread = new SpellCheckThread(mActivity, mViewerFunction, mRect);
				mSpellCheckThread.startSpellCheckThread(temp, SPELLCHECK_REPLACE);
			}
		}
	};

	public void startTimer()
	{
		stopTimer();
		
		mTimerTask = new TimerTask() {
			private int count = 0;
			@Override
			public void run() {
				count++;

				// Timing with the period of 100 ms starting at 0: count 6 arrives at about 500 ms,
				// and ticks 6 through 11 each post a run while the queue is non-empty.
				if ((textArray.size() > 0)
						&& ((count > 5) || (textArray.size() > 999))) {
					runSpellCheckThread(SPELLCHECK_UNDERLINE);
				}
				if (count > 10) {
					synchronized (SpellCheckManager.this) {
						// The identity check stops an older task that is still running from
						// tearing down a timer now used by a newer task.
						if (mTimerTask == this) {
							stopTimer();
							
							mTimer.cancel();
							mTimer = null;
							closeSpellCheckThread();
						}
					}

				}
			}
		};
		mTimer.schedule(mTimerTask, 0, 100);
	}
	
	public void stopTimer()
	{
		// Cancels only the task; the Timer stays usable for the next schedule.
		if ( mTimerTask != null )
		{
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

}
