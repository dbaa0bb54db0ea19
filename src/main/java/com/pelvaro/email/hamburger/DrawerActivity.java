/*
 * Hosts each subclass's layout inside a sliding start-side drawer and ties the activity's lifetime
 * to that drawer. setContentView wraps the given layout in the drawer overlay, then opens the
 * drawer shortly after. Finishing goes through the drawer: ctx_finish first slides it shut, and
 * the listener does the real finish once it is closed. setContentWeights splits the space between
 * the drawer content and an empty area.
 */
package com.pelvaro.email.hamburger;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import com.pelvaro.email.navigation.NavigationActivity;
import com.pelvaro.mail.droid.cigna.R;

public class DrawerActivity extends NavigationActivity {

    /**
     * When true, ctx_finish animates the drawer closed instead of finishing at once, and the
     * drawer listener then finishes the activity.
     */
    public boolean closeDrawerOnFinish = true;
    protected View contentView;
    protected View emptyView;

    @Override
    public void setContentView(@LayoutRes int layoutResID)
    {
        // The overlay replaces the requested layout, which is inflated into the overlay's content
        // slot below; initViews must run after this so the drawer views exist.
        super.setContentView(R.layout.hamburger_drawer_overlay);


        ViewGroup hamburgerContent = findViewById(R.id.hamburger_content);
        View activityContent = LayoutInflater.from(this).inflate(layoutResID, null);
        citrix.android.view.ViewGroup.addView(hamburgerContent, activityContent);
        initViews();
    }

    private void initViews() {
        drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.setScrimColor(0xb3000000);
        drawerLayout.setFocusableInTouchMode(false);
        drawerLayout.setDrawerListener(drawerListener);
        // Opening is delayed 100 ms and run from the view's message queue, so the drawer slides in
        // after setContentView has returned.
        drawerLayout.postDelayed(() -> drawerLayout.openDrawer(Gravity.START), 100);
        contentView = findViewById(R.id.hamburger_content);
        emptyView = findViewById(R.id.empty_view);
    }
    /**
     * Both views must be children of a LinearLayout, and setContentView must have run first so the
     * fields are set; e.g. weights 3 and 1 give the content three quarters of the spare space.
     */
    public void setContentWeights(float contentWeight, float emptyWeight){
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.weight = contentWeight;
        contentView.setLayoutParams(params);

        params = (LinearLayout.LayoutParams) emptyView.getLayoutParams();
        params.weight = emptyWeight;
        emptyView.setLayoutParams(params);
    }

    private DrawerLayout drawerLayout;
    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerSlide(@NonNull View view, float v) {
            // A slide offset of 0 means the drawer is fully closed, so the activity finishes
            // through the parent's ctx_finish, bypassing the override below that would close the
            // drawer again.
            if(v==0){
               DrawerActivity.super.ctx_finish();
            }
        }

        @Override
        public void onDrawerOpened(@NonNull View view) {

        }

        @Override
        public void onDrawerClosed(@NonNull View view) {
           DrawerActivity.super.ctx_finish();
        }

        @Override
        public void onDrawerStateChanged(int i) {

        }
    };
    @Override
    public void ctx_finish(){
        if(closeDrawerOnFinish){
            drawerLayout.closeDrawer(Gravity.START);
        }else{
            super.ctx_finish();
        }
    }
}
