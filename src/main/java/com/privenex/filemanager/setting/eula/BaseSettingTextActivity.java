/*
 * Shows a full-screen page with a title and one bundled HTML asset loaded into a WebView;
 * subclasses supply the title string id and the asset file name. The WebView client returns true
 * for every URL load, so links inside the page do not navigate.
 */
package com.privenex.filemanager.setting.eula;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import draleVel.android.webkit.WebViewClient;

import com.privenex.polarisoffice6.R;
import com.privenex.porting.PLActivity;

public abstract class BaseSettingTextActivity extends PLActivity {
	
	private android.webkit.WebViewClient mClient = new WebViewClient() {
		@Override
		public boolean ctx_shouldOverrideUrlLoading(WebView view, String url) 
		{
			return true;
		}
	};	
	
	protected abstract int getTitleId();
	
	protected abstract String getAssetName();
	
	@Override
	public void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.viewer_eula_main);			
		TextView mEulaTitle = (TextView) findViewById(R.id.view_eula_title);
		mEulaTitle.setText(getTitleId());
		
		WebView mWebView = (WebView) findViewById(R.id.view_eula_text);
		citrix.android.webkit.WebView.loadUrl(mWebView, getAssetUrl());
		citrix.android.webkit.WebView.setWebViewClient(mWebView, mClient); 
		
	}
	
	private String getAssetUrl() {
		return "file:///android_asset/" + getAssetName();
	}


}
