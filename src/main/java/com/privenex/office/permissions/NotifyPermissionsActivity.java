/*
 * Hosts the permission notice screen and picks its form by device. On a phone it locks portrait
 * and embeds the notice as a full-screen fragment. On other devices it shows the same notice as a
 * dialog fragment. Either form later starts the office home or returns a result, then finishes
 * this activity.
 */
package com.privenex.office.permissions;

import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import citrix.android.app.Activity;

import com.privenex.polarisoffice6.R;
import com.privenex.porting.PLActivity;
import com.privenex.util.Utils;

public class NotifyPermissionsActivity extends PLActivity
{
    @Override
    protected void ctx_onCreate(Bundle savedInstanceState)
    {
        super.ctx_onCreate(savedInstanceState);

        setContentView(R.layout.notify_permissions);
        // Phones embed the fragment on every creation, and replace keeps at most one fragment in
        // the container.
        if(Utils.isPhone(Activity.getApplicationContext(this)))
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            NotifyPermissionsFragment fragment = new NotifyPermissionsFragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.permission_fragment, fragment);
            ft.commit();
        }
        else if (savedInstanceState == null)
        {
            // This runs only on first creation, because after a rotation the fragment manager
            // restores the dialog already shown, and showing it again would stack a second copy.
            new NotifyPermissionsDialog().show ( getFragmentManager(),"permissions" );
        }

    }

}
