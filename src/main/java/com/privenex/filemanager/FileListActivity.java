/*
 * Hosts a folder-selection dialog over an empty layout and hands the chosen folder back to the
 * caller. Creation reads the path, file, service type and extension from the intent extras, then
 * shows the dialog. The dialog's listener either returns the picked path with RESULT_OK, cancels,
 * or finishes on dismiss.
 */
package com.privenex.filemanager;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

import citrix.android.content.Intent;

import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLActivity;

public class FileListActivity  extends PLActivity
{
	private String			m_strOriginPath = null;
	private String			m_strOriginFile = null;
	private int				m_nServiceType	= Define.Type.LOCAL;
	private String 			m_strPath 		= null;
	private String 			m_strExtension;

	@Override
	protected void ctx_onCreate(Bundle savedInstanceState)
	{
		super.ctx_onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Without extras the activity is finished, yet creation continues and the dialog still
		// opens with a null starting path.
		Bundle arg_bundle = Intent.getExtras( this.getIntent()  );
		if( arg_bundle != null )
		{
			m_strOriginFile = arg_bundle.getString( Define.ExtraKey.CURRENT_FILE );
			m_strOriginPath = arg_bundle.getString( Define.ExtraKey.CURRENT_PATH );
			m_nServiceType 	= arg_bundle.getInt( Define.ExtraKey.SERVICE_TYPE );
			m_strExtension	= arg_bundle.getString( Define.ExtraKey.FILE_EXT );
		}
		else
		{
			this.finish();
		}

		setContentView(R.layout.cm_dummy_view);
		createDialog();
	}

	public void createDialog()
	{
		FileSelectFolderDialogFragment dialog = FileSelectFolderDialogFragment.newInstance(m_strOriginPath);
		// The extension is passed to the dialog only for this one configured company value.
		if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU)
		{
			dialog.setExtension(m_strExtension);
		}
		dialog.show(getFragmentManager(), "selectfolder");
		dialog.setOnItemSelectedListener(new FileSelectFolderDialogFragment.OnItemSelectedListener() {
			@Override
			public void OnItemSelected(String string) {
				onCommand(string);
			}

			@Override
			public void OnDialogDismiss()
			{
				// Dismissal finishes without setting a result, while the cancel callback sets
				// RESULT_CANCELED first.
				FileListActivity.this.finish();
			}

			@Override
			public void OnCancel()
			{
				FileListActivity.this.setResult(Activity.RESULT_CANCELED, null);
				FileListActivity.this.finish();

			}
		});

	}

	/**
	 * Expects a String path as the first argument. That path is stored under both the current-path
	 * and new-folder keys, next to the service type read at creation.
	 */
	public void onCommand(Object...args)
	{
		m_strPath = (String)args[0];

		android.content.Intent result = Intent.createObject();
		Intent.putExtra(result, Define.ExtraKey.CURRENT_PATH, m_strPath);
		Intent.putExtra(result, Define.ExtraKey.NEW_FOLDER, m_strPath);
		Intent.putExtra(result, Define.ExtraKey.STORAGE_TYPE, m_nServiceType);

		setResult(Activity.RESULT_OK, result);
		finish();
	}
}
