/*
 * Hosts an office document editor or viewer inside a RelativeLayout for an embedding host app. The
 * constructor sets up the native engine and inflates the layout. The Open and New entry points
 * record the file path and open type, then either ask to discard a modified document, run a
 * license check, or go straight to processIntent. processIntent posts processOpen or processNew,
 * which write extras onto the host activity's Intent before OpenFragment picks a fragment or
 * activity by file extension and swaps it into the fragment container. Activity results come back
 * through onActivityResult and feed NewTemplate or NewPPTTemplate; static fields hold the first
 * instance created and whether any open has happened yet.
 */
package com.privenex.polarisoffice6.api;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.privenex.base.ActivityFragment;
import com.privenex.base.CMLog;
import com.privenex.define.CMDefine;
import com.privenex.define.CMModelDefine;
import com.privenex.document.baseframe.DocumentFragment;
import com.privenex.document.docinterface.FragmentTransactionInterface;
import com.privenex.document.hwp.SecHwpEditFragment;
import com.privenex.document.pdf.SecPdfEditFragment;
import com.privenex.document.sheet.SecSheetEditFragment;
import com.privenex.document.slide.SecSlideEditFragment;
import com.privenex.document.slide.SecSlideLayoutActivity;
import com.privenex.document.slide.SlideShowActivity;
import com.privenex.document.text.fragment.SecTextEditorFragment;
import com.privenex.document.text.fragment.TextEditorFragment;
import com.privenex.document.text.manager.TEConstant;
import com.privenex.document.viewer.SecImageViewerFragment;
import com.privenex.document.viewer.SecRtfViewerFragment;
import com.privenex.document.viewer.SecViewerFragment;
import com.privenex.document.word.SecWordEditFragment;
import com.privenex.filemanager.TemplateListActivity;
import com.privenex.filemanager.manager.TemplateManager;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.license.OfficeLicenseManager;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.ActFragManager;
import com.privenex.porting.B2BConfig;
import com.privenex.sdk.IProgressCallback;
import com.privenex.sdk.InterfaceManager;
import com.privenex.sdk.SdkInterface;
import com.privenex.util.FileUtils;
import com.privenex.util.Utils;

public class OfficeView extends RelativeLayout implements FragmentTransactionInterface, TEConstant.Flag {
	/**
	 * Set by the constructor to the first instance created while it is null, and cleared again in
	 * finalize.
	 */
	public static OfficeView mOfficeView = null;
	/**
	 * Fragment currently shown in the container; OpenFragment finishes and removes the old one
	 * before creating the next, and removeOfficeView and finalize set it back to null.
	 */
	private ActivityFragment	officeFragment;
	/**
	 * Last text passed to setClipboardData; static, so it is shared by every instance.
	 */
	public static String m_ClipBoardData;
	
	/**
	 * Static, so it is shared by every instance: while true, an Open or New call skips
	 * checkModifyViewer and the discard prompt, and it becomes false as soon as an open proceeds.
	 */
	private static boolean m_isFirstOpen = true;
	private Context mCtx;
	
	private String mFilePath;
	
	private OnOfficeFinishedListener mListener;
	
	private Activity mAct;
	/**
	 * Chooses what processIntent runs: 1 runs processNew and any other value runs processOpen;
	 * OpenDocument sets 0, NewDocument sets 1, and onActivityResult sets 1 or 2 before
	 * NewTemplate, which copies it into the INTCMD extra.
	 */
	private int mOpenType = -1;
	private int mRequestCode;
	
	/** Activity.requestCode   */
	private static final int REQUEST_CODE_SHEET_OPEN_TEMPLATE_LIST	= 4156;
	/**
	 * Request code for the slide layout activity started in NewPPTLayout; onActivityResult routes
	 * its result to NewPPTTemplate.
	 */
	private static final int REQUEST_CODE_SLIDE_OPEN_SLIDE_TEMPALTE	= 4157;	
	
	/**
	 * Delegates to the three-argument constructor with no attributes and default style 0.
	 */
	public OfficeView(Context context) {
		this(context,null, 0);
	}
	
	/**
	 * Used when inflated from XML; the three-argument constructor already does the setup, and this
	 * one then sets the fragment flag again and logs the resource version string.
	 */
	public OfficeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

		CMModelDefine.B.UseFragment = true;
		CMLog.d("version", "PolarisOffcie New R Version = " + citrix.android.content.Context.getString(context, R.string.resize_version));
	}
	
	// 라이선스 확인 결과 처리
	private Handler mHandler	= new Handler() {
		@Override
    	public void handleMessage(Message msg) {
    		
			// Only messages with what 2002 are handled, and arg1 carries the result of
			// OfficeLicenseManager.getLicense, since checkLicense registers this handler first.
			// Results 0 through 3 continue the pending open via processIntent; the listed error
			// values show an alert, and any other value is ignored, so nothing opens.
			if(msg.what == 2002)
			{
				switch (msg.arg1)	{
					case 0:
					case 1:
					case 2:
					case 3:
						processIntent();
						break;
					case 10002:
						showAlertDialog(getResources().getString(R.string.license_error));
						break;	
					case 3000:
					case 3101:
					case 4000:
					case 4002:
					case 4101:
						// 3000, 3101, 4000 and 4002 share this branch with 4101, but only 4101
						// gets its own message; the others get the generic text with the number,
						// e.g. arg1 4000 shows the generic error followed by [4000].
						if (msg.arg1 == 4101)	{
							showAlertDialog(getResources().getString(R.string.str_license_error_invalid_license));
						}	else	{
							showAlertDialog(getResources().getString(R.string.license_error) + " [" + Integer.toString(msg.arg1) + "]" );
						}
						break;
					case 7000:
					case 7001:
					case 7002:
						showAlertDialog(OfficeView.this.getResources().getString(R.string.license_error) + " [" + Integer.toString(msg.arg1) + "]" );
						break;						
					case 4:
						showAlertDialog(getResources().getString(R.string.license_error));
						break;
					default:
						break;
				}
			}
    	}
    };

	/**
	 * Asks for READ_EXTERNAL_STORAGE through the host's permission callback only when the host
	 * registered one and it reports the permission not granted; the varargs are not read. The
	 * request is asynchronous, so this returns before the user answers and OpenDocument continues
	 * either way.
	 */
	public void checkPermission(Object... objects)
	{
		boolean isGranted = true;
		if( InterfaceManager.getInstance().getSdkInterface().mIPermissionCheck != null){
			isGranted = InterfaceManager.getInstance().getSdkInterface().mIPermissionCheck.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE);
			if(!isGranted){
				// Denial leaves all state unchanged.
				Runnable ronPermissionDenied = new Runnable() {
					@Override
					public void run() {

					}
				};

				// On grant, the external path is set to the app-private Document directory with a
				// trailing slash appended.
				Runnable ronPermissionGranted = new Runnable() {
					@Override
					public void run() {
                        // 권한획득 후 초기화 추가.
                        CMDefine.EXternalPath = citrix.android.content.Context.getDir(mCtx, "Document", Context.MODE_PRIVATE).toString() + "/";
                    }
				};

				InterfaceManager.getInstance().getSdkInterface().mIPermissionCheck.requestPermissionForSDK(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
						ronPermissionDenied,ronPermissionGranted);
			}
		}

	}

	public Fragment getMainFragment(){
		return officeFragment;
	}

	/**
	 * Entry point for opening an existing file; aActivity must be an Activity, as it is cast
	 * without a check. Unless this is the first open, a modified current document brings up the
	 * discard prompt, whose Yes button resumes the open. Otherwise the license check runs when
	 * both the CID and license-check options are on and the stored license value is not 2, or
	 * processIntent runs directly.
	 */
	public void OpenDocument(Object aActivity, String aFilePath, int aRequestCode)	{
		/* read_external_storage permission 처리 필요 */
		if(Utils.isAboveM()){
			checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
		}

		// 0 sends processIntent to processOpen.
		mOpenType = 0;
		
		mFilePath = aFilePath;
		mRequestCode = aRequestCode;
		mAct = (Activity)aActivity;
		// Short-circuit evaluation means checkModifyViewer runs only after the first open; when it
		// returns false it has already finished all tracked activities.
		if( !m_isFirstOpen && checkModifyViewer()){
					showPopup(false);
		}
		else{	
			m_isFirstOpen = false; 
	
			int licenseValue = ((OfficeLicenseManager.getInstance(mAct)).getLicenseValue());
	
			if ( B2BConfig.USE_CID() && B2BConfig.USE_LicenseCheck() && licenseValue != 2 ) {
				checkLicense();
			} else {
				processIntent();
			}
		}
	}
	/**
	 * Same flow as OpenDocument but for creating a file: it does nothing when the view-only option
	 * is on, and sets open type 1 so processIntent runs processNew. No permission request is made
	 * here.
	 */
	public void NewDocument(Object aActivity, String aFilePath, int aRequestCode)	{
		if (B2BConfig.USE_ViewModeOnly())
			return;
		
		mOpenType = 1;
		
		mFilePath = aFilePath;
		mRequestCode = aRequestCode;
		mAct = (Activity)aActivity;
		if( !m_isFirstOpen && checkModifyViewer()){
			showPopup(false);
		}
		else{	
			m_isFirstOpen = false; 
	
			int licenseValue = ((OfficeLicenseManager.getInstance(mAct)).getLicenseValue());
			if ( B2BConfig.USE_CID() && B2BConfig.USE_LicenseCheck() && licenseValue != 2 ) {
				checkLicense();
			} else {
				processIntent();
			}
		}
	}
	/**
	 * Posts the work to a Handler created with the no-argument constructor, so the calling thread
	 * must have a Looper, and the open runs after the current message finishes, e.g. after the
	 * discard dialog's click handler returns. Open types 2 and 3 and every value other than 1 end
	 * in processOpen.
	 */
	private void processIntent() {
		if(mOpenType == 1)
		{
			Handler handler = new Handler();
			handler.post(new Runnable() {	public void run() {
					processNew();
			}});				
		}
		else if(mOpenType == 2 || mOpenType == 3)	{
			Handler handler = new Handler();
			if(mOpenType == 2)			
			{
				handler.post(new Runnable()	{	public void run()	{	
					processOpen();
				}});
			}
			else
			{
				handler.post(new Runnable()	{	public void run()	{	
					processOpen();
				}});
			}
		}
		else
		{
			Handler handler = new Handler();
			handler.post(new Runnable() {	public void run() {
					processOpen();
			}});
		}
	}
	
	/**
	 * Reuses the host activity's Intent when present, otherwise creates one and installs it; the
	 * file name, INTCMD 0 and the recent-file flag are written onto it before OpenFragment runs.
	 */
	protected void processOpen()	{


		Activity activity = (Activity)mAct;
		
		if(activity.getIntent() == null)
		{
			Intent intent = citrix.android.content.Intent.createObject();
			citrix.android.content.Intent.putExtra(intent, "key_filename", mFilePath);
			citrix.android.content.Intent.putExtra(intent, "INTCMD", 0);
			citrix.android.content.Intent.putExtra(intent, "key_home_recent_file", true);
			activity.setIntent(intent);
		}
		else
		{
			Intent intent = activity.getIntent();
			citrix.android.content.Intent.putExtra(intent, "key_filename", mFilePath);
			citrix.android.content.Intent.putExtra(intent, "INTCMD", 0);
			citrix.android.content.Intent.putExtra(intent, "key_home_recent_file", true);
		}

		OpenFragment(activity, mFilePath);
	}

	/**
	 * Picks a creation path from FileUtils.getTypeByFileName: types 1 to 3 are refused with a
	 * toast, types 4 to 6 launch the template list for a result handled in onActivityResult, and
	 * any other type puts INTCMD 1 and key_new_file on the activity Intent and opens the fragment
	 * directly.
	 */
	protected void processNew() {
		
		Activity activity = (Activity)mAct;
		
		int contentType	= FileUtils.getTypeByFileName(mFilePath);
		switch (contentType) {
			case 1:		// 신규 생성을 지원하지 않는 포맷
			case 2:
			case 3:	{	
				Toast.makeText(activity, "Can not create this format", Toast.LENGTH_SHORT).show();
				return;		
			}

			case 4:		// 템플릿 목록에서 선택 후 신규 생성
			case 5:
			case 6: {
				Intent intent = citrix.android.content.Intent.createObject(activity, TemplateListActivity.class);
				citrix.android.content.Intent.putExtra(intent, "key_content_type", contentType);
				citrix.android.content.Intent.putExtra(intent, "key_current_file", mFilePath);
				// The result returns to the host activity, which has to pass it on to
				// onActivityResult with this request code.
				citrix.android.app.Activity.startActivityForResult(activity, intent, REQUEST_CODE_SHEET_OPEN_TEMPLATE_LIST);
				return;
			}
		    default: {		
					
					if(activity.getIntent() == null)
					{
						Intent intent = citrix.android.content.Intent.createObject();
						citrix.android.content.Intent.putExtra(intent, "key_filename", mFilePath);
						citrix.android.content.Intent.putExtra(intent, "key_new_file", mFilePath);
						citrix.android.content.Intent.putExtra(intent, "INTCMD", 1);
						citrix.android.content.Intent.putExtra(intent, "key_home_recent_file", true);
						activity.setIntent(intent);
					}
					else
					{
						Intent intent = activity.getIntent();
						citrix.android.content.Intent.putExtra(intent, "key_filename", mFilePath);
						citrix.android.content.Intent.putExtra(intent, "key_new_file", mFilePath);
						citrix.android.content.Intent.putExtra(intent, "INTCMD", 1);
						citrix.android.content.Intent.putExtra(intent, "key_home_recent_file", true);
					}

					OpenFragment(activity, mFilePath);
				break;
		    }
		}
	}
	
	/**
	 * Opens a file chosen from the template list. aFilePath goes into key_filename (the template,
	 * or the new file itself when no template was picked) and newFile into key_new_file, with
	 * INTCMD taken from mOpenType, which onActivityResult sets just before. Any current fragment
	 * is finished and removed before OpenFragment shows newFile.
	 */
	public void NewTemplate(Object aActivity, String newFile, String aFilePath)	{

		Activity activity = (Activity)aActivity;
		
		if(activity.getIntent() == null)
		{
			Intent intent = citrix.android.content.Intent.createObject();
			citrix.android.content.Intent.putExtra(intent, "INTCMD", mOpenType);
			citrix.android.content.Intent.putExtra(intent, "key_filename", aFilePath);
			citrix.android.content.Intent.putExtra(intent, "key_new_file", newFile);
			activity.setIntent(intent);
		}
		else
		{
			Intent intent = activity.getIntent();
			citrix.android.content.Intent.putExtra(intent, "INTCMD", mOpenType);
			citrix.android.content.Intent.putExtra(intent, "key_filename", aFilePath); // template
			citrix.android.content.Intent.putExtra(intent, "key_new_file", newFile);
		}
		if (officeFragment != null) {
			officeFragment.finish();
			activity.getFragmentManager().beginTransaction().remove(officeFragment).commitAllowingStateLoss();
		}
		OpenFragment(activity, newFile);
	}

	/**
	 * Launches the slide layout chooser for a new presentation after making sure the engine exists
	 * for the application context. ppt maps to EV_DOCEXTENSION_TYPE 5 and pptx to 6, and any other
	 * extension sends no type; the result comes back under REQUEST_CODE_SLIDE_OPEN_SLIDE_TEMPALTE.
	 */
	public void NewPPTLayout(Activity aActivity, String newFile, String aFileExt)	{

		EvInterface.getInterface(citrix.android.app.Activity.getApplicationContext(aActivity));

		Intent intent = citrix.android.content.Intent.createObject(aActivity, SecSlideLayoutActivity.class);
		citrix.android.content.Intent.putExtra(intent, "key_filename", newFile);

		if(aFileExt.equals("ppt"))
			citrix.android.content.Intent.putExtra(intent, "EV_DOCEXTENSION_TYPE", 5);
		else if ( aFileExt.equals("pptx") )
			citrix.android.content.Intent.putExtra(intent, "EV_DOCEXTENSION_TYPE", 6);
		
		citrix.android.content.Intent.putExtra(intent, "INTCMD", 1);

		citrix.android.app.Activity.startActivityForResult(aActivity, intent, REQUEST_CODE_SLIDE_OPEN_SLIDE_TEMPALTE);
	}
	
	/* 슬라이드 레이아웃 선택 결과로 PPT 신규 문서를 연다	*/
	public void NewPPTTemplate(Activity aActivity, Intent aData)	{

		// Reads the path chosen in the layout activity and writes it into both key_filename and
		// key_new_file with INTCMD 1; key_ppt_template falls back to 1 when the result has no
		// TEMPLATE_TYPE.
		String filepath = citrix.android.content.Intent.getStringExtra(aData, "key_filename");
		
		if(aActivity.getIntent() == null)
		{
			Intent intent = citrix.android.content.Intent.createObject();
			citrix.android.content.Intent.putExtra(intent, "key_filename", filepath);
			citrix.android.content.Intent.putExtra(intent, "key_new_file", filepath);
			citrix.android.content.Intent.putExtra(intent, "INTCMD", 1);
			citrix.android.content.Intent.putExtra(intent, "key_home_recent_file", true);
			citrix.android.content.Intent.putExtra(intent, "key_ppt_template", citrix.android.content.Intent.getIntExtra(aData, "TEMPLATE_TYPE", 1));
			aActivity.setIntent(intent);
		}
		else
		{
			Intent intent = aActivity.getIntent();
			citrix.android.content.Intent.putExtra(intent, "key_filename", filepath);
			citrix.android.content.Intent.putExtra(intent, "key_new_file", filepath);
			citrix.android.content.Intent.putExtra(intent, "INTCMD", 1);
			citrix.android.content.Intent.putExtra(intent, "key_home_recent_file", true);
			citrix.android.content.Intent.putExtra(intent, "key_ppt_template", citrix.android.content.Intent.getIntExtra(aData, "TEMPLATE_TYPE", 1));
			aActivity.setIntent(intent);
		}

		OpenFragment(aActivity, citrix.android.content.Intent.getStringExtra(aData, "key_filename"));
	}
	
	/**
	 * Single place where a document is shown. Reports open progress when the progress callback
	 * option is on, makes sure the engine exists, finishes and removes any current fragment, then
	 * maps the file extension to a fragment or to the slide show activity.
	 */
	private void OpenFragment(Activity activity, String filepath)
	{
		if( B2BConfig.USE_ProgressCallback()){
			InterfaceManager.getInstance().getSdkInterface().mIProgressCallback.onProgressCallback(IProgressCallback.CALLBACK_PROGRESS_TYPE.OPEN, true);
		}
		EvInterface.getInterface(citrix.android.app.Activity.getApplicationContext(activity));
		
		if (officeFragment != null) {
			officeFragment.finish();
			activity.getFragmentManager().beginTransaction().remove(officeFragment).commitAllowingStateLoss();
			officeFragment = null;
		}
		
		Intent intent = null;
		// Lowercased text after the last dot: 'Report.DOCX' gives docx, while a path with no dot
		// gives lastIndexOf -1, so substring(0) returns the whole path, which then falls to the
		// default viewer.
		String ext = filepath.substring(filepath.lastIndexOf(".") + 1).toLowerCase();


		// 매크로 포함 파일(xlsm, pptm, docm) 지원 여부 확인
		if( ext.equals("xlsm")){
			// Macro-enabled formats are refused with a toast unless their own option is on;
			// returning here leaves officeFragment null, because the old fragment was already
			// removed above.
			if ( !B2BConfig.USE_XlsmViewSupport())	{
				Toast.makeText( mAct, R.string.dm_file_open_err_unsupport_file , Toast.LENGTH_SHORT).show();
				return;
			}
		}else if(ext.equals("pptm")){
			if ( !B2BConfig.USE_PptmViewSupport())	{
				Toast.makeText( mAct, R.string.dm_file_open_err_unsupport_file , Toast.LENGTH_SHORT).show();
				return;
			}
		}else if(ext.equals("docm")){
			if ( !B2BConfig.USE_DocmViewSupport())	{
				Toast.makeText( mAct, R.string.dm_file_open_err_unsupport_file , Toast.LENGTH_SHORT).show();
				return;
			}
		}


		// Each case creates a fragment, except pps and ppsx, which build a slide show Intent
		// instead and leave officeFragment null.
		switch (ext)    {
			
            case "doc":
            case "docx":
            case "dot":
            case "dotx":
            case "odt":
            case "docm":
                officeFragment  = new SecWordEditFragment();
                break;

            case "xls":
            case "xlsx":
            case "xlt":
            case "xltx":
            case "csv":
            case "xlsm":
            		officeFragment = new SecSheetEditFragment();
                break;
            	
            	
            case "ppt":
            case "pptx":
			case "pot":
			case "potx":
			case "pptm":
                officeFragment = new SecSlideEditFragment();
                break;

            case "pdf":
					officeFragment = new SecPdfEditFragment();
                break;

			case "txt":
			case "asc": {
                    officeFragment = new SecTextEditorFragment();
                break;
            }

            case "hwp":
                officeFragment = new SecHwpEditFragment();
                break;
            	

            case "rtf":
					officeFragment = new SecRtfViewerFragment();
                break;
            
            	
            // Slide show files open in a separate activity under request code 4186, whose result
            // ends the session through the finish listener in onActivityResult.
            case "pps":
            case "ppsx":
                intent = citrix.android.content.Intent.createObject(mAct, SlideShowActivity.class);
                citrix.android.content.Intent.putExtra(intent, "key_pps_file", true);
                citrix.android.content.Intent.putExtra(intent, "key_pps_file_path", filepath);
                break;
            	
            	
            case "jpg":
            case "jpeg":
            case "bmp":
            case "dib":
            case "wbmp":
            case "tiff":
            case "tif":
            case "gif":
            case "png":
            case "wmf":
            case "emf":
            case "pcx":
					officeFragment = new SecImageViewerFragment();
                break;
                
            // Every other extension, including a whole path without a dot, goes to the generic
            // viewer.
            default:
                officeFragment    = new SecViewerFragment();
                break;
		}   
		
		if(intent != null)
			citrix.android.app.Activity.startActivityForResult(mAct, intent, 4186);
		else	{
			// The fragment reports back through this view's finish, add and replace. It replaces
			// whatever is in R.id.fragment under the tag office, and commitAllowingStateLoss lets
			// the commit go through even after the activity has saved its state.
			officeFragment.setFragmentTransactionInterface(this);

			activity.getFragmentManager().beginTransaction().replace(R.id.fragment, officeFragment, "office").commitAllowingStateLoss();
		}
	}
	
	/**
	 * Dismisses the discard prompt if one was created, then removes the current fragment; unlike
	 * OpenFragment, it does not call finish on the fragment.
	 */
	public void CloseDocument()	{
		if(dialog != null)	{
			dialog.dismiss();
		}
		removeOfficeView();
	}
	/**
	 * Removal goes through the view's Context cast to Activity, so the view must be created with
	 * an Activity context; returns whether a fragment was present.
	 */
	private boolean removeOfficeView() {
		if(officeFragment != null)	{
			((Activity)getContext()).getFragmentManager().beginTransaction().remove(officeFragment).commitAllowingStateLoss();
			officeFragment = null;
			return true;
		}
		return false;
	}
	
    /** SDK 연동
     */
	public void setOnFinishOfficeListener(OnOfficeFinishedListener l)	{	mListener = l;}
	public OnOfficeFinishedListener getOnFinishOfficeListener()	{return mListener;}
	
	/**
	 * Callback to the host when the document session ends, either from finish or from the slide
	 * show result.
	 */
	public interface OnOfficeFinishedListener {
		void onOfficeFinished();
	}	
	
	/**
	 * Called by the hosted fragment through FragmentTransactionInterface; it is forwarded only
	 * when a listener is set.
	 */
	@Override
	public void finish()	{
		if(mListener != null)
			mListener.onOfficeFinished();	
	}

	/**
	 * add and replace from the fragment interface are accepted and ignored.
	 */
	@Override
	public void add(Fragment fragment) {
	}
	@Override
	public void replace(Fragment fragment) {
	}
	
	public Fragment getFragment()	{	return officeFragment;	}
	

    /**
     * Stores the host's callbacks in the InterfaceManager singleton, where the permission,
     * progress, save-popup and user-config code in this class reads them.
     */
    public void registerSdkInterface(SdkInterface sdkInterface)   {   InterfaceManager.getInstance().setSdkInterface(sdkInterface);    }

	/**
	 * Discard prompt kept in a field so CloseDocument can dismiss it; showAlertDialog uses its own
	 * local dialog instead.
	 */
	AlertDialog dialog = null; 
	/**
	 * Asks whether to drop the modified document; the argument is not read. Yes finishes all
	 * tracked activities, resumes the pending open through the license check or processIntent as
	 * the entry points do, then calls the save-popup onDone. No and cancel only call onCancel, so
	 * the pending open is dropped.
	 */
	public void showPopup(boolean data)
	{
		dialog = new AlertDialog.Builder(getContext())
		.setMessage(R.string.str_previous_doc_delete)
		.setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ActFragManager.getInstance().finishAllActivity();
				m_isFirstOpen = false; 

				int licenseValue = ((OfficeLicenseManager.getInstance(mAct)).getLicenseValue());
				if (B2BConfig.USE_CID() && B2BConfig.USE_LicenseCheck() && licenseValue != 2) {
					checkLicense();
				} else {
					processIntent();
				}
				
				if( InterfaceManager.getInstance().getSdkInterface().mISavePopup != null)
        		    InterfaceManager.getInstance().getSdkInterface().mISavePopup.onDone();

			}
		})
		.setNeutralButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if( InterfaceManager.getInstance().getSdkInterface().mISavePopup != null)
        		    InterfaceManager.getInstance().getSdkInterface().mISavePopup.onCancel();

			}
		})
		.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if( InterfaceManager.getInstance().getSdkInterface().mISavePopup != null)
        		    InterfaceManager.getInstance().getSdkInterface().mISavePopup.onCancel();
			}
		}).create();
		
		dialog.show();
	}
	/**
	 * Returns true when the engine reports editor changes, when the current viewer is a PDF editor
	 * whose document is both saveable and updated, or else when the text editor reports changes.
	 * When it returns false, it also finishes all tracked activities, so callers get that side
	 * effect whenever nothing is modified.
	 */
	public boolean checkModifyViewer() 
	{
		if(EvInterface.getInterface().IDocumentModified_Editor()){
			return true;
		}
        if(ActFragManager.getInstance().getCurrentViewer() instanceof SecPdfEditFragment ) {
        	if(EvInterface.getInterface().IIsPDFSaveAble() && EvInterface.getInterface().IPDFUpdated()){
        		return true;
        	}
        }
        else   if(ActFragManager.getInstance().getTextEditor() instanceof TextEditorFragment)    {
   				if(((TextEditorFragment)ActFragManager.getInstance().getTextEditor()).isDocModified())
   					return true;
        }
		ActFragManager.getInstance().finishAllActivity();
		return false;
	}
	
	/**
	 * With network state 0, the open proceeds only when offline licensing is allowed and an alert
	 * is shown otherwise. In any other state, the CID from the user config is saved, mHandler is
	 * registered, and getLicense starts, and the open later resumes or fails in mHandler.
	 */
	private void checkLicense() {
		OfficeLicenseManager manager = OfficeLicenseManager.getInstance(mAct);

		int networkState = manager.getNetworkState();
		if (networkState == 0) {	// 네트워크 연결 없음
			if (B2BConfig.USE_NotNetworkLicense())	{
				processIntent();
			} else {
				showAlertDialog(getResources().getString(R.string.license_network_error));
			}
		} else {
			manager.saveLicenseKey( InterfaceManager.getInstance().getSdkInterface().mIUserConfig.strCID );
    		manager.setHandler(mHandler);
    		manager.getLicense();
		}
	}
	
	/**
	 * Shows a message titled with the app name; the OK button does nothing beyond dismissing it,
	 * and a touch outside does not close it.
	 */
	public void showAlertDialog(String msg) 	{
		AlertDialog dialog = null;
		dialog = new AlertDialog.Builder(mAct)
			.setTitle(R.string.app_name)
			.setMessage(msg)
			.setPositiveButton(R.string.cm_btn_ok, new android.content.DialogInterface.OnClickListener() {
                
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            })
			.create();
		
		dialog.setCanceledOnTouchOutside(false);

		dialog.show();
	}
	
	/**
	 * The host activity forwards its results here. For the template list, key_current_folder holds
	 * the new file name and key_template_file the template; the activity argument, not mAct, is
	 * passed to the follow-up calls.
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Activity _This = mAct;
		
		switch (requestCode) {
		
			case REQUEST_CODE_SHEET_OPEN_TEMPLATE_LIST: {
				if (resultCode == Activity.RESULT_OK && data != null) {
					
					final String newFileName		= citrix.android.content.Intent.getStringExtra(data, "key_current_folder");// 신규로 생성되는(복사)파일
					final String templateFileName	= citrix.android.content.Intent.getStringExtra(data, "key_template_file");	// 신규로 생성해야 하는 템플이 명시된 파일명

					// newFileName must be non-null here, since substring is called on it directly.
					String fileExt = newFileName.substring(newFileName.lastIndexOf(".") + 1).toLowerCase();
                	
                    // A pptx with no template goes to the slide layout chooser. Otherwise a
                    // missing or empty template opens the new file as its own source with type 1,
                    // and a named template opens with type 2, e.g. NewTemplate(activity, newFile,
                    // template).
                    if(fileExt.compareTo("pptx") == 0 && templateFileName == null) {
                    	NewPPTLayout(activity, newFileName, fileExt);
                    	return;
                    }
					else
					{
						if(templateFileName == null || templateFileName.length() == 0)	{

							mOpenType = 1;
							NewTemplate(activity, newFileName, newFileName);
						}
						else {
							mOpenType = 2;
							NewTemplate(activity, newFileName, templateFileName);


						}
					}
				}
				break;
			}	// case REQUEST_CODE_SHEET_OPEN_TEMPLATE_LIST:

			case REQUEST_CODE_SLIDE_OPEN_SLIDE_TEMPALTE: {
				if (resultCode == Activity.RESULT_OK && data != null)
					NewPPTTemplate(activity, data);
				break;
			}
			
			case 4186: // PPTS file View
				if(mListener != null)
					mListener.onOfficeFinished();	
				break;
		}			
	}
	/**
	 * Returns true when the host should handle back itself, and false when the hosted fragment
	 * took it. Document fragments get their own onBackPressed, and any other or missing fragment
	 * returns true.
	 */
	public boolean onBackPressed() {
		if(officeFragment instanceof DocumentFragment) {
			DocumentFragment fragment = (DocumentFragment) officeFragment;
			if (fragment != null)  {
				  fragment.onBackPressed();
				  return false;
			} else     {
			      return true;
			} 		
		}
		else if(officeFragment instanceof TextEditorFragment) {
			TextEditorFragment fragment = (TextEditorFragment) officeFragment;
			if (fragment != null) {
		 		// Text editor modes 5, 2 and 3 all return to mode 1, and mode 4 calls doneTTS on
		 		// the fragment's TTS manager; only other modes reach the save or finish step.
		 		if(fragment.getShowMode() == 5)
	    		{
	    			fragment.setShowMode(1);
	    		}
	    		else if(fragment.getShowMode() == 2 || fragment.getShowMode() == 3)
	    		{
	    			fragment.setShowMode(1);
	    			// Leaving mode 2 or 3 in landscape also hides the action bar, unless the
	    			// fragment keeps a landscape action bar.
	    			if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
	    			{
	    				if(!fragment.getLandActionBar())
	    				{
	    					if(fragment.getActionbar() != null)
	    						fragment.getActionbar().setVisibility(GONE);
	    				}
	    			}
	    		}
	    		else if(fragment.getShowMode() == 4)
	    		{
	    			fragment.getTTSManager().doneTTS();
	    		}
	    		else 
	    		{
		    		// The save dialog needs the save menu option on; the custom dialog needs it
		    		// off and the custom option on; with neither, the editor finishes even when
		    		// modified.
		    		if(fragment.isDocModified() && B2BConfig.USE_SaveMenu()) {
		    			fragment.showSaveDialog();
		    		}else if(fragment.isDocModified() && !B2BConfig.USE_SaveMenu() && B2BConfig.USE_CustomSaveMenu()){
		    			fragment.showCustomSaveDialog();
		    		}
		    		else {
		    			fragment.finish();
	    			}
	    		}
				return false;
			} else {
	    		return true;
			}    			
		}
		else

			return true;
	}
	/**
	 * Stores the text statically and pushes it to the current document viewer and to the text
	 * editor, each only when present and of the matching type. A null argument is stored but
	 * pushed to neither, because instanceof is false for null.
	 */
	public void setClipboardData(String a_data)
	{
		OfficeView.m_ClipBoardData = a_data;
		CMLog.d(B2BConfig.COMPANY.toString(),"setClipboardData a_data = " + a_data);
		CMLog.d(B2BConfig.COMPANY.toString(),"getCurrentViewer = " + ActFragManager.getInstance().getCurrentViewer());
		
		if(ActFragManager.getInstance().getCurrentViewer() != null && OfficeView.m_ClipBoardData instanceof String)
		{
			if(ActFragManager.getInstance().getCurrentViewer() instanceof DocumentFragment) {
				DocumentFragment fragment = (DocumentFragment) ActFragManager.getInstance().getCurrentViewer();
				fragment.setClipBoardData((String)OfficeView.m_ClipBoardData);
			}
		}
		if(ActFragManager.getInstance().getTextEditor() != null && OfficeView.m_ClipBoardData instanceof String)
		{
			if(ActFragManager.getInstance().getTextEditor() instanceof TextEditorFragment) {
				TextEditorFragment fragment = (TextEditorFragment) ActFragManager.getInstance().getTextEditor();
				fragment.setClipBoardData((String)OfficeView.m_ClipBoardData);
			}
		}
	}

    /**
     * Does the real setup for all constructors: library mode is set before the engine is created,
     * and ISetAppInfo receives the company ordinal and the END_OF_LIST ordinal. After that, the
     * template manager is created and office_view is inflated into this layout.
     */
    public OfficeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mCtx = context;
		B2BConfig.setLibraryMode();
		EvInterface.getInterface(context);	// native library loading 
		EvInterface.getInterface().ISetAppInfo(context, 
				true, 
				B2BConfig.COMPANY.ordinal(), 
				B2BConfig.COMPANY_LIST.END_OF_LIST.ordinal());
		
		CMModelDefine.B.UseFragment = true;

		TemplateManager.getInstance( context );

		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.office_view, this);

		if (mOfficeView == null) {
			mOfficeView = this;
		}	
	}
	
	/**
	 * Same result as onBackPressed, including its effects on the hosted fragment.
	 */
	public boolean isAppFinish() {
		return onBackPressed();
	}

	/**
	 * Returns the result of exportPdfForOfficeAPI on the current viewer, or false when no viewer
	 * is open; that viewer must be a DocumentFragment, as it is cast directly.
	 */
	public boolean ExportPdf(String aPath) {
		boolean res = false;

        if (ActFragManager.getInstance() != null && ActFragManager.getInstance().getCurrentViewer() != null) {
            res = ((DocumentFragment) ActFragManager.getInstance().getCurrentViewer()).exportPdfForOfficeAPI(aPath);
	    }

		return res;
	}

	@Override
	protected void finalize() throws Throwable {
		// Clears the static instance, then finishes and removes any fragment through mAct's
		// fragment manager.
		super.finalize();
		mOfficeView = null;
		if (officeFragment != null) {
			officeFragment.finish();
			mAct.getFragmentManager().beginTransaction().remove(officeFragment).commitAllowingStateLoss();
			officeFragment = null;
		}
	}

}
