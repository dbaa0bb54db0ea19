/*
 * Phone form of the permission notice, filling the activity's container. On Android M and later,
 * allow requests under code 100 only the storage grants still missing, plus GET_ACCOUNTS when
 * cloud folders are enabled. When nothing is requested, or the platform is below M, it starts
 * office at once. The result callback starts office only if every entry is granted, and each start
 * path finishes the host activity.
 */
package com.privenex.office.permissions;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import citrix.android.app.Activity;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.filemanager.home.SecOfficeHomeActivity;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLFragment;
import com.privenex.util.Utils;

import java.util.ArrayList;

public class NotifyPermissionsFragment extends PLFragment
{
	/**
	 * This starts true and is set false only when no request is sent, which lets the click handler
	 * start office itself.
	 */
	private boolean mNeedPermission = true;

	public NotifyPermissionsFragment() {	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.notify_permissions_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// The buttons are looked up through the activity, so the fragment view must already be
		// attached to its container.
		Button close = (Button) getActivity().findViewById(R.id.go_setting);
		Button ok = (Button) getActivity().findViewById(R.id.allow);

		close.setOnClickListener(mClickListener);
		ok.setOnClickListener ( mClickListener );

		// Hides the camera row in viewer apps.
		if(B2BConfig.isViewerApp())
			getActivity().findViewById(R.id.camera_permission).setVisibility(View.GONE);

		// Under KB_VIEWER, the storage text and an extra comment row are switched in, as in the
		// dialog form.
		if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER) {
			TextView textView = (TextView) getActivity().findViewById(R.id.storage_message);
			textView.setText(R.string.str_permission_storage_message_for_kb);

			getActivity().findViewById(R.id.kb_comment).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
		switch(requestCode){
			case 100 :
				// Any denial keeps the screen up; an empty result array keeps it up as well.
				if (grantResults.length == 0) return;
				for (int result : grantResults) if (result == PackageManager.PERMISSION_DENIED ) return;

				// With everything granted it starts office and closes the screen; unlike the
				// dialog, there is nothing to dismiss.
				startOffice();
				getActivity().finish();
				break;
		}
	}

	private View.OnClickListener mClickListener = new View.OnClickListener ( ) {

		@SuppressLint("NewApi")
		@Override
		public void onClick ( View v ) {
			if ( v.getId () == R.id.allow ) {

				// M 이상은 던져주고..
				if ( Utils.isAboveM() ) {
					// Each storage grant is checked separately so that only the missing ones go
					// into the request. For example, READ granted and WRITE missing with cloud
					// folders off sends just WRITE.
					boolean hasStoragePermission = Activity.checkSelfPermission( getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED;
                    boolean hasStoragePermission2 = Activity.checkSelfPermission ( getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED;

					ArrayList<String> permissions = new ArrayList<String>();

                    if(!hasStoragePermission)
                        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);

                    if(!hasStoragePermission2)
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

					// GET_ACCOUNTS is added without checking its grant, so with cloud folders
					// enabled a request is always sent on M and later.
					if(B2BConfig.USE_CloudFolder())
						permissions.add(Manifest.permission.GET_ACCOUNTS);

					// An empty list means every needed grant is held, so office starts below
					// without a request.
					if( permissions.size() > 0){
						String[] s = permissions.toArray(new String[0]);
						requestPermissions(s, 100);
					}
					else
						mNeedPermission = false;
				}
				else
					// M 미만은 알아서.. 시도 해서.. 성공 또는 에러 메세지~!
					mNeedPermission = false;

				if ( mNeedPermission == false ){
					startOffice();
					getActivity().finish();
				}

			} else if ( v.getId () == R.id.go_setting ) {

				// Opens this package's app-details settings page, and the notice stays up so the
				// user can retry later.
				Intent intent = citrix.android.content.Intent.createObject();
				citrix.android.content.Intent.setAction(intent,"android.settings.APPLICATION_DETAILS_SETTINGS");
				citrix.android.content.Intent.setData(intent, Uri.fromParts("package", Activity.getPackageName(getActivity()), null));
				startActivity(intent);
			}
		}
	};

	/**
	 * Works as in the dialog form: it marks preference 218 true, then returns RESULT_OK for an
	 * open_in launch or starts the home activity.
	 */
	private void startOffice(){
		RuntimeConfig.getInstance().setBooleanPreference ( getActivity(), 218, true );

		if ( citrix.android.content.Intent.getBooleanExtra( getActivity ().getIntent (), "open_in", false) )
			getActivity ().setResult ( android.app.Activity.RESULT_OK );
		else {
			Intent intent = citrix.android.content.Intent.createObject (getActivity (), SecOfficeHomeActivity.class);
			startActivity    (intent);
		}
	}
}
