/*
 * Builds single-button information dialogs. setDialog casts the factory type to DialogViewType,
 * stores the matching inner dialog in mDialogable, then hands it the caller's parameters. Each
 * inner class fills in resource ids for title, message and positive button in its constructor, and
 * some also override setParam to take extra input. The error-exit variant routes its button click,
 * back key and cancel to one routine that closes the host activity. onCancel forwards to
 * mDialogable, so it relies on setDialog having run first.
 */
package com.privenex.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.privenex.base.CMLog;
import com.privenex.base.CommonActivity;
import com.privenex.document.word.PolarisBaseActivity;
import com.privenex.polarisoffice6.R;

public class PhOneBtnViewDialog extends PhBaseDialog {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return super.onCreateDialog(savedInstanceState);
	}

	@Override
	public void setDialog(PhDialogFactory.DialogType type, Object... param) {

		// The cast requires the factory to pass a DialogViewType here; any other DialogType
		// subtype throws ClassCastException.
		switch ( (DialogViewType)type ) {

			case PROTECT_READ_ONLY:
				mDialogable = new ReadOnlyDialog();
				break;
			case READ_PASSWORD_ONLY:
				mDialogable = new ReadPasswordOnlyDialog();
				break;
			case WRITE_PASSWORD_ONLY:
				mDialogable = new WritePasswordOnlyDialog();
				break;
			case ERROR_EXIT:
				mDialogable = new ErrorExitDailog();
				break;
			case PRINT_NO_CONTENT:
				mDialogable = new PrintNoContentDialog();
				break;
			case PDF_CANNOT_MODIFY:
				mDialogable = new PdfCannotModifiyDialog();
				break;

			case PDF_CANNOT_PRINTING:
				mDialogable = new PdfCannotMPrintingDialog();
				break;

			case HWP_CANNOT_COPY_PRINTTING:
				mDialogable = new HwpCannotCopyPrinttingDialog();
				break;
			case DOORAY_UPLOAD_SUCCESS:
			    mDialogable = new DoorayUploadSuccessDialog();
			    break;
			case NETWORK_NOT_CONNECTION:
			    mDialogable = new NetworkNotConnectionDialog();
			    break;
		}
		// Parameters are applied after construction so setParam can add to or replace the
		// constructor's values; for example, ErrorExitDailog gets its message id only at this
		// point.
		mDialogable.setParam(param);
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// Delegating lets each variant decide what cancelling means; among the classes shown, only
		// ErrorExitDailog overrides it, turning cancel into closing the activity.
		mDialogable.onCancel(dialog);
	}
	
	/////////////////////////////////////////////////////////////////////////
	// Internal Class. 1버튼 View Dialog
	/////////////////////////////////////////////////////////////////////////

	// "읽기 전용"
	private class ReadOnlyDialog extends abstractDialog {

		public ReadOnlyDialog() {
			super();

			mMessageId = R.string.pn_protect_document_information;
			mPositiveId = R.string.cm_btn_done;
		}
	}

	// "읽기 암호"
	private class ReadPasswordOnlyDialog extends abstractDialog {

		public ReadPasswordOnlyDialog() {
			super();

			mMessageId = R.string.string_indicate_write_doc_password;
			mPositiveId = R.string.cm_btn_done;
		}

	}

	// "문서 편집 암호"
	private class WritePasswordOnlyDialog extends abstractDialog {

		public WritePasswordOnlyDialog() {
			super();

			mMessageId = R.string.dm_document_edit_protect;
			mPositiveId = R.string.cm_btn_done;
		}

	}

	// 에러 메세지를 전달받는 픽스(setParam).
	private class ErrorExitDailog extends abstractDialog {

		public ErrorExitDailog() {
			super();

			mTitleId = R.string.hwp_restrict_view;
			mPositiveId = R.string.cm_btn_done;
		}

		@Override
		public void setParam(Object... param) {
			// param[0] must be an Integer string resource id. An empty array throws
			// ArrayIndexOutOfBoundsException, and a non-Integer throws ClassCastException.
			mMessageId = ((Integer)param[0]).intValue();
			// Swapping in the exit listeners means the button and the back key close the whole
			// activity rather than only the dialog.
			mClickListener = mExitClickListener;
			mKeyListener = mExitKeyListener;
		}

		final DialogInterface.OnClickListener mExitClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				exit();
			}

		};

		final DialogInterface.OnKeyListener mExitKeyListener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				switch( keyCode ) {

					// Returning true consumes the back key, so the dialog's default back handling
					// does not also run. Every other key returns false and keeps its default
					// behaviour.
					case KeyEvent.KEYCODE_BACK:
						exit();
						return true;
				}
				return false;
			}

		};

		@Override
		public void onCancel(DialogInterface dialog) {
			exit();
		}

		/**
		 * Chooses how to close the host. A PolarisBaseActivity gets its own exit(), while every
		 * other activity is finished directly. The CommonActivity branch and the fallback branch
		 * act the same and differ only in their log text.
		 */
		final void exit() {

			if( getActivity() instanceof PolarisBaseActivity ) {
				CMLog.e("[PhOneBtnViewDialog]",  "[PolarisBaseActivity] " + getActivity().getClass().getName() );
				PolarisBaseActivity activity = (PolarisBaseActivity)getActivity();
				if( activity != null )
					activity.exit();
			} else if( getActivity() instanceof CommonActivity ){
				CMLog.e("[PhOneBtnViewDialog]",  "[CommonActivity] " + getActivity().getClass().getName() );
				getActivity().finish();
			}
			else {
				CMLog.e("[PhOneBtnViewDialog]",  "" + getActivity().getClass().getName() );
				getActivity().finish();
			}
		}
	}

	// "출력 할 내용이 없습니다."
	private class PrintNoContentDialog  extends abstractDialog {
		public PrintNoContentDialog(){
			super();

			mTitleId = R.string.dm_print;
			mMessageId = R.string.dm_print_no_content;
			mPositiveId = R.string.cm_btn_done;
		}
	}

	// "Pdf 문서내용을 변경할 수 없습니다."
	private class PdfCannotModifiyDialog  extends abstractDialog{
		public PdfCannotModifiyDialog(){
			super();

			mMessageId = R.string.pdf_cannot_edit;
			mPositiveId = R.string.cm_btn_done;
		}
	}

	// "Pdf 문서를 인쇄 할 수 없습니다."
	private class PdfCannotMPrintingDialog  extends abstractDialog{
		public PdfCannotMPrintingDialog(){
			super();

			mMessageId = R.string.pdf_cannot_print;
			mPositiveId = R.string.cm_btn_done;
		}
	}

	// "내부 규정 및 보안정책"
	private class HwpCannotCopyPrinttingDialog extends abstractDialog{
		public HwpCannotCopyPrinttingDialog(){
			super();

			mTitleId = R.string.hwp_restrict_view;
			mMessageId = R.string.hwp_distribute_doc;
			mPositiveId = R.string.cm_btn_done;
		}
	}

    // "Dooray에 업로드가 완료되었습니다."
    private class DoorayUploadSuccessDialog extends abstractDialog {
        public DoorayUploadSuccessDialog(){
            super();

            mTitleId = R.string.IDS_RBN_HOME_UPLOAD;
            mMessageId = R.string.IDS_MSG_UPLOAD_COMPLETE;
            mPositiveId = R.string.cm_btn_done;
        }

        @Override
        public void setParam(Object... param) {
            // The click listener is replaced only when a parameter is given; an empty array keeps
            // the base listener. param[0] must implement DialogInterface.OnClickListener, or the
            // cast throws.
            if(param.length > 0)
                mClickListener = (DialogInterface.OnClickListener) param[0];
        }
    }

    // "네트워크 연결 상태를 확인해주세요."
    private class NetworkNotConnectionDialog extends abstractDialog {
        public NetworkNotConnectionDialog(){
            super();

            mMessageId = R.string.IDS_MSG_DOORAY_NOT_CONNECT_NETWORK;
            // Unlike the other variants, this one labels its single button with cm_btn_ok instead
            // of cm_btn_done.
            mPositiveId = R.string.cm_btn_ok;
        }
    }

}
