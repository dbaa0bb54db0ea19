/*
 * Base for edit panel pages that build their layout lazily: the layout resource given to the
 * constructor is inflated when the panel first becomes visible or when runAsyncInflater is called,
 * and is added to this LinearLayout afterwards. AsyncInflater drives the order onDoInflate, then
 * onPostInflate, then cmdUI. It sets alreadyPostInflated between the last two, so subclasses can
 * skip cmdUI work until their controls exist. It also keeps up to five anchor labels and their
 * string resources so onLocaleChanged can reset their text, and it tells an optional
 * EditPanelInflateListener when to show or hide progress.
 */
package com.privenex.polarisoffice6.panel;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.LocaleChangeListener;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.office.evengine.E;
import com.privenex.office.util.FragmentInflatorFactory;
import com.privenex.polarisoffice6.R;
import com.privenex.util.Utils;

public class EditPanelContentBase extends LinearLayout implements LocaleChangeListener, E.EV_DOCTYPE, E.EV_EDIT_OBJECT_TYPE {

    /**
     * Found in the inflated layout by initControls; each use checks it for null, so a layout
     * without that id is tolerated.
     */
    protected EditPanelBodyScrollView mEditScrollView = null;
    DocumentFragment mFragment = null;
    Activity mActivity = null;
    EditPanelCommand mCmd = null;

    /**
     * Anchor labels set by setAncherText, paired by number with the string ids in tv0_res to
     * tv4_res; a label whose id is 0 is not refreshed.
     */
    TextView tv0;
    TextView tv1;
    TextView tv2;
    TextView tv3;
    TextView tv4;

    int tv0_res = 0;
    int tv1_res = 0;
    int tv2_res = 0;
    int tv3_res = 0;
    int tv4_res = 0;

    /**
     * Guards the post-inflation step together with alreadyPostInflated, so that step runs at most
     * once.
     */
    protected Object lockObj = new Object();
    protected boolean alreadyPostInflated = false; 
    protected View inflatedLayout = null;
    protected GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;
    
    private int mLayoutResId = 0;
    
    /**
     * doInBackground does nothing. Inflation happens in onPreExecute, which AsyncTask runs on the
     * thread that calls executeOnExecutor; the rest happens in onPostExecute on the main thread,
     * after the empty background step.
     */
    public class AsyncInflater extends AsyncTask<Integer, Void, Void> {

        @Override
        protected Void doInBackground(Integer... params) {
            return null;
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            
            onDoInflate();           
        }
        
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            synchronized(lockObj)
            {
                // A panel that is already post-inflated returns here, so the layout is never added
                // twice.
                if(alreadyPostInflated == true)
                    return;
                try
                {
                    Thread.sleep(500);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                // The layout is attached before the flag is set, and the flag is set before cmdUI,
                // because subclass cmdUI returns early while the flag is false.
                onPostInflate();
                alreadyPostInflated = true;
                cmdUI();
                
                // Progress is hidden only after cmdUI has filled the controls.
                if(mInflateListener!=null)
                    mInflateListener.hideProgress();
            }
        }
    }
    protected AsyncInflater asyncInflater;

    public EditPanelContentBase(DocumentFragment fragment, int layoutId)
    {
        super(fragment.getActivity());
        mFragment = fragment;
        // The GUI style type follows the document type; subclasses use it for item backgrounds.
        mStyleType = GUIStyleInfo.convertDocTypeToStyleType(mFragment.getDocInfo().getDocType());
        mActivity = mFragment.getActivity();
        asyncInflater = new AsyncInflater();
        mLayoutResId = layoutId;
    }

    public EditPanelContentBase(DocumentFragment fragment, EditPanelCommand cmd, int LayoutId)
    {
        super(fragment.getActivity());
        mFragment = fragment;
        mStyleType = GUIStyleInfo.convertDocTypeToStyleType(mFragment.getDocInfo().getDocType());
        mActivity = mFragment.getActivity();
        mCmd = cmd;
        asyncInflater  = new AsyncInflater();
        mLayoutResId = LayoutId;
    }

    public void runAsyncInflate()
    {
        // An AsyncTask can be executed only once. The PENDING check makes repeated calls, e.g.
        // from setVisibility and runAsyncInflater, do nothing after the first.
        if( (asyncInflater.getStatus() == AsyncTask.Status.PENDING) )
            asyncInflater.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, mLayoutResId );
    }
    
    /**
     * True only after onPostInflate has run and the layout is attached.
     */
    public boolean isReadyInfalted()
    {
        return alreadyPostInflated;
    }
    
    protected void onDoInflate() {
        // Inflated with no parent, so it becomes part of this view only in onPostInflate.
        inflatedLayout = FragmentInflatorFactory.inflatorFor(mActivity.getLayoutInflater(), mFragment).inflate(mLayoutResId, null);
        initControls();
    }
    
    protected void onPostInflate() {
        if ( null != mEditScrollView )
            mEditScrollView.postInflate();
        // Width and height of -1 are MATCH_PARENT, so the inflated page fills this panel.
        if ( null != inflatedLayout )
            addView( inflatedLayout, -1, -1 );
    }

    private void initControls() {
        mEditScrollView  = (EditPanelBodyScrollView) citrix.android.view.View.findViewById( inflatedLayout, R.id.panel_edit_scroll_view );
    }

    /**
     * Refreshes controls from document state. It is empty here and overridden by pages, which must
     * check alreadyPostInflated first.
     */
    public void cmdUI() {
    }
    
    /**
     * Looks labels up inside mEditScrollView, so it does nothing before inflation; an id of 0 or
     * less keeps the label already stored.
     */
    protected void setAncherText(int tv0, int tv1, int tv2, int tv3, int tv4) {
        
        if (mEditScrollView == null) {
            return;
        }
        
        if (tv0 > 0) {
            this.tv0 = (TextView) mEditScrollView.findViewById(tv0);
        }
        
        if (tv1 > 0) {
            this.tv1 = (TextView) mEditScrollView.findViewById(tv1);
        }
        
        if (tv2 > 0) {
            this. tv2 = (TextView) mEditScrollView.findViewById(tv2);
        }
        
        if (tv3 > 0) {
            this.tv3 = (TextView) mEditScrollView.findViewById(tv3);
        }
        
        if (tv4 > 0) {
            this.tv4 = (TextView) mEditScrollView.findViewById(tv4);
        }
    }
    
    /**
     * Follows the same rule as setAncherText: only positive ids replace the stored string
     * resource.
     */
    protected void setAncherTextRes(int tv0, int tv1, int tv2, int tv3, int tv4) {
        
        if (tv0 > 0) {
            this.tv0_res = tv0;
        }
        
        if (tv1 > 0) {
            this.tv1_res = tv1;
        }
        
        if (tv2 > 0) {
            this. tv2_res = tv2;
        }
        
        if (tv3 > 0) {
            this.tv3_res = tv3;
        }
        
        if (tv4 > 0) {
            this.tv4_res = tv4;
        }
    }

    @Override
    public void onLocaleChanged() {
        // 언어 변경 처리
        if (tv0_res != 0 && tv0 != null) {
            tv0.setText(tv0_res);
        }
        
        if (tv1_res != 0 && tv1 != null) {
            tv1.setText(tv1_res);
        }
        
        // In Korean the third label uses dm_display_format, and in other languages dm_number.
        // tv2_res is rewritten, so the swap reverses when the language changes again.
        if (tv2_res != 0 && tv2 != null) {
            boolean isKorean = TextUtils.equals(citrix.android.app.Activity.getResources(mActivity).getConfiguration().locale.getLanguage(), "ko");
            if ( isKorean ) {
                if ( tv2_res == R.string.dm_number )
                    tv2_res = R.string.dm_display_format;
            } else if ( tv2_res == R.string.dm_display_format ) {
                tv2_res = R.string.dm_number;
            }
            tv2.setText(tv2_res);
        }
        
        if (tv3_res != 0 && tv3 != null) {
            tv3.setText(tv3_res);
        }
        
        if (tv4_res != 0 && tv4 != null) {
            tv4.setText(tv4_res);
        }
    }
    
    /**
     * Releases the drawables of the scroll view tree, then lets the scroll view do its own
     * cleanup.
     */
    public void finalizeThis() {
        if(mEditScrollView != null) {
            Utils.unbindDrawables(mEditScrollView);
            mEditScrollView.finalizeThis();
        }
    }
    
    @Override
    public void setVisibility(int visibility) {
        
        // Once the task has finished, any visibility change only hides progress. Before that,
        // becoming visible shows progress and starts inflation, while hiding does nothing extra.
        if((asyncInflater.getStatus() == AsyncTask.Status.FINISHED)) {
            asyncInflater.cancel(true);
            if(mInflateListener!=null)
                mInflateListener.hideProgress();
        } else if( View.VISIBLE == visibility) {
            if(mInflateListener!=null)
                mInflateListener.showProgress();
            
            runAsyncInflate();
        }

        super.setVisibility(visibility);
    }

    private EditPanelInflateListener mInflateListener;
    
    /**
     * Unlike runAsyncInflate, this shows progress only while the page is not yet post-inflated,
     * and otherwise hides it.
     */
    public void runAsyncInflater() {
        if(!alreadyPostInflated) {
            if(mInflateListener!=null)
                mInflateListener.showProgress();
            runAsyncInflate();
        } else {
            if(mInflateListener!=null)
                mInflateListener.hideProgress();
        }
    }
    
    public void setInflateListener(EditPanelInflateListener inflateListener) {
        this.mInflateListener = inflateListener;
    }

    public EditPanelInflateListener getInflateListener() {
        return mInflateListener;
    }
}
