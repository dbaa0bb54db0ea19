/*
 * Shows the app information screen: a title, an about message, a version line and a logo that,
 * when tapped, opens the homepage string resource through an ACTION_VIEW intent. ctx_onCreate
 * looks up the views and then calls setLayout, which sets the title bar height and the margins in
 * dp for the current orientation. onOrientationChanged runs setLayout again, and onLocaleChanged
 * reloads the texts and the logo image. Key handling pairs each key-up with the last key-down, so
 * a release whose press this screen did not see is swallowed.
 */
package com.privenex.filemanager.setting.info;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import citrix.android.app.Activity;

import com.privenex.base.BaseActivity;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.util.Utils;

public class OfficeProductInfo extends BaseActivity
{
    private LinearLayout mLlTitle;
    private TextView mTvTitle;
    private TextView mTvAboutInfo;
    private ScrollView mScrollInfo;
    private TextView mTvLogo;
    private ImageView mIvLogo;
    /**
     * Last key code passed to ctx_onKeyDown, reset to -1 whenever ctx_onKeyUp returns.
     */
    private int mDownKey = -1;

    @Override
    public void ctx_onCreate(Bundle savedInstanceState)
    {
        super.ctx_onCreate(savedInstanceState);
        setContentView(R.layout.po_product_info);
        
        mScrollInfo = (ScrollView) findViewById(R.id.scroll_about_info);
        // The same version view is looked up again below as tvVer to set its text; this field is
        // used by setLayout for its top margin.
        mTvLogo = (TextView) findViewById(R.id.tv_about_version);
        
        mIvLogo = (ImageView) findViewById(R.id.iv_about_privenex_logo);
        mIvLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = citrix.android.content.Intent.createObject(Intent.ACTION_VIEW, Uri.parse(Activity.getResources(OfficeProductInfo.this).getString(R.string.fm_privenex_homepage)));
                Activity.startActivity( OfficeProductInfo.this , intent);
            }
        });
        
        // Hidden only when B2BConfig.COMPANY is JISU; its click listener stays attached.
        if( B2BConfig.COMPANY == B2BConfig.COMPANY_LIST.JISU )
        	mIvLogo.setVisibility( View.GONE );
        
        mLlTitle = (LinearLayout) findViewById(R.id.cm_title_bar);
        
        mTvTitle = (TextView) findViewById(R.id.cm_title_text);
        mTvTitle.setText(R.string.cm_information);

        mTvAboutInfo = (TextView) findViewById(R.id.tv_about_info);
        mTvAboutInfo.setText(R.string.cm_msg_about_info);

        // The version name is appended straight after the app_string_ver string with no separator
        // added, e.g. a version name of 6.0.1 follows that string directly.
        StringBuilder sVer = new StringBuilder();
        sVer.append( Activity.getString( this, R.string.app_string_ver ) );
        String verName = Utils.getVersionName( this );
        sVer.append( verName );
        TextView tvVer = (TextView) findViewById(R.id.tv_about_version);
        tvVer.setText(sVer.toString());

        // Runs last because it reads the layout params of the views looked up above.
        setLayout();
    }
    
    @Override
    public boolean ctx_onKeyDown(int keyCode, KeyEvent event) 
    {
        mDownKey = keyCode;
        return super.ctx_onKeyDown( keyCode, event );
    };

    @Override
    public boolean ctx_onKeyUp(int keyCode, KeyEvent event) 
    {
        // Escape finishes the activity, but the method carries on, so the release still goes
        // through the checks below.
        if( keyCode == android.view.KeyEvent.KEYCODE_ESCAPE )
        {
            finish();
        }
        // A release with no matching press, such as a key pressed on a previous screen, is
        // consumed and clears the tracker.
        if( mDownKey != keyCode )
        {
            mDownKey = -1;
            return true;
        }
        
        // Back falls through to the superclass; menu and search releases are consumed here
        // instead.
        if( keyCode == KeyEvent.KEYCODE_BACK )
        {
        }
        else if( keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_SEARCH )
        {
            mDownKey = -1;
            return true;
        }
        mDownKey = -1;
        return super.ctx_onKeyUp( keyCode, event );
    }
    
    @Override
    protected void onOrientationChanged(int orientation)
    {
        setLayout();
    }
    
    @Override
    protected void onLocaleChanged(int locale)
    {
        // Only these texts and the logo image are reloaded; the version line keeps the text built
        // in ctx_onCreate.
        mTvTitle.setText(R.string.cm_information);
        mTvAboutInfo.setText(R.string.cm_msg_about_info);
        mIvLogo.setImageResource(R.drawable.privenex_ci);
    }
    
    /**
     * XML 레이아웃 수정부분
     */
    private void setLayout()
    {
        LinearLayout.LayoutParams params = null;
        
        // The title's left margin is 13 dp in both orientations; every size here is converted from
        // dp by Utils helpers.
        params = (LinearLayout.LayoutParams) mTvTitle.getLayoutParams();
        params.leftMargin = (int) Utils.dipToPx(this, 13);
        mTvTitle.setLayoutParams(params);        
        
        // These casts require each view's parent in po_product_info to be a LinearLayout, or they
        // throw ClassCastException.
        LinearLayout.LayoutParams paramLlHeader = (LinearLayout.LayoutParams) mLlTitle.getLayoutParams();
        LinearLayout.LayoutParams paramTvVersion = (LinearLayout.LayoutParams) mTvLogo.getLayoutParams();
        LinearLayout.LayoutParams paramIlPrivenex = (LinearLayout.LayoutParams) mIvLogo.getLayoutParams();
        LinearLayout.LayoutParams paramSvInfo = (LinearLayout.LayoutParams) mScrollInfo.getLayoutParams();
        
        // Portrait uses a 48 dp header; any other orientation value takes the landscape branch
        // with a 40 dp header and its own margins.
        if(this.getOrientation() == Configuration.ORIENTATION_PORTRAIT)
        {
            paramLlHeader.height = Utils.dipToPixel(this, 48); // 48
            mLlTitle.setLayoutParams(paramLlHeader);
            
            paramTvVersion.topMargin = Utils.dipToPixel(this, 29.67f); // 29.67
            mTvLogo.setLayoutParams(paramTvVersion);
            
            paramIlPrivenex.topMargin = Utils.dipToPixel(this, 13); // 13
            paramIlPrivenex.bottomMargin = Utils.dipToPixel(this, 17.33f); // 17.33
            mIvLogo.setLayoutParams(paramIlPrivenex);
            
            paramSvInfo.topMargin = Utils.dipToPixel(this, 22); // 22
            mScrollInfo.setLayoutParams(paramSvInfo);
        }
        else
        {
            paramLlHeader.height = Utils.dipToPixel(this, 40);
            mLlTitle.setLayoutParams(paramLlHeader);
            
            paramTvVersion.topMargin = Utils.dipToPixel(this, 28.67f);
            mTvLogo.setLayoutParams(paramTvVersion);
            
            paramIlPrivenex.topMargin = Utils.dipToPixel(this, 18.33f);
            paramIlPrivenex.bottomMargin = Utils.dipToPixel(this, 24.33f);
            mIvLogo.setLayoutParams(paramIlPrivenex);
            
            paramSvInfo.topMargin = Utils.dipToPixel(this, 18.5f);
            mScrollInfo.setLayoutParams(paramSvInfo);
        }
    }

}
