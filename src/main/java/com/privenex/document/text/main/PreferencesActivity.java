/*
 * Shows a text-editor preferences screen where the user picks one of six font sizes and a
 * character encoding, then hands both back to the caller as an activity result. Creation runs
 * initControls to bind views and build the encoding list, then setEventListener to wire clicks,
 * then setValueFromIntent to preselect values from the launching intent. That order matters
 * because each later step uses views or the adapter set up by the one before. The selection lives
 * in m_nFontSize and m_nEncoding, and the list adapter reads m_nEncoding whenever it draws rows.
 * When the intent reports unsaved changes, tapping an encoding shows a warning instead of changing
 * it.
 */
package com.privenex.document.text.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import citrix.android.app.Activity;

import com.privenex.base.CommonActivity;
import com.privenex.common.dialog.PhAlertDialog;
import com.privenex.define.CMModelDefine;
import com.privenex.document.text.manager.TEConstant;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.CustomizingAPI;
import com.privenex.sdk.IUserCustomizingAPI;
import com.privenex.util.TooltipUtil;
import com.privenex.util.Utils;
import com.privenex.util.text.CharsetDetector;

import java.nio.charset.Charset;
import java.util.ArrayList;

public class PreferencesActivity extends CommonActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TEConstant.Flag, TEConstant.Size, TEConstant.StringReference {


	/**
	 * Holds the point size itself (for example 8 or 16), not the index of the highlighted label.
	 */
	private int 				m_nFontSize;

	private int 				m_nTheme;
	/**
	 * List position of the chosen encoding, where 0 is the auto-detect entry and a charset at
	 * position n is charSetSupportedArray entry n-1.
	 */
	private int 				m_nEncoding;
	/**
	 * Set to 1 when the longer screen side exceeds 800 pixels, otherwise 0.
	 */
	private int 				m_displayType;
	/**
	 * Adapter position of the UTF-8 row, already offset by one for the auto-detect entry.
	 */
	private int 				m_utf8index;
	/**
	 * Taken from the intent's "changed" extra; while true, onItemClick blocks encoding changes.
	 */
	private boolean				m_bIsChanged;
	
	private LinearLayout		m_llActionBar;
	private LinearLayout		m_llDivider;
	private	ImageView			m_btnDone;
	private TextView			m_tvTitle;
	private TextView			m_tvFontsize;
	private TextView			m_tvEncoding;
	private ListView			m_lvEncoding;
	private TextView 			m_tvFont1;
	private TextView 			m_tvFont2;
	private TextView 			m_tvFont3;
	private TextView 			m_tvFont4;
	private TextView 			m_tvFont5;
	private TextView 			m_tvFont6;
	
	private EncodingAdapter		m_EncodingAdapter;
	private ArrayList<TextView>	m_FontsizeList;
	private ColorStateList 		m_encodingTextColor;
	
	/**
	 * Non-null only while the encoding warning is showing, because the OK and cancel handlers
	 * reset it; onLocaleChanged relies on that.
	 */
	private AlertDialog 		m_needSaveAlertDialog = null;

	private PreferencesActivity m_Activity;

	public PreferencesActivity() {
		m_utf8index = 0;
		m_bIsChanged = false;
		m_needSaveAlertDialog = null;
	}

	@Override
	public void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);

		if(CMModelDefine.B.HIDE_INDICATOR_BAR()) {
			Utils.fullScreenActivity(this);
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.te_preferences);
		setDisplayType();


		initControls();
		setEventListener();
		setValueFromIntent();
		m_Activity = (PreferencesActivity)this;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Restarts the delayed scroll task so it runs 400 ms after the latest configuration change
		// rather than once per change.
		mScrollHandler.removeCallbacks(mScrollTask);
		mScrollHandler.postDelayed(mScrollTask, getScrollTime());

		// Rebuilds the encoding adapter and recomputes m_utf8index; m_nEncoding is kept, so the
		// new adapter still checks the same row.
		initControls();
	}

	@Override
	protected void onOrientationChanged(int orientation) {
		super.onOrientationChanged(orientation);

		// Titlebar 사이즈 변경
		if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) m_llActionBar.getLayoutParams();
			param.height = (int)Utils.dipToPx(this, 48);
			m_llActionBar.setLayoutParams(param);
		}else{
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) m_llActionBar.getLayoutParams();
			param.height = (int)Utils.dipToPx(this, 40);
			m_llActionBar.setLayoutParams(param);
		}

	}

	@Override
	protected void onLocaleChanged(int newLocale) {

		if(m_tvTitle != null){
			m_tvTitle.setText(Activity.getResources(this).getString(R.string.te_preferences));
		}

		if(m_tvFontsize != null){
			m_tvFontsize.setText(Activity.getResources(this).getString(R.string.dm_font_size));
		}

		if(m_tvEncoding != null){
			m_tvEncoding.setText(Activity.getResources(this).getString(R.string.string_texteditor_pref_encoding));
		}

		// dismiss does not fire the cancel listener, so the field stays set here; the dialog is
		// rebuilt so its title and message use the new locale.
		if(m_needSaveAlertDialog != null){
			m_needSaveAlertDialog.dismiss();
			showNeedSaveFileMsg();
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	public int[] getDisplaySize()
	{
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int[] nsize = new int[2];
		nsize[0] = dm.widthPixels;
		nsize[1] = dm.heightPixels;

		return nsize;
	}
	
	private void setDisplayType()
	{
		int[] nsize = getDisplaySize();
		
		// Uses the longer side so rotation does not change the result, e.g. 720x1280 gives 1280
		// and type 1.
		int nMax = (nsize[0] > nsize[1]) ? nsize[0] : nsize[1];
		
		if(nMax > 800) {
			m_displayType = 1;
		} else {
			m_displayType = 0;
		}
	}

	private void initControls() {
		m_llActionBar = (LinearLayout)findViewById(R.id.llActionBar);
		m_llDivider = (LinearLayout)findViewById(R.id.llDivider);
		m_btnDone = (ImageView)findViewById(R.id.btnDone);
		m_tvTitle = (TextView)findViewById(R.id.tvTitle);
		m_tvFontsize = (TextView)findViewById(R.id.tv_te_Preference_fontsize);
		m_tvEncoding = (TextView)findViewById(R.id.tv_te_preferences_Encoding);
		m_lvEncoding = (ListView)findViewById(R.id.lvEncoding);
		m_tvFont1 = (TextView)findViewById(R.id.tv_fontsize1);
		m_tvFont2 = (TextView)findViewById(R.id.tv_fontsize2);
		m_tvFont3 = (TextView)findViewById(R.id.tv_fontsize3);
		m_tvFont4 = (TextView)findViewById(R.id.tv_fontsize4);
		m_tvFont5 = (TextView)findViewById(R.id.tv_fontsize5);
		m_tvFont6 = (TextView)findViewById(R.id.tv_fontsize6);


		m_btnDone.setContentDescription ( Activity.getString(this, R.string.cm_btn_done));
		m_btnDone.setOnLongClickListener ( mActionBarLongClickListener );

		m_FontsizeList = new ArrayList<TextView>();
		m_FontsizeList.add(m_tvFont1);
		m_FontsizeList.add(m_tvFont2);
		m_FontsizeList.add(m_tvFont3);
		m_FontsizeList.add(m_tvFont4);
		m_FontsizeList.add(m_tvFont5);
		m_FontsizeList.add(m_tvFont6);

		// These labels change only the visible text; onClick still maps the six labels to 8, 9,
		// 10, 12, 14 and 16.
		if (B2BConfig.USE_CheckTxtFontSize()) {
			m_tvFont1.setText("12");
			m_tvFont2.setText("13");
			m_tvFont3.setText("14");
			m_tvFont4.setText("16");
			m_tvFont5.setText("18");
			m_tvFont6.setText("20");
		}
	
		String[] CharSet = CharsetDetector.getAllDetectableCharsets();
		ArrayList<String> charSetSupportedArray = new ArrayList<String>();
		String[] encodingName = null;
		
		// Keeps only charsets the runtime can encode or decode, so every listed name can be turned
		// into a Charset.
		for(int i = 0; i < CharSet.length; i++) { // 시스템에서 지원하는 Encoding name list.
			if(Charset.isSupported(CharSet[i])) {	// 시스템에서 지원하는 charset만 사용한다.
				charSetSupportedArray.add(CharSet[i]);
				// The size after adding equals the row position once the auto-detect entry is
				// prepended. With supported names [ISO-8859-1, UTF-8], UTF-8 makes the size 2,
				// which is row 2. If several names contain "utf-8", the last one wins.
				if(CharSet[i].toLowerCase().contains("utf-8")){// UTF-8 아이템 위치 설정 (0번은 자동 감지 항목)
					m_utf8index = charSetSupportedArray.size();
				}
			}
		}

		// One extra slot at index 0 for the auto-detect entry, which is why the copy below reads i
		// - 1.
		encodingName = new String[charSetSupportedArray.size() + 1];
		encodingName[0] = Activity.getString(this, R.string.string_text_editor_encoding_auto_detect);
		
		for(int i = 1; i < encodingName.length; i++) {
			encodingName[i] = charSetSupportedArray.get(i - 1);
		}

		m_EncodingAdapter = new EncodingAdapter(this, android.R.layout.simple_list_item_1, encodingName, 0);
		m_lvEncoding.setAdapter(m_EncodingAdapter);

	
		m_lvEncoding.setDividerHeight(0);
		// A transparent selector leaves the pressed and selected look to the row backgrounds set
		// in EncodingAdapter.
		m_lvEncoding.setSelector(new ColorDrawable(0x00000000));
		m_encodingTextColor = Activity.getResources(this).getColorStateList(R.color.btn_selection_tcolor_selector);

		// Applied last so the custom colors and icon override what the layout set.
		if(B2BConfig.USE_CustomizingUI()) {
			setTextPreferencesCustomUI();
		}
		
	}

	private Handler				mScrollHandler	= new Handler();
	private Runnable			mScrollTask		= new Runnable() {
		@Override
		public void run() {
		}
	};

	private int getScrollTime() {
		return 400;
	}

	
	private void setEventListener() {
		m_btnDone.setOnClickListener(this);
		for (int i = 0; i < m_FontsizeList.size(); i++) {
			m_FontsizeList.get(i).setOnClickListener(this);
		}
		m_lvEncoding.setOnItemClickListener(this);
		
	}
	
	private void setValueFromIntent()
	{
		Intent intent = getIntent();

		// Change가 발생했다면
		m_bIsChanged = citrix.android.content.Intent.getBooleanExtra(intent, "changed", false);

		// Save된 Font Size로 설정
		int nFontSize = citrix.android.content.Intent.getIntExtra(intent, "FontSize", 10);
		// Defaults to 10 when absent, which highlights the third label.
		setFontSizeSelected(nFontSize);
		
		// Encoding 값을 설정
		if(citrix.android.content.Intent.getStringExtra(intent, "UTF-8") != null) {
			setEncodingSelected(m_utf8index);
		} else {
			int nEncoding = citrix.android.content.Intent.getIntExtra(intent, "Encoding", 0);
			setEncodingSelected(nEncoding);
		}
	}
	
	/**
	 * Stores nSign + 1 directly as the size without updating which label is highlighted.
	 */
	public void setFontSizeAtWheelButton(int nSign)
	{
		m_nFontSize = nSign + 1;
		
	}
	
	public void setFontSizeSelected(int nFontSize)
	{
		int nType = 0;
		
		// Maps a point size to its label index, e.g. 12 gives label 3. A size outside the six
		// values highlights label 0, yet m_nFontSize still keeps the given value (11 stays 11).
		switch ( nFontSize )
		{
		case 8 	:	nType = 0;								break;				
		case 9	:	nType = 1;								break;			
		case 10 	:	nType = 2;  							break;
		case 12 	:	nType = 3;								break;			
		case 14 	:	nType = 4;								break;
		case 16 	:	nType = 5;								break;
		default:			nType = 0;								break;
		}

		m_nFontSize = nFontSize;
		
		for(int i = 0; i < m_FontsizeList.size(); i++) {
			if(i == nType) {
				m_FontsizeList.get(i).setSelected(true);
			} else {
				m_FontsizeList.get(i).setSelected(false);
			}
		}
	}
	
	private void setEncodingSelected(int nPosition)
	{
		m_nEncoding = nPosition;
		// Forces getView to run again so the check mark moves to the new position.
		m_EncodingAdapter.notifyDataSetChanged();
	}

	private void setDone() {
		Intent createIntent = citrix.android.content.Intent.createObject();
		// The caller receives the point size and the encoding list position, not a charset name.
		citrix.android.content.Intent.putExtra(createIntent, "FontSize", m_nFontSize);
		citrix.android.content.Intent.putExtra(createIntent, "Theme", m_nTheme);
		citrix.android.content.Intent.putExtra(createIntent, "Encoding", m_nEncoding);
		// -1 is the value of Activity.RESULT_OK.
		setResult(-1, createIntent);
		finish();
	}
	
	private void showNeedSaveFileMsg() {
		// show() returns the dialog, so the field holds the live dialog that the handlers below
		// clear.
		m_needSaveAlertDialog = new PhAlertDialog.Builder(this, PhAlertDialog.getAlertDialogTheme())
		.setTitle(Activity.getResources(this).getString(R.string.te_changeencoding))
		.setMessage(R.string.te_changeencodingmsg)

		.setPositiveButton(Activity.getText(this, R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(m_needSaveAlertDialog != null) {
					m_needSaveAlertDialog = null;
				}
			}
		}).show();
			// With outside touches disabled, the OK button or the back key are the ways to close
			// it, and both clear the field.
			m_needSaveAlertDialog.setCanceledOnTouchOutside(false);
			m_needSaveAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					m_needSaveAlertDialog = null;
				}
			});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnDone) {
			setDone();
		} else if (id == R.id.tv_fontsize1) {
			setFontSizeSelected(8);
		} else if (id == R.id.tv_fontsize2) {
			setFontSizeSelected(9);
		} else if (id == R.id.tv_fontsize3) {
			setFontSizeSelected(10);
		} else if (id == R.id.tv_fontsize4) {
			setFontSizeSelected(12);
		} else if (id == R.id.tv_fontsize5) {
			setFontSizeSelected(14);
		} else if (id == R.id.tv_fontsize6) {
			setFontSizeSelected(16);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListView lvObject = (ListView)parent;
		EncodingAdapter adapter = (EncodingAdapter)lvObject.getAdapter();
		// Only type 0 adapters are created in this class, so this branch handles every encoding
		// tap.
		if(adapter.getAdapterType() == 0) {
			// With unsaved changes the previous encoding stays selected; the user only sees the
			// warning.
			if(m_bIsChanged) {
				showNeedSaveFileMsg();
				return;
			}
			
			setEncodingSelected(position);
		} 
	}
	
	public int getFontSize()
	{
		return m_nFontSize;
	}
	
	private class EncodingAdapter extends ArrayAdapter<String> {
		private final int FIRST_ITEM = 0;
		private int adapterType;
		private int Encodingchecksize;

		public EncodingAdapter(Context context, int resourceld, String[] objects, int adapterType) {
			super(context, resourceld, objects);
			this.adapterType = adapterType;
			// Right padding of about 42.88dp, applied to the selected row's text so it does not
			// run under the check icon.
			Encodingchecksize = Utils.dipToPixel(getContext(), 42.88f);
		}
		
		public int getAdapterType() {
			return adapterType;
		}
		
		@NonNull
		@Override
		public View getView(int position, View convertView, @NonNull ViewGroup parent) {

			ViewHolder holder;
	        // Inflates a row only when no recycled view is given, and keeps the child views in a
	        // ViewHolder tag so reused rows skip findViewById.
	        if (convertView == null) {
	            LayoutInflater inflater = (LayoutInflater) Activity.getSystemService(PreferencesActivity.this, Context.LAYOUT_INFLATER_SERVICE);
	            convertView = inflater.inflate(R.layout.te_encodinglist_row, null);
	            
	            holder = new ViewHolder();
	            holder.tvEncodingItem = (TextView) citrix.android.view.View.findViewById(convertView, R.id.tvEncodingItem);
	            holder.ivCheckIcon = (ImageView) citrix.android.view.View.findViewById(convertView, R.id.ivCheckIcon);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        
	        String item = getItem(position);
	        holder.tvEncodingItem.setText(item);

			if(getAdapterType() == 0) {
				
				// The checked row is decided at draw time from the outer m_nEncoding, so updating
				// that field and notifying is enough to move the check.
				holder.tvEncodingItem.setSelected(position == m_nEncoding);
				
				if(holder.tvEncodingItem.isSelected()) {
					holder.ivCheckIcon.setSelected(true);
					holder.tvEncodingItem.setPadding(0, 0, Encodingchecksize, 0);
				} 
			}
			// Clears the icon on rows other than the chosen one, because a recycled view may still
			// carry a previous row's selected state.
			if(position != m_nEncoding)
				holder.ivCheckIcon.setSelected(false);
	        
	        setBackgroundResource(position, convertView);
	        
	        return convertView;
		}
		
		private void setBackgroundResource(int position, View convertView) {
			
			// With one item, position 0 is both first and last, and the first branch wins, giving
			// the top background.
			int nLastItem = getCount() - 1;
			
			if (position == FIRST_ITEM) {
				convertView.setBackgroundResource(R.drawable.cm_selection_list_top_selector);
			} else if (position == nLastItem) {
				convertView.setBackgroundResource(R.drawable.cm_selection_list_bottom_selector);
			} else {
				convertView.setBackgroundResource(R.drawable.cm_selection_list_middle_selector);
			}
		}
		
		private class ViewHolder {
			TextView tvEncodingItem;
			ImageView ivCheckIcon;
		}
	}
	
	/**
	 * ActionBar 영역의 Long Click Listener
	 */
	View.OnLongClickListener mActionBarLongClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {

			int id = v.getId();

			// Returning true consumes the long click after showing the tooltip; other views fall
			// through with false.
			if (id == R.id.btnDone) {
				TooltipUtil.showActionBarToolTip(m_Activity, m_llActionBar, m_btnDone, R.string.cm_btn_done);
				return true;
			}

			return false;
		}
	};


	/**
	 * 커스터마이징 UI 설정을 ActionBar에 적용한다.
	 */
	public void setTextPreferencesCustomUI() {
		CustomizingAPI custom = CustomizingAPI.getInstance();

		m_btnDone.setBackground(custom.getCustomButtonBackgroundColorSelector(false));

		// Color.parseColor throws IllegalArgumentException if the returned color string cannot be
		// parsed.
		m_tvTitle.setTextColor(Color.parseColor(custom.getActionbarFontColor()));

		m_llActionBar.setBackgroundColor(Color.parseColor(custom.getActionbarBackgroundColor()));

		// The white icon theme swaps the done icon for its white variant.
		if(custom.getIconTheme() == IUserCustomizingAPI.ICON_THEME.WHITE){
			m_btnDone.setImageResource(R.drawable.cm_title_ico_done_selector_whitetheme);
		}
	}
}
