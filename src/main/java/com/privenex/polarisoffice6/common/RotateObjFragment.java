/*
 * Provides the rotation screen for a selected object: a degree field plus five preset buttons. It
 * works either as a phone activity page with an action bar or as content inside a dialog on other
 * devices. initView reads the starting angle from an Intent, wires the preset buttons, and on
 * phones may show a built-in digit keypad. A TextWatcher keeps the typed angle within 0–359 and
 * enables or disables the confirm control. The confirm action and the preset buttons both send
 * back the extras "angle" and "preset". Phones return them as the activity result; other devices
 * deliver them with request code 28 to the root DocumentFragment or to CommonActivity.
 */
package com.privenex.polarisoffice6.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.privenex.base.CommonActivity;
import com.privenex.base.baseframe.EvBaseE;
import com.privenex.common.control.GUIStyleInfo;
import com.privenex.common.toast.ToastManager;
import com.privenex.common.widget.CommonNumberInputPopupWindow;
import com.privenex.define.CMModelDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.extension.actionbar.ActionBarDefine;
import com.privenex.document.extension.actionbar.PhEditActionBar;
import com.privenex.document.extension.actionbar.PhTitleViewActionBar;
import com.privenex.document.extension.actionbar.PhViewActionBar;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.PLFragment;
import com.privenex.util.PhImmUtil;
import com.privenex.util.Utils;

import java.util.Locale;

/**
 * Acts as the action bar listener. On phones the fragment finishes its host activity when a result
 * is sent; on other devices it needs setBaseDialog and setIntent from the host before the user can
 * act.
 */
public class RotateObjFragment extends PLFragment implements EvBaseE.EV_ACTIONBAR_EVENT, PhTitleViewActionBar.ActionItemListener{
    
    /**
     * Created only on phones, in initView. setRotateObjButtonEnable uses it on phones, so initView
     * must run before any text change.
     */
    protected PhViewActionBar   mActionBar;
    private   EditText          mEditDegree;
    private   Intent            mIntent = null;
    private   LinearLayout      mMainLayout = null;
    
    /**
     * Starting angle from the "angle" extra. In multi mode, -1 leaves the field empty.
     */
    int   mAngle = 0;
    private boolean mbMulti = false;
    private   AlertDialog       mBaseDialog = null;
    /**
     * Preset code sent as "preset". It is 0 until a preset button sets it to 1–5, and typing in
     * the field does not reset it.
     */
    int   mRotationType = 0;
    private GUIStyleInfo.StyleType mStyleType = GUIStyleInfo.StyleType.eCOMMON;
    /**
     * Becomes true only on phones whose model disables the Android keypad. Otherwise the keypad
     * layout is hidden and the system IME is used.
     */
    private boolean mIsUseCustomKeypad = false;
    private boolean isDel = false;
    private CommonNumberInputPopupWindow keyPopup;
    private ImageButton type0,type1,type2,type3,type4;
    /**
     * Ensures initView runs once per created view. onDestroyView clears it so a recreated view is
     * wired again.
     */
    private boolean mbViewInited = false;
    private Button button0,button1,button2,button3,button4,button5,button6,button7,button8,button9,button_del;
    
    private static final int MIN_VALUE = 0;
    /**
     * Upper bound enforced by the TextWatcher. Values above it are replaced with "359".
     */
    private static final int MAX_VALUE = 359;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rotate_fragment, container, false);
    }

    /**
     * Looks up the views again on every start, but on phones calls initView only on the first
     * start after the view is created; on other devices onStart does not call initView.
     */
    @Override
    public void onStart() {
        super.onStart();
        mEditDegree    = (EditText)      citrix.android.view.View.findViewById(getView(), R.id.edit_degree);
        type0          = (ImageButton)   citrix.android.view.View.findViewById(getView(), R.id.rotate_type_01);
        type1          = (ImageButton)   citrix.android.view.View.findViewById(getView(), R.id.rotate_type_02);
        type2          = (ImageButton)   citrix.android.view.View.findViewById(getView(), R.id.rotate_type_03);
        type3          = (ImageButton)   citrix.android.view.View.findViewById(getView(), R.id.rotate_type_04);
        type4          = (ImageButton)   citrix.android.view.View.findViewById(getView(), R.id.rotate_type_05);
        mMainLayout    = (LinearLayout)  citrix.android.view.View.findViewById(getView(), R.id.rotateLinearlayout);
        
        if(Utils.isPhone(getActivity()) && !mbViewInited) {
            mbViewInited = true;
            initView();
        }
    }
    
    /**
     * Order matters here: the action bar must exist before setRotateObjButtonEnable runs, and the
     * initial text is set before the watcher is attached. On non-phone devices mIntent must
     * already come from setIntent.
     */
    public void initView() {
        LinearLayout mKeypadLayout = (LinearLayout)      citrix.android.view.View.findViewById(getView(), R.id.keypadlayout);

        if(Utils.isPhone(getActivity())) {
            mActionBar = new PhEditActionBar(getActivity(), this, ActionBarDefine.ActionBarType.ROTATE_OBJ, mStyleType);
            mActionBar.show();
            
            // On phones the parameters come from the host activity's Intent, replacing any value
            // passed to setIntent.
            mIntent = getActivity().getIntent();

            if(!CMModelDefine.B.USE_ANDROID_KEYPAD()) {
                 mIsUseCustomKeypad = true;
            }
        }

        
        if(!mIsUseCustomKeypad) {
            mKeypadLayout.setVisibility(View.GONE);
        }
        
        if(mIntent != null) {
            mAngle = citrix.android.content.Intent.getIntExtra(mIntent, "angle", 0);
            mbMulti = citrix.android.content.Intent.getBooleanExtra(mIntent, "bMulti", false);
        }
        // When several objects are selected, -1 stands for an unset angle and gives an empty
        // field, so the confirm control starts disabled; for example, 45 gives "45" with the
        // cursor after it.
        if(mbMulti){
            if(mAngle == -1 ) {
                mEditDegree.setText("");                
            }
            else {
                mEditDegree.setText(String.format(Locale.getDefault(), "%d", mAngle));
                mEditDegree.setSelection(mEditDegree.getText().toString().length());
            }
        }else{
            mEditDegree.setText(String.format(Locale.getDefault(), "%d", mAngle));
            mEditDegree.setSelection(mEditDegree.getText().toString().length());
        } 
        // Attached after the initial setText so the starting value is not clamped and does not
        // clear preset highlights.
        mEditDegree.addTextChangedListener(textwatcher);
        

        type0.setOnClickListener(mRotateListener);
        type1.setOnClickListener(mRotateListener);
        type2.setOnClickListener(mRotateListener);
        type3.setOnClickListener(mRotateListener);
        type4.setOnClickListener(mRotateListener);
        
        if(mIntent != null){
            // doc_type defaults to 4 when absent; only the value 6 hides the fourth and fifth
            // presets.
            final int nDocType = citrix.android.content.Intent.getIntExtra(mIntent, "doc_type", 4);    
            
            if(nDocType == 6) {
                type3.setVisibility(View.GONE);
                type4.setVisibility(View.GONE);
            }
        }
        
        // The confirm control follows whether the field has text, so an empty field from the multi
        // case cannot be confirmed.
        if(mEditDegree.getText().toString().length() == 0)
            setRotateObjButtonEnable(false);
        else
            setRotateObjButtonEnable(true);
        
        
        if(mIsUseCustomKeypad) {
            // Custom keypad: touching the field only moves the cursor, no soft keyboard
            mEditDegree.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    v.requestFocus();
                    mEditDegree.setSelection(EvUtil.getTextIndex(mEditDegree, event, getActivity()));
                    return true;
                }
            });
            
            // Keypad buttons are looked up and wired only when the custom keypad is used; the
            // button fields stay null otherwise.
            button0       = (Button) citrix.android.view.View.findViewById(getView(), R.id.key0);        
            button1       = (Button) citrix.android.view.View.findViewById(getView(), R.id.key1);    
            button2       = (Button) citrix.android.view.View.findViewById(getView(), R.id.key2);    
            button3       = (Button) citrix.android.view.View.findViewById(getView(), R.id.key3);    
            button4       = (Button) citrix.android.view.View.findViewById(getView(), R.id.key4);    
            button5       = (Button) citrix.android.view.View.findViewById(getView(), R.id.key5);    
            button6       = (Button) citrix.android.view.View.findViewById(getView(), R.id.key6);    
            button7       = (Button) citrix.android.view.View.findViewById(getView(), R.id.key7);    
            button8       = (Button) citrix.android.view.View.findViewById(getView(), R.id.key8);    
            button9       = (Button) citrix.android.view.View.findViewById(getView(), R.id.key9);    
            button_del    = (Button) citrix.android.view.View.findViewById(getView(), R.id.button_del);  
            
            button0.setOnClickListener(mClickListener);
            button1.setOnClickListener(mClickListener);
            button2.setOnClickListener(mClickListener);
            button3.setOnClickListener(mClickListener);
            button4.setOnClickListener(mClickListener);
            button5.setOnClickListener(mClickListener);
            button6.setOnClickListener(mClickListener);
            button7.setOnClickListener(mClickListener);
            button8.setOnClickListener(mClickListener);
            button9.setOnClickListener(mClickListener);
            button_del.setOnClickListener(mClickListener);
        }else {
            
            if(mMainLayout != null) {
                // Without the custom keypad, touches on the main layout show the IME when the
                // touched view is the degree field and hide it otherwise. Both paths consume the
                // touch.
                mMainLayout.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if(v.getId() == R.id.edit_degree) {
                            v.requestFocus();
                            PhImmUtil.showIme(v);
                            
                        }else {
                            PhImmUtil.hideIme(getActivity(), v.getWindowToken());
                            return true;
                        }
                        return true;
                    }
                });
            }
        }
            
        // Runs last because it needs the degree field and all five preset buttons.
        applyStyleType();
    }
    /**
     * Hides the keyboard before pausing so it does not stay on screen over the next page.
     */
    @Override
    public void onPause() {
        if(mEditDegree != null) {
            EvUtil.hideIme(getActivity(), mEditDegree.getWindowToken());
        }
        super.onPause();
    }
    
    @Override
    public void onDestroy() {
        if(mEditDegree != null) {
            // Releases drawables from the whole view tree, reached through the root of the degree
            // field.
            Utils.unbindDrawables(mEditDegree.getRootView());
        }
        super.onDestroy();
    }
    
    /**
     * The event type is ignored: any action bar event confirms with the typed angle and the
     * current preset.
     */
    @Override
    public void onActionBarEvent(int nEventType) {
        Intent data = citrix.android.content.Intent.createObject();
        int nAngle = 0;
        // An empty or non-numeric field sends angle 0. The watcher has already capped the value at
        // 359.
        try {
            nAngle = Integer.parseInt(mEditDegree.getText().toString());
        } catch (NumberFormatException e) { }
        citrix.android.content.Intent.putExtra(data, "angle", nAngle);
        citrix.android.content.Intent.putExtra(data, "preset", mRotationType);
        
        // Phones return the data as the activity result and close the page. Other devices pass it
        // on directly with request code 28, using the same routing as setIntentInfo.
        if(Utils.isPhone(getActivity())) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
        else {
            DocumentFragment rootFragment = (DocumentFragment)getActivity().getFragmentManager().findFragmentById(R.id.fragment);
            if ( rootFragment != null )
                rootFragment.onActivityResult(28, Activity.RESULT_OK, data);
            else
                ((CommonActivity)getActivity()).onActivityResultByDialog( 28, Activity.RESULT_OK, data ); 
        }
    }
    
    
    /**
     * Dialog whose positive button is toggled on non-phone devices and dismissed after a preset is
     * chosen.
     */
    public void setBaseDialog(AlertDialog baseDialog) {
        mBaseDialog = baseDialog;
    }
    
    /**
     * On phones this sends an enable or disable command to the action bar. Otherwise it toggles
     * the dialog's positive button, but only when the dialog and the button exist.
     */
    private void setRotateObjButtonEnable(boolean bEnable) {
        if(bEnable) {
            if(Utils.isPhone(getActivity())) {
                mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_ENABLE);
            }
            else {
                if(mBaseDialog != null && mBaseDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                    mBaseDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                }
            }
            
        }
        else {
            if(Utils.isPhone(getActivity())) {
                mActionBar.onCommand(ActionBarDefine.ActionBarCmd.SET_BTN_DISABLE);
            }
            else {
                if(mBaseDialog != null && mBaseDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                    mBaseDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                }
            }
        }
    }
    
    
    // Rotation Type Button Click Listener
    private View.OnClickListener mRotateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) 
        {
            // A preset resets the angle to "0" first. That setText runs the watcher, which clears
            // all highlights and enables confirm, so the chosen button is highlighted only
            // afterwards.
            Intent data = citrix.android.content.Intent.createObject();
            mRotationType = 0;
            mEditDegree.setText("0");
            clearButtonSelector();
            // Presets map to codes: type0→1, type1→3, type2→2, type3→4, type4→5. An unmatched id
            // leaves code 0.
            switch(v.getId())
            {
            case R.id.rotate_type_01 :
                type0.setSelected(true);
                mRotationType = 1;
                break;
            case R.id.rotate_type_02 :
                type1.setSelected(true);
                mRotationType = 3;
                break;
            case R.id.rotate_type_03 :
                type2.setSelected(true);
                mRotationType = 2;
                break;
            case R.id.rotate_type_04 :
                type3.setSelected(true);
                mRotationType = 4;
                break;
            case R.id.rotate_type_05 :
                type4.setSelected(true);
                mRotationType = 5;
                break;
            }
            
            // On phones only "preset" is returned and the page closes at once. Otherwise
            // setIntentInfo also sends angle 0 from the reset field, then the dialog closes, so
            // mBaseDialog must be set.
            if(Utils.isPhone(getActivity())) {
                citrix.android.content.Intent.putExtra(data, "preset", mRotationType);
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }
            else {
                setIntentInfo();
                
                mBaseDialog.dismiss();
            }
        }
        
    };
    
    /**
     * Does nothing unless all five preset buttons were found, so it can run before onStart.
     */
    public void clearButtonSelector() {
        if(type0 != null && type1 != null && type2 != null && type3 != null && type4 != null) {
            type0.setSelected(false);
            type1.setSelected(false);
            type2.setSelected(false);
            type3.setSelected(false);
            type4.setSelected(false);
        }
    }
    
    /**
     * Sends "preset" plus the parsed angle, with 0 when the field is empty or not a number.
     */
    public void setIntentInfo() {
        Intent data = citrix.android.content.Intent.createObject();
        // Sends the result only when the edit field exists. It goes to the root document fragment,
        // or to the activity's dialog-result hook when no root fragment is present.
        DocumentFragment rootFragment = (DocumentFragment)getActivity().getFragmentManager().findFragmentById(R.id.fragment);
        if ( mEditDegree != null ) {
            citrix.android.content.Intent.putExtra(data, "preset", mRotationType);
            int nAngle = 0;
            try {
                nAngle = Integer.parseInt(mEditDegree.getText().toString());
            } catch (NumberFormatException e) { }
            citrix.android.content.Intent.putExtra(data, "angle", nAngle);
            if ( rootFragment != null )
                rootFragment.onActivityResult(28, Activity.RESULT_OK, data);
            else
                ((CommonActivity)getActivity()).onActivityResultByDialog( 28, Activity.RESULT_OK, data ); 
        }
    }
    
    /**
     * Must be called before initView, because both the action bar and applyStyleType read the
     * style there.
     */
    public void setStyleType(GUIStyleInfo.StyleType styleType){
        mStyleType = styleType;
    }
    
    /**
     * Treats the five presets as one segmented bar: type0 gets the left background, type1 to type3
     * the center one and type4 the right one.
     */
    protected void applyStyleType(){
        int resid = GUIStyleInfo.getTextfieldBGRes(mStyleType);
        mEditDegree.setBackgroundResource(resid);
        
        resid = GUIStyleInfo.getMultiLeftButtonBackground(mStyleType);
        type0.setBackgroundResource(resid);
       
        resid = GUIStyleInfo.getMultiCenterButtonBackground(mStyleType);
        type1.setBackgroundResource(resid);
        type2.setBackgroundResource(resid);
        type3.setBackgroundResource(resid);
        
        resid = GUIStyleInfo.getMultiRightButtonBackground(mStyleType);
        type4.setBackgroundResource(resid);
    }
    
    public void setIntent(Intent intent){
        mIntent = intent;
    }
    
    // Clamps the entered angle to MAX_VALUE and strips leading zeros
    private TextWatcher textwatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count){}
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        
        @Override
        public void afterTextChanged(Editable s)
        {            
            // Any edit clears the preset highlights, but mRotationType keeps its value.
            clearButtonSelector();
    
            String strValue;
            strValue = mEditDegree.getText().toString();

            int nValue = 0;
            try
            {
                if(strValue.length() > 0)
                {
                    try
                    {
                        // Text of digits only that does not fit in an int becomes
                        // Integer.MAX_VALUE, so it is also clamped.
                        nValue = Integer.parseInt(strValue);
                    }
                    catch (Exception e)
                    {
                        if(strValue.matches("\\d+"))
                            nValue = Integer.MAX_VALUE;
                    }
                    // Only the upper bound is checked. MIN_VALUE is never consulted, and a value
                    // too large for an int is treated as above the limit, so it is clamped.
                    if(nValue > MAX_VALUE)
                    {
                        // For example, "400" shows the limit toast and becomes "359". That nested
                        // setText runs this watcher again, and "359" passes. The old length 3 then
                        // selects all of the new text.
                        ToastManager.INSTANCE.onMessageCenter(getActivity(), R.string.dm_degree_limit);
                        mEditDegree.requestFocus();
                        mEditDegree.setText(String.valueOf(MAX_VALUE));
                        // If the old text is longer than "359", for example 11 digits, the range
                        // exceeds the new text. The IndexOutOfBoundsException catch below absorbs
                        // this.
                        mEditDegree.setSelection(0, strValue.length());
                    }
                }

                // A selection of exactly 1 to 2 has that one character removed, which triggers the
                // watcher again.
                if(mEditDegree.getSelectionStart() == 1 && mEditDegree.getSelectionEnd() == 2)
                    mEditDegree.getText().replace(mEditDegree.getSelectionStart(), mEditDegree.getSelectionEnd(), "");
            }
            catch (NumberFormatException e)
            {
                ToastManager.INSTANCE.onMessageCenter(getActivity(), R.string.dm_degree_limit);
            }            
            catch (IndexOutOfBoundsException e)
            {
            }

            // Removes leading zeros by rewriting the parsed value. For example, "05" becomes "5"
            // and "00" becomes "0", with the cursor placed at the end; a lone "0" is kept.
            if(mEditDegree.getText().toString().length() >= 2)
            {
                if(strValue.startsWith("0"))
                {
                    mEditDegree.setText(String.format(Locale.getDefault(),"%d",nValue));
                    mEditDegree.setSelection(mEditDegree.getText().toString().length());
                }
            }            
            
            // Runs on every change, so clearing the field always disables confirm.
            if(mEditDegree.getText().toString().length() == 0)
                setRotateObjButtonEnable(false);
            else
                setRotateObjButtonEnable(true);                
        }
    };
    
    /**
     * Handles the custom keypad. Digit keys insert at the cursor; delete edits the text itself.
     * Keys act only while the field is the input method target.
     */
    private View.OnClickListener mClickListener =  new View.OnClickListener() {
        // Keeps its value between clicks, so a key without its own case reuses the last value set.
        String keys = null;
        
        @Override
        public void onClick(View v) {
            switch(v.getId())
            {
            case R.id.key0  : keys = "0";   break;
            case R.id.key1  : keys = "1";   break;  
            case R.id.key2  : keys = "2";   break;  
            case R.id.key3  : keys = "3";   break;  
            case R.id.key4  : keys = "4";   break;  
            case R.id.key5  : keys = "5";   break;  
            case R.id.key6  : keys = "6";   break;  
            case R.id.key7  : keys = "7";   break;  
            case R.id.key8  : keys = "8";   break;  
            case R.id.key9  : keys = "9";   break;  
            // When the whole text is selected, it is cleared. Otherwise the character before the
            // selection start is removed and everything from the start onward is kept. For
            // example, "123" with the cursor at 2 becomes "13", and the cursor moves to 1.
            case R.id.button_del: 
            {
                if(mEditDegree.isInputMethodTarget())   {
                    boolean isSelect = false;
                    if(mEditDegree.getSelectionStart() < mEditDegree.getSelectionEnd()) {
                        isSelect = true;
                    }
                    String dummy = mEditDegree.getText().toString();
                    // An empty field also counts as fully selected here, which gives "" again.
                    if(mEditDegree.getSelectionStart() == 0 && mEditDegree.getSelectionEnd() == mEditDegree.getText().toString().length()) {
                        dummy = "";
                    }
                    else if(dummy.length() > 0) {
                        // With the cursor at 0 and no selection, dummy is unchanged and nothing is
                        // deleted.
                        if(mEditDegree.getSelectionStart() > 0) {
                            String str = dummy.substring(mEditDegree.getSelectionStart(), mEditDegree.getText().toString().length());
                            dummy = dummy.substring(0, mEditDegree.getSelectionStart() - 1);
                            dummy = dummy + str;   
                        }                            
                    }

                    // After a range deletion, the cursor returns to the old selection start.
                    if(isSelect) {
                        int index = mEditDegree.getSelectionStart();
                        mEditDegree.setText(dummy);
                        mEditDegree.setSelection(index);
                    }
                    else {
                        int index = mEditDegree.getSelectionEnd();
                        mEditDegree.setText(dummy);
                        if(index > 0) {
                            // If the selection end reads 1 after setText, it is kept; otherwise
                            // the cursor moves one step left of its old end.
                            if(mEditDegree.getSelectionEnd() == 1) {
                                mEditDegree.setSelection(mEditDegree.getSelectionEnd());
                            }
                            else {
                                mEditDegree.setSelection(index - 1);
                            }
                        }
                    }
                }
                // Marks the click as a deletion so the insertion step below is skipped; the flag
                // is reset on that same click.
                isDel = true;
                break; 
            }
            // Inserts "." only if the text has none yet and keys is non-empty; if a "." exists, it
            // inserts nothing.
            case R.id.button_empty: 
            {
                if(mEditDegree.isInputMethodTarget())   {
                    if(mEditDegree.getText().toString().contains(".")) {
                        keys = "";
                    }
                    else if(keys.length() > 0) {
                        keys =".";
                    }
                }
                break;
            }
            }

            if(isDel == false) {
                if (mEditDegree.isInputMethodTarget()) {
                    // Inserting runs the watcher before the cursor moves, so a digit that pushes
                    // the value past 359 is clamped first. The cursor then goes to the end of the
                    // clamped text.
                    mEditDegree.getText().insert(mEditDegree.getSelectionStart(), keys);
                    mEditDegree.setSelection(mEditDegree.getText().toString().length());
                }
            } 
            else {
                isDel = false;
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Lets the next onStart call initView again for the new view.
        mbViewInited = false;
        if(Utils.isPhone(getActivity())) {
            // The shared number-input popup is finalized and keyPopup dismissed only on phones,
            // the only devices where initView runs from onStart.
            CommonNumberInputPopupWindow.finalizeCommonNumberInputPopupWindow();        
            if(keyPopup != null) {
                keyPopup.dismiss();
            }
        }
            
        super.onDestroyView();
    }
}
