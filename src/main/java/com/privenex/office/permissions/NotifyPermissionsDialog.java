/*
 * Shows the permission notice as a dialog with two buttons, allow and open app settings. On
 * Android M and later, allow checks the current grants. It either starts office at once or
 * requests permissions under code 100, and the callback for that code starts office only when
 * every result is granted. Starting office records a boolean preference, then returns RESULT_OK to
 * an open_in caller or opens the home screen; after that the dialog is dismissed and the host
 * activity finished. Any other dismissal also finishes the activity, except across configuration
 * changes.
 */
package com.privenex.office.permissions;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import citrix.android.app.Activity;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.dialog.PhBaseDialog;
import com.privenex.common.dialog.PhDialogFactory;
import com.privenex.filemanager.home.SecOfficeHomeActivity;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.util.Utils;

import java.util.ArrayList;

public class NotifyPermissionsDialog extends PhBaseDialog {
    /**
     * This stays true until the allow handler decides no request is needed, and only a false value
     * lets the click start office directly.
     */
    private boolean mNeedPermission = true;

    public NotifyPermissionsDialog(){	}

    /**
     * The body is empty, so this dialog takes no type or arguments from the factory.
     */
    @Override
    public void setDialog(PhDialogFactory.DialogType type, Object... args) {

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    protected AlertDialog inflate() {
        // Inflates the same layout as the phone fragment, with no parent, because the dialog
        // supplies the window.
        View v = (View) getActivity ().getLayoutInflater ().inflate ( R.layout.notify_permissions_fragment, null );
        LinearLayout root = (LinearLayout) citrix.android.view.View.findViewById(v, R.id.permission_root);
        Button close = (Button) citrix.android.view.View.findViewById(v, R.id.go_setting);
        Button ok = (Button) citrix.android.view.View.findViewById(v,R.id.allow);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Fixes the panel at 360 by 617 dp converted to pixels for the current density; for
        // example, density 2 gives 720 by 1234 px.
        lp.width = Utils.dipToPixel(getActivity(), 360);
        lp.height = Utils.dipToPixel(getActivity(), 617);

        root.setLayoutParams(lp);
        close.setOnClickListener(mClickListener);
        ok.setOnClickListener ( mClickListener );

        // Viewer apps leave camera out of the request list below, so the camera row is hidden to
        // match.
        if(B2BConfig.isViewerApp())
            citrix.android.view.View.findViewById(v, R.id.camera_permission).setVisibility(View.GONE);

        // The KB_VIEWER configuration swaps in its own storage message and reveals an extra
        // comment row.
        if (B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.KB_VIEWER) {
            TextView textView = (TextView) citrix.android.view.View.findViewById(v, R.id.storage_message);
            textView.setText(getResources().getString(R.string.str_permission_storage_message_for_kb));

            citrix.android.view.View.findViewById(v, R.id.kb_comment).setVisibility(View.VISIBLE);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(v);

        AlertDialog dialog = builder.create();
        // Outside taps must not close the dialog, since any dismissal finishes the host activity.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dismissing the dialog ends the whole notice screen, but a rotation recreates the
        // activity and must not finish it.
        if (!getActivity().isChangingConfigurations())
            getActivity().finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults){
        switch(requestCode){
            case 100 :
                // A single denial leaves the dialog open so the user can retry or open settings.
                // An empty result array leaves it open as well.
                if (grantResults.length == 0) return;
                for (int result : grantResults) if (result == PackageManager.PERMISSION_DENIED ) return;

                // With every entry granted, this takes the same exit path as the allow button's
                // direct branch.
                startOffice();
                dismiss();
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
                    // The direct-start test looks only at camera plus both storage grants;
                    // GET_ACCOUNTS is not checked here.
                    boolean hasCameraPermission = Activity.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                    boolean hasStoragePermission = Activity.checkSelfPermission( getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED
                        && Activity.checkSelfPermission ( getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED;

                    // 2개 다 권한 있는 경우.. pass~!
                    if ( hasCameraPermission && hasStoragePermission )
                        mNeedPermission = false;
                    else{
                        // Asks for the full set rather than only the missing grants: storage
                        // always, GET_ACCOUNTS when cloud folders are enabled, and camera unless
                        // this is a viewer app. For example, a non-viewer app without cloud
                        // folders sends READ, WRITE and CAMERA.
                        ArrayList<String> permissions = new ArrayList<String>();
                        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        if(B2BConfig.USE_CloudFolder())
                            permissions.add(Manifest.permission.GET_ACCOUNTS);

                        if(!B2BConfig.isViewerApp())
                            permissions.add(Manifest.permission.CAMERA);

                        String[] s = permissions.toArray(new String[0]);
                        // The result arrives in onRequestPermissionsResult under code 100, and
                        // mNeedPermission stays true, so the check below does nothing.
                        requestPermissions(s, 100);
                    }
                }
                else
                    // M 미만은 알아서.. 시도 해서.. 성공 또는 에러 메세지~!
                    mNeedPermission = false;

                if ( mNeedPermission == false ){
                    startOffice();
                    dismiss();
                    getActivity().finish();
                }

            } else if ( v.getId () == R.id.go_setting ) {
                // Opens this package's app-details settings page so denied permissions can be
                // granted by hand, and the dialog stays open meanwhile.
                Intent intent = citrix.android.content.Intent.createObject();
                citrix.android.content.Intent.setAction(intent, "android.settings.APPLICATION_DETAILS_SETTINGS");
                citrix.android.content.Intent.setData(intent, Uri.fromParts("package", Activity.getPackageName(getActivity()), null));
                startActivity(intent);
            }
        }
    };

    /**
     * Records boolean preference 218 as true. It then hands RESULT_OK back to a caller that
     * launched with the open_in extra, or starts the home activity. The callers dismiss and finish
     * afterwards.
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
