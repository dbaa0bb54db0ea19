/*
 * Lets the user enter a license key, submits it to the license manager, and finishes with
 * RESULT_OK once the manager reports a normal license. On create it builds the key field, picks a
 * logo, wires the confirm button and prefills the field from a hard-coded key, an intent extra or
 * the saved key. A text watcher keeps the confirm button disabled until every field reaches its
 * required length. The typed key is expanded into a dashed form with a fixed suffix before it is
 * saved and the license is requested. Results arrive as message 2002 on mHandler, which shows
 * error text and clears the field.
 */
package com.privenex.office.license;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.base.CommonActivity;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.B2BConfig.COMPANY_LIST;
import com.privenex.util.Utils;

import java.util.ArrayList;

public class LicenseCheckActivity extends CommonActivity
{
	/**
	 * Pairs a key input field with the minimum character count that checkLicenseKey requires
	 * before confirm is enabled.
	 */
	class LICENSE_KEY_EDIT
	{
		public LICENSE_KEY_EDIT(EditText edit, int length)
		{
			mEdit = edit;
			mLength = length;
		}

		EditText mEdit;
		int mLength;
	}

	/**
	 * Holds a single entry, so later code reads the key through index 0.
	 */
	ArrayList<LICENSE_KEY_EDIT> mEdit_LicenseKey = new ArrayList<LicenseCheckActivity.LICENSE_KEY_EDIT>();
	OfficeLicenseManager		mLicenseManager;
	TextView					mErrorInfoText;
	private Button				mConfirm;

	@Override
	protected void ctx_onCreate(Bundle savedInstanceState)
	{
		super.ctx_onCreate(savedInstanceState);
		setContentView(R.layout.po_license_check);

		mLicenseManager = OfficeLicenseManager.getInstance(this);
		// The manager reports license results to mHandler, so this must be set before getLicense
		// is called.
		mLicenseManager.setHandler(mHandler);
		mEdit_LicenseKey.clear();

		/*******************************************************************************
		 * LICENSE Edit setting
		 *******************************************************************************/
		mEdit_LicenseKey.add(new LICENSE_KEY_EDIT((EditText) findViewById(R.id.license_register_1), 10));

		for (LICENSE_KEY_EDIT item : mEdit_LicenseKey)
		{
			item.mEdit.addTextChangedListener(keyWatcher);
			item.mEdit.setTextColor(Color.rgb(0x00, 0x00, 0x00));
			item.mEdit.setCursorVisible(true);
			item.mEdit.setMaxLines(1);
			item.mEdit.setGravity(Gravity.CENTER);
			item.mEdit.setPrivateImeOptions("defaultInputmode=english;");	//영문키패드 나오기위한 setPrivateImeOptions설정
		}

		//*******************************************************************************
		
		//company logo 설정
		try
		{
			ImageView imgLogo = ((ImageView) findViewById(R.id.license_register_logo));
			
			switch( B2BConfig.COMPANY )
			{
			case MOBILEIRON:
			case MOBILEIRON_DT:
	        	imgLogo.setImageResource(R.drawable.title_logo_for_mi);        	
				break;
			case CITRIX:
				imgLogo.setImageResource(R.drawable.title_logo_for_citrix);
				break;
				
			default:
				imgLogo.setImageResource(R.drawable.title_logo);

			}
		}
		catch(Exception e){ e.printStackTrace(); }
		
		// text
		mErrorInfoText = (TextView) findViewById(R.id.license_register_error_info);
		mErrorInfoText.setText("");
		mErrorInfoText.setVisibility(View.VISIBLE);

		// confirm button setting
		mConfirm = (Button)findViewById(R.id.license_register_confirm);
		// Sets the initial button state before any typing, since the watcher only reacts to later
		// changes.
		mConfirm.setEnabled(checkLicenseKey());

		mConfirm.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v)
			{
				// A network state of 0 is treated as disconnected, and no request is sent.
				if(mLicenseManager.getNetworkState() == 0)
				{
					mErrorInfoText.setText("network disconnected");
				}
				else
				{
					mErrorInfoText.setText("");
					String strLicenseKey = mEdit_LicenseKey.get(0).mEdit.getText().toString();

					// Splits after the eighth character and appends the fixed suffix; for example
					// "ABCDEFGHIJ" becomes "ABCDEFGH-IJ00-0000-0000-000000000000". The button only
					// enables at 10 or more characters, so the substring is in range here.
					String strFirstLicenseKey = strLicenseKey.substring(0, 8);
					String strEndLicenseKey   = strLicenseKey.substring(8);
					strEndLicenseKey = strFirstLicenseKey + "-" + strEndLicenseKey
										+ "00-0000-0000-000000000000";

					mLicenseManager.saveLicenseKey(strEndLicenseKey);
					mLicenseManager.getLicense();
				}
			}
		});

		// 태블릿이 아니면 portrait 방향 .
		if( !Utils.isTablet(this) )
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Adds the password variation to the existing input type and masks the characters, so the
		// key is not shown on screen.
		if(B2BConfig.USE_PasswordTypeForLicenseKey())
		{
			int inputType = mEdit_LicenseKey.get(0).mEdit.getInputType();
			inputType = inputType | InputType.TYPE_CLASS_TEXT;
			inputType = inputType | InputType.TYPE_TEXT_VARIATION_PASSWORD;

			mEdit_LicenseKey.get(0).mEdit.setInputType(inputType);
			mEdit_LicenseKey.get(0).mEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());	//password edit box로 설정
		}
		
		// Runs after the watcher is attached, so a prefilled key also enables the confirm button.
		autoSetLicenseValue();


		// KB_VIEWER에서는 바로 라이센스 체크를 하도록 합니다.
		if (B2BConfig.COMPANY == COMPANY_LIST.KB_VIEWER)
		{
			// Repeats the confirm-button logic without waiting for a click.
			if (mLicenseManager.getNetworkState() == 0)
			{
				mErrorInfoText.setText("network disconnected");
			}
			else
			{
				mErrorInfoText.setText("");
				String strLicenseKey = mEdit_LicenseKey.get(0).mEdit.getText().toString();

				String strFirstLicenseKey = strLicenseKey.substring(0, 8);
				String strEndLicenseKey = strLicenseKey.substring(8);
				strEndLicenseKey = strFirstLicenseKey + "-" + strEndLicenseKey
						+ "00-0000-0000-000000000000";

				mLicenseManager.saveLicenseKey(strEndLicenseKey);
				mLicenseManager.getLicense();
			}
		}
	}


	
	/**
	 * Mobile Iron에서 집어 넣어준 hard , soft 라이센스키를 셋팅한다.
	 * 1. mi에서 넣어준것이 있다면 , 그 라이센스 키를 셋팅
	 * 2. 그게 없다면 , 저장된 라이센스키를 셋팅 한다.
	 */
	private void autoSetLicenseValue() 
	{
		// Stays empty unless a hard-coded key or an intent extra supplies one; empty means fall
		// back to the saved key.
		String strTemp = "";
		
		//하드코드 라이센스 키를 사용하고 있다면...
		if(B2BConfig.USE_HardLicenseKey())		
		{
			strTemp = POLicenseDefine.HARD_LICENSEKEY;
		}
		//서버라이센스 키를 사용하고 있다면...
		else if(B2BConfig.USE_MIServerLicenseKey())
		{
			// Reads the MI_LICENSEKEY extra through the wrapper's getExtras; a missing or empty
			// value leaves strTemp empty.
			Intent intent = this.getIntent();
			//Citrix Intent 래퍼를 통해 extras를 가져옵니다.
			if(intent != null && citrix.android.content.Intent.getExtras(intent) != null)
			{
				strTemp = (String)citrix.android.content.Intent.getExtras(intent).get("MI_LICENSEKEY");
				if(TextUtils.isEmpty(strTemp))
				{
					strTemp = "";
				}
			}
		}
		
		
		if(TextUtils.isEmpty(strTemp) )
		{		
			//서버라이센스 혹은 하드 코드 라이센스 키가 없다면 , 일반 Case로 처리 해야한다.
			String strLicenseKey = mLicenseManager.getSavedLicensKey();
			if(strLicenseKey == null)
				return;
			// Reverses the expansion done on confirm: removing the suffix and all dashes turns
			// "ABCDEFGH-IJ00-0000-0000-000000000000" back into "ABCDEFGHIJ". A saved key without
			// that suffix is not shown.
			if(strLicenseKey.endsWith("00-0000-0000-000000000000"))
			{
				strTemp = strLicenseKey.replace("00-0000-0000-000000000000", "");

				strTemp = strTemp.replace("-", "");
			}
			else
			{
				return;
			}
		}

		mEdit_LicenseKey.get(0).mEdit.setText(strTemp);
		// Puts the cursor after the last character of the prefilled key.
		mEdit_LicenseKey.get(0).mEdit.setSelection(strTemp.length());
}

	/**
	 * Only afterTextChanged does work; it re-runs the length check after each edit.
	 */
	private TextWatcher keyWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			if (mConfirm != null)
			{
				boolean checkKey = checkLicenseKey();
				if( checkKey == true )
				{
					mConfirm.setEnabled(true);
				}
				else
				{
					mConfirm.setEnabled(false);
				}
			}
		}
	};

	/**
	 * Returns false as soon as any field is shorter than its required length; extra characters
	 * beyond that length still pass.
	 */
	private boolean checkLicenseKey()
	{
		for (LICENSE_KEY_EDIT item : mEdit_LicenseKey)
		{
			if( item.mEdit.length() < item.mLength )
			{
				return false;
			}
		}
		return true;
	}

	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// 라이센스 확인 결과 처리
			case 2002:
				// arg1 is the result code from the license manager; code 2 is the only one that
				// ends the activity with success.
				switch (msg.arg1)
				{
				case 2: // normal license
					setResult(Activity.RESULT_OK);
					finish();
					break;

				case 3000:
				case 3101:
				case 4000:
				case 4002:
				case 7000:
				case 7001:
				case 7002:
					// These codes show the manager's own error message, and only when it is
					// non-empty, so earlier text otherwise stays in place.
					if( !TextUtils.isEmpty(mLicenseManager.getErrorMessage()) ){
						mErrorInfoText.setText(mLicenseManager.getErrorMessage());	
					}
					break;

				case 1:
					mErrorInfoText.setText(R.string.str_license_error_license_expired);
					break;
				case 0:
				case 3:
				case 4:
				case 4101:
					mErrorInfoText.setText(R.string.str_license_error_invalid_license);
					break;
				case 10002:
					mErrorInfoText.setText(R.string.str_license_error_internal_error);
					break;
				default:
					break;
				}

				// Runs after every 2002 message, including success and unlisted codes, so the user
				// has to retype the key.
				mEdit_LicenseKey.get(0).mEdit.setText("");
				break;

			default:
				break;
			}
		}
	};

	/***************************************************************************
	 * 
	 * onBackPressed
	 * 
	 ***************************************************************************/
	public void ctx_onBackPressed()
	{
		// 라이센스 취소를 하고 종료된 상태이다
		setResult(Activity.RESULT_CANCELED);
		// The cancel result is set before the parent handles back, so the caller receives
		// RESULT_CANCELED.
		super.ctx_onBackPressed();

	}
}
