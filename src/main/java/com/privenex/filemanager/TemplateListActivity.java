/*
 * Shows a grid of document templates for one content type and returns the chosen one to the
 * caller. Creation reads the type and current file from the intent, fills the adapter through
 * makeItems, and sizes the columns and title bar by orientation. Picking a template copies its
 * asset to a temporary file in a cache folder and returns that path with the folder and type. The
 * Blank entry returns without a file. An optional timer reports office pause and resume and is
 * cancelled on destroy.
 */
package com.privenex.filemanager;

import android.annotation.SuppressLint;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import citrix.android.app.Activity;
import citrix.android.content.Intent;

import com.privenex.base.CMLog;
import com.privenex.define.CMModelDefine;
import com.privenex.filemanager.manager.TemplateManager;
import com.privenex.filemanager.template.TemplateListAdapter;
import com.privenex.filemanager.template.TemplateListItem;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.ActFragManager;
import com.privenex.porting.B2BConfig;
import com.privenex.porting.PLActivity;
import com.privenex.porting.PLFile;
import com.privenex.porting.PLFileOutputStream;
import com.privenex.sdk.InterfaceManager;
import com.privenex.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

public class TemplateListActivity extends PLActivity
{
	private TemplateListAdapter		mTemplateAdapter = null;

	private LinearLayout			mTitleLayout = null;
	private TextView				mTitleTextView = null;

	private GridView 				mTemplateGridView = null;
	private int						mOrientation;
	private int						mLocale = 0;

	private String					mFilePath = "";
	private int						mContentType;

	private Handler					mHandler = new Handler();
	private TimerTask				mForeTimer = null;
	private Timer					mTimer = null;
	private boolean					mBackground = false;

	/**
	 * Polls once a second after a half-second delay, on the Timer's thread. mBackground flips on
	 * each transition, so pause or resume fires only once per change. Resume is posted to the
	 * main-thread handler, while pause is called directly on the timer thread. The null check
	 * stops a second call from starting another timer.
	 */
	private void checkForeground()
	{
		if (mForeTimer == null)
		{
			mForeTimer = new TimerTask()
			{
				@Override
				public void run()
				{
					if (ActFragManager.getInstance().getOfficeActivityCount() >= 1)
					{
						if (mBackground == true)
						{
							mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									if (InterfaceManager.getInstance().getSdkInterface().mIOfficeResume != null)
										InterfaceManager.getInstance().getSdkInterface().mIOfficeResume.onOfficeResume();
								}
							});

							mBackground = false;
						}
					}
					else
					{
						if (mBackground == false)
						{
							if (InterfaceManager.getInstance().getSdkInterface().mIOfficeResume != null)
								InterfaceManager.getInstance().getSdkInterface().mIOfficeResume.onOfficePause();

							mBackground = true;
						}
					}
				}
			};

			mTimer = new Timer();
			mTimer.schedule(mForeTimer, 500, 1000);
		}
	}

	@SuppressLint("NewApi") @Override
	public void ctx_onCreate(Bundle savedInstanceState)
	{
		super.ctx_onCreate(savedInstanceState);

		if( CMModelDefine.B.HIDE_INDICATOR_BAR() )
		{
			com.privenex.util.Utils.fullScreenActivity(this);
		}

		setContentView( R.layout.fm_template_grid );

		// 오피스 화면의 포그라운드 여부를 주기적으로 확인
		if (B2BConfig.USE_OfficeResume() == true)
			checkForeground();

		android.content.Intent intent = getIntent();
		mContentType = Intent.getIntExtra(intent, "key_content_type", 0);
		mFilePath = Intent.getStringExtra(intent, "key_current_file");

		mTitleLayout = (LinearLayout) findViewById( R.id.cm_title_bar );

		mTitleTextView = (TextView) findViewById( R.id.cm_title_text );
		mTitleTextView.setText( R.string.fm_title_template );

		mTemplateAdapter = new TemplateListAdapter( this, mContentType );

		// Types 4, 5 and 6 select docx, pptx and xlsx templates. Any other value, including 0 when
		// the extra is absent, returns the folder and type at once with RESULT_OK.
		switch ( mContentType )
		{
			case 4:
				mTemplateGridView = (GridView) findViewById( R.id.fm_template_grid );
				makeItems( "docx" );
				break;
			case 5:
				// Slides get their own title background and a wider column width.
				mTitleLayout.setBackground( Activity.getResources(this).getDrawable( R.drawable.title_bg_pptx ) );
				mTemplateGridView = (GridView) findViewById( R.id.fm_template_grid );
				mTemplateGridView.setColumnWidth ( ( int )Activity.getResources( this ).getDimensionPixelSize( R.dimen.template_columnWidth_slide ) );
				makeItems( "pptx" );
				break;
			case 6:
				mTitleLayout.setBackground( Activity.getResources(this).getDrawable( R.drawable.title_bg_xlsx ) );
				mTemplateGridView = (GridView) findViewById( R.id.fm_template_grid );
				makeItems( "xlsx" );
				break;
			default:
				android.content.Intent result = Intent.createObject();
				Intent.putExtra( result, "key_current_folder", mFilePath );
				Intent.putExtra( result, "key_content_type", mContentType );

				setResult( RESULT_OK, result );
				finish();
				// The return is needed because this branch never looks up the grid, so the setup
				// below would use a null view.
				return;
		}

		mLocale = com.privenex.util.Utils.getCurrentLocaleType( Activity.getResources(this) );
		// Must run after the switch, since it resizes the grid that each case looks up.
		onOrientationChanged();

		mTemplateGridView.setOnItemClickListener( mItemClickListener );
		mTemplateGridView.setOnKeyListener(mKeyListener);
		mTemplateGridView.setAdapter(mTemplateAdapter);

		// With template documents disabled, the first adapter item is picked at once with no view,
		// so the activity returns without user input.
		if( B2BConfig.USE_TemplateDocument() == false )
		{
			onListItemClick(null, null, 0, 0);
		}

    }

	protected AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			// The selected flag keeps a double tap from starting a second copy. It is cleared only
			// when the copy fails.
			if (v.isSelected())
				return;

			v.setSelected( true );
			onListItemClick( (GridView)parent, v, position, id );
		}
	};

	private View.OnKeyListener mKeyListener = new View.OnKeyListener()
	{
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			boolean shiftKey = ( ( event.getMetaState() & KeyEvent.META_SHIFT_ON ) != 0 );

			if ( event.getAction() == KeyEvent.ACTION_DOWN )
			{
				// Tab moves the selection forward and Shift+Tab backward, clamped to the first
				// item and to the adapter's item count.
				if( keyCode == KeyEvent.KEYCODE_TAB )
				{
					int pos = mTemplateGridView.getSelectedItemPosition();
					int columnCount = mTemplateGridView.getCount();

					if ( shiftKey )
					{
						if(pos != 0)
							pos--;
					}
					else
					{
						if(pos + 1 != columnCount)
						pos++;
					}

					mTemplateGridView.setSelection(pos);

					return true;
				}
			}
			return false;
		}
	};

	protected void onListItemClick(GridView grid, View view, int position, long id)
	{
		TemplateListItem item = (TemplateListItem)mTemplateAdapter.getItem( position );

		if( item == null )
			return;

		// Ignores picks made after finishing has begun.
		if (isFinishing() == true)
			return;

		// get AssetManager.
		AssetManager am = Activity.getResources(this).getAssets();

		try
		{

			android.content.Intent intent = Intent.createObject();
			// Names ending in Blank skip the copy and add no template-file extra.
			if( item.name.endsWith( "Blank" ) == false )
			{
				// open asset file stream.
				InputStream in = am.open( item.path + '/' + item.name );
				PLFileOutputStream out = null;
				PLFile templateFile = null;
				try
				{
					PLFile dir = null ;
					// In this build mode the cache folder is "cache" under the app's office
					// directory, otherwise the app cache directory. The slash check avoids a
					// doubled separator.
					if ( B2BConfig.isBlackBerryApp() == true)
					{
						String saveFolder = FileUtils.makeDirectory("office", true, this);
						if(TextUtils.isEmpty(saveFolder) == false && saveFolder.endsWith("/") == false)
						{
							saveFolder += "/";
						}
						saveFolder += "cache";
						dir = new PLFile( saveFolder );
					}
					else
					{
						dir = new PLFile( Activity.getCacheDir(this).getAbsolutePath() );
					}

					if ( !dir.exists() ) dir.mkdir();

					// The suffix starts at the last dot, so a template named Report.docx gives a
					// temp file ending in .docx.
					final int idx = item.name.lastIndexOf(".");
					final String template = PLFile.createTempFile("template", item.name.substring( idx ), dir ).getAbsolutePath();
					templateFile = new PLFile(template);

					// copy to cache dir.
					out = new PLFileOutputStream( templateFile );
					int readlen;
					byte[] buffer = new byte[1024];

					// Copies in 1 KB chunks; an IOException skips the result,
					// leaving the activity open.
					while ( ( readlen = in.read( buffer ) ) > 0  )
						out.write( buffer, 0, readlen );
				}
				finally
				{
					// Both streams are closed even when the copy throws. out stays null only if
					// creating or opening the temp file failed.
					in.close();
					if ( out != null )
						out.close();
				}

				Intent.putExtra( intent, "key_template_file", templateFile.getAbsolutePath() );
			}

			Intent.putExtra( intent, "key_current_folder", mFilePath );
			Intent.putExtra( intent, "key_content_type", mContentType );
			Intent.putExtra( intent, "key_content_name", item.name );

			setResult( RESULT_OK, intent );
			finish();
		}
		catch ( IOException e )
		{
			// Clearing the selection lets the user tap the same item again.
			CMLog.trace( e.getStackTrace() );
			if ( view != null )
				view.setSelected( false );
		}

	}

	@Override
	protected void ctx_onDestroy()
	{
		super.ctx_onDestroy();

		// Stops both the task and the Timer thread, under the same flag that started them.
		if (B2BConfig.USE_OfficeResume() == true)
		{
			if ( mForeTimer != null )
				mForeTimer.cancel();
			if ( mTimer != null )
				mTimer.cancel();
		}

		if ( mTemplateAdapter != null )
		{
			mTemplateAdapter.clearList();
			mTemplateAdapter = null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// A locale change refreshes the title and the adapter's text, and an orientation change
		// reruns the grid and title sizing.
		int locale = com.privenex.util.Utils.getLocaleType(newConfig.locale);
		if ( mLocale != locale )
		{
			mLocale = locale;
			mTitleTextView.setText( R.string.fm_title_template );
			mTemplateAdapter.notifyDataSetChanged();
		}

		if ( newConfig.orientation != mOrientation )
			onOrientationChanged();

		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Portrait uses 2 columns and a 48 dp title, landscape uses 3 columns and 40 dp. The adapter
	 * and the grid get the same column count.
	 */
	private void onOrientationChanged()
	{
		int orientation = Activity.getResources(this).getConfiguration().orientation;
		this.mOrientation = orientation;

		com.privenex.util.Utils.setScreenMode(getWindow(), mOrientation );

		int colCount = 0;
		int titleHeight = 0;

		if(mOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			colCount = 2;
			titleHeight = 48; // dp
		}
		else
		{
			colCount = 3;
			titleHeight = 40; // dp
		}

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
		params.height = com.privenex.util.Utils.dipToPixel( this, titleHeight);
		mTitleLayout.setLayoutParams( params );

		mTemplateAdapter.setCount( colCount );
		mTemplateGridView.setNumColumns ( colCount );
	}

	/**
	 * Maps 4, 5 and 6 to docx, pptx and xlsx and appends /eng, for example pptx/eng. Any other
	 * type would yield "null/eng" through string concatenation.
	 */
	private String getTemplatePath( int type )
	{
		String ext = null;

		switch ( type )
		{
		case 4:
			ext = "docx";
			break;
		case 5:
			ext = "pptx";
			break;
		case 6:
			ext = "xlsx";
			break;
		}

		ext += "/eng";
		return ext;
	}

	/**
	 * Blank uses the bare extension folder, while listed templates use the /eng folder. Each entry
	 * is added only if TemplateManager confirms its path and name, so Blank comes first when
	 * present.
	 */
	private void makeItems( String ext )
	{
		TemplateListItem blank = new TemplateListItem();
		blank.path = ext;
		blank.name = "Blank";

		if(TemplateManager.getInstance(Activity.getApplicationContext(this)).isTemplate(blank.path + "/" + blank.name) == true)
		{
			mTemplateAdapter.addList( blank );
		}

		String path = getTemplatePath( mContentType );
		for ( String name : TemplateManager.getInstance(Activity.getApplicationContext(this)).getTemplateList( path ) )
		{
			TemplateListItem item = new TemplateListItem();
			item.path = path;
			item.name = name;

			if(TemplateManager.getInstance(Activity.getApplicationContext(this)).isTemplate(item.path + "/" + item.name) == true)
			{
				mTemplateAdapter.addList( item );
			}
		}
	}
}
