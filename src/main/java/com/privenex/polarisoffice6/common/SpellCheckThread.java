/*
 * Runs spell checks through the platform spell-checker service for words collected elsewhere.
 * startSpellCheckThread snapshots the word list and sends the request from a new thread. The
 * service then calls onGetSuggestions on this listener. In mode 0 every word is checked, and the
 * ones flagged as likely typos are sent to the engine as parallel arrays. In mode 1 only the first
 * word is checked, and its suggestions go to the viewer's spell popup. The mode and the snapshot
 * are kept in fields between the request and the callback, and the snapshot is cleared once the
 * results are handled.
 */
package com.privenex.polarisoffice6.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;

import com.privenex.office.docview.EvBaseViewerFunction;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.common.SpellCheckManager.WordInfo;

import java.util.ArrayList;
import java.util.Locale;

public class SpellCheckThread implements SpellCheckerSession.SpellCheckerSessionListener {
    /**
     * The session is created once per instance; newSpellCheckerSession returns null when no spell
     * checker is available, which is why startSpellCheckThread checks it first.
     */
    public SpellCheckerSession mScs;
    public Thread mThread;
    public TextServicesManager mTsm;
    /**
     * Used as the suggestion limit for each word, and also passed to the engine together with the
     * list of wrong words.
     */
    int mCandidateWordNumber = 5;
    private Activity mActivity = null;
    /**
     * Set by each startSpellCheckThread call and read back in onGetSuggestions, so the callback
     * handles results according to the last request made.
     */
    private int mCheckType = 0;
    private String[] mCandidateWordList = null;
    private EvBaseViewerFunction mViewerFunction = null;
    private Rect mRect = null;
    /**
     * The snapshot of the words being checked; its order must match the order of the results,
     * because result i is paired with element i.
     */
    private ArrayList<WordInfo> copiedTextArray = null;

    public SpellCheckThread(Activity activity) {
        mActivity = activity;
        copiedTextArray = new ArrayList<WordInfo>();
        mTsm = (TextServicesManager) citrix.android.app.Activity.getSystemService(mActivity, Context.TEXT_SERVICES_MANAGER_SERVICE);
        // The session always checks English and does not follow the user's language settings
        // (false); this object receives the callbacks.
        mScs = mTsm.newSpellCheckerSession(null, Locale.ENGLISH, this, false);
    }

    public SpellCheckThread(Activity activity, EvBaseViewerFunction viewerFunction, Rect rect) {
        mActivity = activity;
        mViewerFunction = viewerFunction;
        mRect = rect;
        copiedTextArray = new ArrayList<WordInfo>();
        mTsm = (TextServicesManager) citrix.android.app.Activity.getSystemService(mActivity, Context.TEXT_SERVICES_MANAGER_SERVICE);
        mScs = mTsm.newSpellCheckerSession(null, Locale.ENGLISH, this, false);
    }

    public void startSpellCheckThread(ArrayList<WordInfo> mCopyedTextArray, int nCheckType) {
        if (mScs == null)
            return;
        mCheckType = nCheckType;
        // ArrayList.clone copies the list but not its WordInfo elements, so later changes to the
        // caller's list do not shift the indexes used in the callback.
        copiedTextArray = (ArrayList<WordInfo>) mCopyedTextArray.clone();
        // Mode 0 wraps every word in a TextInfo so the whole batch is checked in one request; an
        // empty list gives an empty array.
        if (nCheckType == 0) {
            final TextInfo[] textinfo = new TextInfo[copiedTextArray.size()];
            for (int i = 0; i < copiedTextArray.size(); i++) {
                textinfo[i] = new TextInfo(copiedTextArray.get(i).mSpellCheckWord);
            }
            // The thread only sends the request; results arrive later, asynchronously, through
            // onGetSuggestions.
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    mScs.getSuggestions(textinfo, mCandidateWordNumber, false);
                }
            });
        } else {
            // Any mode other than 0 checks only the first word, so the list must hold at least one
            // element here.
            final String wrongText = copiedTextArray.get(0).mSpellCheckWord;
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    mScs.getSuggestions(new TextInfo(wrongText), mCandidateWordNumber);
                }
            });
        }
        mThread.start();
    }

    public void closeSpellCheckThread() {
        mThread.interrupt();
    }

    @Override
    public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results) {
    }

    @Override
    public void onGetSuggestions(SuggestionsInfo[] results) {
        // Mode 0 keeps the words whose result has the looks-like-typo bit set, pairing each result
        // with the word at the same index.
        if (mCheckType == 0) {
            ArrayList<WordInfo> wrongWordArray = new ArrayList<WordInfo>();
            if (results.length > 0) {
                for (int i = 0; i < results.length; i++) {
                    // For example, with words "teh", "cat", "dgo" and the typo bit set on results
                    // 0 and 2, wrongWordArray becomes ["teh", "dgo"].
                    if ((results[i].getSuggestionsAttributes() & SuggestionsInfo.RESULT_ATTR_LOOKS_LIKE_TYPO) == SuggestionsInfo.RESULT_ATTR_LOOKS_LIKE_TYPO)
                        wrongWordArray.add(copiedTextArray.get(i));
                }
            }
            copiedTextArray.clear();
            if (wrongWordArray.size() > 0) {
                // Each WordInfo is split into parallel arrays, so that index i in every array
                // describes the same wrong word; their common length is passed as the count.
                final String[] pWordStr = new String[wrongWordArray.size()];
                final int[] nLen = new int[wrongWordArray.size()];
                final int[] bClass = new int[wrongWordArray.size()];
                final int[] nPageNum = new int[wrongWordArray.size()];
                final int[] nObjectID = new int[wrongWordArray.size()];
                final int[] nNoteNum = new int[wrongWordArray.size()];
                final int[] nParaIndex = new int[wrongWordArray.size()];
                final int[] nColIndex = new int[wrongWordArray.size()];
                for (int i = 0; i < wrongWordArray.size(); i++) {
                    pWordStr[i] = wrongWordArray.get(i).mSpellCheckWord;
                    nLen[i] = wrongWordArray.get(i).mSpellCheckLen;
                    bClass[i] = wrongWordArray.get(i).mSpellCheckClass;
                    nPageNum[i] = wrongWordArray.get(i).mSpellCheckPageNum;
                    nObjectID[i] = wrongWordArray.get(i).mSpellCheckObjectID;
                    nNoteNum[i] = wrongWordArray.get(i).mSpellCheckNoteNum;
                    nParaIndex[i] = wrongWordArray.get(i).mSpellCheckParaIndex;
                    nColIndex[i] = wrongWordArray.get(i).mSpellCheckColIndex;
                }
                // new Handler() binds to the looper of the thread running this callback, so the
                // engine call runs on that thread 200 ms later.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        EvInterface.getInterface().ISpellCheckWrongList(pWordStr, nLen, bClass, nPageNum, nObjectID, nNoteNum, nParaIndex, nColIndex, mCandidateWordNumber, pWordStr.length);
                    }
                }, 200);
            }
        } else if (mCheckType == 1) {
            // Mode 1 shows a popup only when the service reports recommended suggestions;
            // otherwise it returns early and leaves the snapshot in place.
            if ((results[0].getSuggestionsAttributes() & SuggestionsInfo.RESULT_ATTR_HAS_RECOMMENDED_SUGGESTIONS) != SuggestionsInfo.RESULT_ATTR_HAS_RECOMMENDED_SUGGESTIONS)
                return;
            // Copies every suggestion for the single checked word, in the order the service
            // returned them.
            mCandidateWordList = new String[results[0].getSuggestionsCount()];
            for (int j = 0; j < results[0].getSuggestionsCount(); j++) {
                mCandidateWordList[j] = results[0].getSuggestionAt(j);
            }
 
            if (mRect != null || mCandidateWordList != null)
                mViewerFunction.showSpellPopup(mRect, copiedTextArray.get(0).mSpellCheckWord, mCandidateWordList);
            copiedTextArray.clear();
        }
    }
}
