/*
 * A bottom panel holding the text of one memo, with previous, next and delete buttons that drive
 * the MemoAPI singleton. The buttons act only when mDocType is 2, where the fragment is cast to
 * SheetEditorFragment. init must run once before the other methods, since it inflates the button
 * stub, finds the delete button and attaches every listener. A TextWatcher raises bMemoModified on
 * each edit, and sheetInsertCommentText writes the text to the engine only when that flag is set,
 * then clears both text and flag.
 */
package com.privenex.polarisoffice6.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;

import com.privenex.common.EditInputFilter;
import com.privenex.common.LocaleChangeListener;
import com.privenex.document.sheet.activities.SheetEditorFragment;
import com.privenex.engine.api.memo.MemoAPI;
import com.privenex.office.baseframe.EvBaseEditorFragment;
import com.privenex.office.sheet.functions.sheettabbar.SheetTabBarDefine;
import com.privenex.polarisoffice6.R;
import com.privenex.util.ImmManager;

public class MemoView extends BasePanelBottomView implements LocaleChangeListener {
    
    private ImageButton mDeleteBtn = null;
    /**
     * Raised by any change to the text field, setText included; lowered only through
     * setMemoModified.
     */
    private boolean bMemoModified = false;
    
    public MemoView(Context context) {
        super(context);
    }

    public MemoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    public void init(EvBaseEditorFragment fragment) {
        super.init(fragment);
        
        // stub inflate하기
        ViewStub memo_stub = (ViewStub) findViewById( R.id.stub_memo_button );
        // The stub has to be inflated before delete_btn can be found below.
        memo_stub.inflate();
        
        mDeleteBtn = (ImageButton) findViewById(R.id.delete_btn);

        mPrevBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(mDocType == 2){
                    // The current text is written to the engine and the field cleared before the
                    // engine moves to the previous memo; the next button does the same.
                    sheetInsertCommentText();
                    MemoAPI.getInstance().prevMemo();
                }
            }
        });
        
        mNextBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(mDocType == 2) {
                    sheetInsertCommentText();
                    MemoAPI.getInstance().nextMemo();
                }
            }
        });
       
        mDeleteBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(mDocType == 2) {
                    // After deleting, the tab bar is shown again, the field and flag are cleared
                    // and the panel hides. The flag is cleared after setText because setText fires
                    // the watcher and raises it.
                    MemoAPI.getInstance().deleteMemo();                        
                    ((SheetEditorFragment)mFragment).onSheetTabBarEvent(SheetTabBarDefine.SheetTabBarCmd.SHOW);                
                    setText(null);
                    setMemoModified(false);
                    hide();        
                    ((SheetEditorFragment)mFragment).onChangeImm(false);
                }
            }
        });

        
        //btn visible 상태 설정
        if(mDocType == 2) {
            mNextBtn.setVisibility(View.VISIBLE);
            mPrevBtn.setVisibility(View.VISIBLE);
        }

        // In view mode the memo is read-only: no delete button and a disabled field.
        if (mFragment.isViewMode())
        {
            mDeleteBtn.setVisibility(View.GONE);
            mContentText.setEnabled(false);
            setTitleResource(R.string.dm_memo_on);
        }
        else
            setTitleResource(R.string.dm_memo);

        // Only onTextChanged acts, and it only ever sets the flag to true.
        mContentText.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                bMemoModified = true;
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void afterTextChanged(Editable s) {
            }
        });
        
        EditInputFilter filter = new EditInputFilter(this.getContext());
        //limit 1024
        filter.setMaxLength( 1024 );
        
        // setFilters replaces the field's existing filters with the ones EditInputFilter built.
        mContentText.setFilters(filter.getFilters());
    }
    
    /**
     * True makes the field editable, shows delete and uses the dm_comment_edit title; false
     * disables the field, hides delete and uses dm_memo_on.
     */
    public void setTextEnabled(boolean bSet) {
        mContentText.setEnabled(bSet);
        mDeleteBtn.setVisibility(bSet?View.VISIBLE:View.GONE);
        setTitleResource( bSet ? R.string.dm_comment_edit : R.string.dm_memo_on );
    }
    
    public void show(boolean bFocus) {
        super.show();
        if(mDocType == 2 ){
            // Navigation is enabled only when hasMemo() returns nonzero.
            if(MemoAPI.getInstance().hasMemo() == 0){
                mPrevBtn.setEnabled(false);
                mNextBtn.setEnabled(false);
            } else {
                mPrevBtn.setEnabled(true);
                mNextBtn.setEnabled(true);
            }
            mContentText.setFocusable(true);
            if(bFocus) {
                mContentText.requestFocus();
                // The keyboard is shown only if the focus request actually took effect.
                if(mContentText.isFocused()){
                    ImmManager.showDisposableIme(mActivity);
                }
            }
        }
    }

    /**
     * After this, getText, setText, show and setTextEnabled dereference null fields, so it must be
     * the last call on the view.
     */
    public void finallizeMemoView(){
	    mPrevBtn = null;
	    mNextBtn = null;
	    mContentText = null;
	    removeAllViews();
	    mActivity = null;
	}
    

    @Override
    public void hide() {
        super.hide();
    }
 
    public void setText(String text) {
        mContentText.setText(text);
    }
    
    public void setMemoModified(boolean bMemoModified){
        this.bMemoModified = bMemoModified;
    }

    public String getText() {
        return mContentText.getText().toString();
    }
    
    public boolean isMemoModified(){
        return bMemoModified;
    }

    /**
     * Only this view's own visibility counts, unlike View.isShown, which also checks ancestors.
     */
    public boolean isShown() {
        return getVisibility() == View.VISIBLE? true:false;
    }
        
    public void setDeleteEnable(boolean bEnable){
        mDeleteBtn.setEnabled(bEnable);
    }
    
    /**
     * Inserts the field's text as a memo only when it was edited and setErrMsg(0) returns false.
     * Either way it then clears the field and the flag, so a repeated call inserts nothing until
     * the text is edited again.
     */
    public void sheetInsertCommentText(){
        if(isMemoModified()){
            if(getText() != null){
                if( ((SheetEditorFragment)mFragment).setErrMsg(0) == false){
                    if(MemoAPI.getInstance().getMemo() != null || isMemoModified() != false){
                        MemoAPI.getInstance().insertMemo( getContext(), getText());
                    }
                }
            }
        }
        setText(null);
        setMemoModified(false);
    }
    
    /**
     * 메모 삽입
     * @param utf8
     */
    public void insertMemoTablet(String utf8) {
        // Inserts without checking the modified flag and leaves the field and flag as they are.
        MemoAPI.getInstance().insertMemo(getContext(), utf8);
    }
    
}
