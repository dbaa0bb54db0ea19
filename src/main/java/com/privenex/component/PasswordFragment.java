/*
 * Collects an open or write password for a document and passes it, or a cancel marker, back to the
 * document fragment or slide show activity with request code 30. The host calls setIntent and then
 * initView after onActivityCreated has found the views. initView reads key_auth_fail and
 * key_write_encrypted_doc to pick the prompt and the incorrect-password notice. A text watcher
 * drives the host's OK button through DoneButtonListener. The static mOpenPassword carries the
 * open password from an open prompt to a later write prompt, and the static bIsReadOnlyMode
 * decides whether a write password is sent.
 */
package com.privenex.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.privenex.base.CommonActivity;
import com.privenex.define.CMModelDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.extension.actionbar.PhViewActionBar;
import com.privenex.document.slide.SlideShowActivity;
import com.privenex.document.word.PolarisBaseActivity;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.PLFragment;
import com.privenex.util.PhImmUtil;

public class PasswordFragment extends PLFragment {

    protected Intent        mIntent = null;
    protected DoneButtonListener mDoneButtonListener = null;
    protected PhViewActionBar mActionBar;

    /**
     * Set by PasswordDialog's buttons just before onActionForDialogEvent; when true, the write
     * password is sent as null.
     */
    public static boolean bIsReadOnlyMode   = false;
    /**
     * Shared across instances: stored when an open password is submitted, then reused as
     * key_open_password when a write-password prompt is submitted.
     */
    private static String mOpenPassword     = null;

    private EditText mEtPassWord;
    private TextView mTvMessage;
    private TextView mTvIncorrect;
    private boolean  bWriteEncryptedDoc = false;

    /**
     * After clearing, getOpenPassword returns null until the next open-password submit stores one
     * again.
     */
    public static void deleteOpenPassword() { mOpenPassword = null; }
    public static String getOpenPassword() { return mOpenPassword; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.password_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mEtPassWord = (EditText) citrix.android.view.View.findViewById(getView(), R.id.password_edittext);

        // Keep the keyboard out of full-screen extract mode
        mEtPassWord.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        mTvMessage = (TextView) citrix.android.view.View.findViewById(getView(), R.id.pass_alert_message);
        mTvIncorrect = (TextView) citrix.android.view.View.findViewById(getView(), R.id.incorrect_text);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Posted to the view's queue so focus and the soft keyboard are requested once the view is
        // attached.
        mEtPassWord.post( new Runnable() {
            @Override
            public void run() {
                mEtPassWord.requestFocus();
                PhImmUtil.showIme(mEtPassWord);
            }
        });
    }

    public void initView() {
        boolean bAuth_fail = false;
        // Without an intent the prompt falls back to the open-password message with no failure
        // notice.
        if (mIntent != null) {
            bAuth_fail = citrix.android.content.Intent.getBooleanExtra(mIntent, "key_auth_fail", false);
            bWriteEncryptedDoc = citrix.android.content.Intent.getBooleanExtra(mIntent, "key_write_encrypted_doc", false);
        } else {
            bWriteEncryptedDoc = false;
        }

        // 비밀번호 입력 시 버튼 활성화를 위해 EditText에 리스너 등록
        if(mEtPassWord!=null){
            mEtPassWord.addTextChangedListener(mPasswordTextWatcher);
        }

        int messageId = R.string.str_open_password_required;
        // For example, key_write_encrypted_doc true selects str_write_password_required; otherwise
        // str_open_password_required stays.
        messageId = ( bWriteEncryptedDoc ) ? R.string.str_write_password_required : messageId;
        mTvMessage.setText(getResources().getString(messageId));

        // Only the down event of back runs onBackPressed, so one press cancels once; the up event
        // and other keys are left unhandled.
        mEtPassWord.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_BACK)) {
                    onBackPressed();

                    return true;
                }
                return false;
            }
        });

        // The notice is hidden unless the caller flags a failed previous attempt, and the text
        // watcher hides it again on the next edit.
        mTvIncorrect.setTextColor(Color.RED);
        mTvIncorrect.setVisibility(View.INVISIBLE);
        if(bAuth_fail){
            mTvIncorrect.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        // The keyboard is hidden before pausing so it does not stay over the next screen.
        PhImmUtil.hideIme(this, mEtPassWord.getWindowToken());
        super.onPause();
    }

    /**
     * Cancel path with request code 30 and key_open_password "exit". When a document fragment
     * exists and the fragment build flag is set, the work is closed directly: through exit on a
     * PolarisBaseActivity, or finish on the fragment. Without that flag the fragment gets the
     * "exit" result. With no document fragment, only a SlideShowActivity host receives the result,
     * through onActivityResultByDialog.
     */
    public void onBackPressed() {
        Intent intent = citrix.android.content.Intent.createObject();
        citrix.android.content.Intent.putExtra(intent, "key_open_password", "exit"); //$NON-NLS-1$

        DocumentFragment frag = (DocumentFragment) getActivity().getFragmentManager().findFragmentById(
                R.id.fragment);
        if( frag != null ) {
            if ( CMModelDefine.B.USE_FRAGMENT() ) {
                if(getActivity() instanceof PolarisBaseActivity) {
                    PolarisBaseActivity actPolarisDoc = (PolarisBaseActivity)getActivity();
                    if( actPolarisDoc != null ) {
                        actPolarisDoc.exit();
                    }
                } else {
                    frag.finish();
                }
            } else {
                if(getActivity().getFragmentManager() != null) {
                    frag.onActivityResult(30, Activity.RESULT_OK, intent);
                }
            }
        } else if (getActivity() instanceof SlideShowActivity) {
            ((CommonActivity) getActivity()).onActivityResultByDialog(30, Activity.RESULT_OK, intent);
        }
    }

    /**
     * Reapplies the prompt with the same choice as initView so the text follows the current locale
     * resources.
     */
    protected void onLocaleChanged( int nLocale ) {
        int messageId = R.string.str_open_password_required;
        messageId = ( bWriteEncryptedDoc ) ? R.string.str_write_password_required : messageId;
        mTvMessage.setText(getResources().getString(messageId));
    }

    public void onActionForDialogEvent() {
        // In the write case, the open password comes from the stored static and the write password
        // is the typed text, or null in read-only mode. In the open case, the typed text becomes
        // the open password and is stored for a following write prompt. An empty field still
        // submits an empty string if reached.
        PhImmUtil.hideIme(this, mEtPassWord.getWindowToken());

        String openPassword = null;
        final String writePassword;

        // 쓰기 암호가 지정되어 있는 경우.
        if (bWriteEncryptedDoc == true) {
            openPassword = mOpenPassword;
            writePassword = bIsReadOnlyMode ? null : mEtPassWord.getText().toString();
        } else {    // 쓰기 암호가 없는 경우.
            writePassword = null;
            openPassword = mEtPassWord.getText().toString();
            mOpenPassword = openPassword;
        }
        final String finalOpenPassword = openPassword;

        // The Handler is bound to the calling thread's looper, so the result is sent on a later
        // turn, after the current click handling has returned.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = citrix.android.content.Intent.createObject();
                citrix.android.content.Intent.putExtra(intent, "key_open_password", finalOpenPassword);
                citrix.android.content.Intent.putExtra(intent, "key_write_password", writePassword);
                citrix.android.content.Intent.putExtra(intent, "key_write_encrypted_doc", bWriteEncryptedDoc);

                // Delivery follows the same host choice as onBackPressed: the document fragment
                // first, otherwise a SlideShowActivity.
                DocumentFragment frag = (DocumentFragment) getActivity().getFragmentManager().findFragmentById(
                        R.id.fragment);
                if( frag != null ) {
                    if (getActivity().getFragmentManager() != null) {
                        frag.onActivityResult(30, Activity.RESULT_OK, intent);
                    }
                }
                else if (getActivity() instanceof SlideShowActivity) {
                    ((CommonActivity) getActivity()).onActivityResultByDialog(30, Activity.RESULT_OK, intent);
                }

                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            }
        });

    }

    /**
     * Does nothing when no listener has been set through setOnDoneButtonEnabled.
     */
    private void setPasswordButtonEnable(boolean enable) {
        if(enable){
            if(mDoneButtonListener!=null){
                mDoneButtonListener.onDoneButtonEnabled(true);
            }
        } else{
            if(mDoneButtonListener!=null){
                mDoneButtonListener.onDoneButtonEnabled(false);
            }
        }
    }

    /**
     * Any edit hides the incorrect notice. OK is enabled for non-empty text and disabled at length
     * 0; for example, deleting the last character leaves length 0 and disables it.
     */
    private TextWatcher mPasswordTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
            mTvIncorrect.setVisibility(View.INVISIBLE);
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            setPasswordButtonEnable(true);

            if(mEtPassWord.length() <= 0) {
                setPasswordButtonEnable(false);
            }
        }

        public void afterTextChanged(Editable s) {}
    };

    /**
     * Must be called before initView, which reads its flags from this intent.
     */
    public void setIntent(Intent intent) { mIntent = intent; }
    public void setOnDoneButtonEnabled(DoneButtonListener listener)
    {
        mDoneButtonListener = listener;
    }

    /**
     * PasswordDialog implements this to enable or disable its positive button.
     */
    public interface DoneButtonListener
    {
        public void onDoneButtonEnabled(boolean enabled);
    }
}
