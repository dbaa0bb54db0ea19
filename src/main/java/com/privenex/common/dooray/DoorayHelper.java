/*
 * Wraps a DoorayAgent class that is looked up by name at runtime, and exposes it as a singleton
 * with three operations. Each agent call passes the context last given to getInstance to the
 * agent's static getInstance, so getInstance(context) must run first; otherwise getContext returns
 * null. cryptoDocument gets the agent's key, has the engine save an encrypted copy next to the
 * document, swaps that copy in for the original and sets the engine's zip password. uploadToDooray
 * shows a progress dialog and starts the agent's upload. Proxy objects forward the agent's
 * progress to the dialog and its result to the caller's listener.
 */
package com.privenex.common.dooray;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.privenex.base.CMLog;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice6.R;
import com.privenex.porting.ActFragManager;
import com.privenex.porting.PLFile;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class DoorayHelper {
	/**
	 * Created lazily once, under the class lock in getInstance.
	 */
	private static DoorayHelper mInstance = null;
	/**
	 * A static weak reference, replaced on every getInstance call, so the helper does not hold the
	 * context alive.
	 */
	private static WeakReference<Context> mContextRef = null;
	/**
	 * Set by uploadToDooray and read by the result proxy, so a later upload replaces the listener
	 * an earlier one reports to.
	 */
	private DoorayHelperUploadResultListener mDoorayHelperUploadResultListener = null;

	public static DoorayHelper getInstance(Context context)
	{
		if (mInstance == null)
		{
			synchronized (DoorayHelper.class) {
				// A second check inside the lock means two threads racing past the first check
				// still create only one instance.
				if (mInstance == null)
				{
					mInstance = new DoorayHelper();
				}
			}
		}
		// Runs on every call, not just the first, so agent calls use the most recent caller's
		// context.
		mContextRef = new WeakReference<Context>(context);
		return mInstance;
	}

	private static Context getContext()
	{
		// Returns null if getInstance was never called or the context has been collected.
		return mContextRef != null ? mContextRef.get() : null;
	}

	private DoorayHelper(){};

	public void cryptoDocument(String openFilePath) throws Exception
	{
		CMLog.d("Dooray", "cryptoDocument() openFilePath=" +openFilePath);
		// DoorayAgent is resolved via reflection
		Class clsDoorayAgent = Class.forName("com.privenex.dooray.DoorayAgent");
		Method methodGetInstance = clsDoorayAgent.getDeclaredMethod("getInstance", Context.class);
		// The agent's getInstance is static, so it is invoked with a null receiver.
		Object DoorayAgentInstance = methodGetInstance.invoke(null, getContext());

		Method methodGetCryptKey = clsDoorayAgent.getMethod("getCryptKey");
		String cryptKey  = (String)methodGetCryptKey.invoke(DoorayAgentInstance);

		// The same key goes into both key arguments, and the output path adds ".enc", so
		// "/d/a.docx" is written to "/d/a.docx.enc".
		int nReturn = EvInterface.getInterface().ICryptoSaveAs(openFilePath, openFilePath + ".enc", cryptKey, cryptKey);
		switch (nReturn){
			// Return -5 only logs, so the file stays as it was and no zip password is set.
			case -5:
				CMLog.d("Dooray", "password doc error");
				break;
			case 1/*EV_CRYPTSAVEAS_SUCCESS*/:
				final PLFile filePath = new PLFile(openFilePath);
				if (filePath.exists()) {
					CMLog.d("Dooray", "deleteFile=" +openFilePath);
					// The original is deleted and the encrypted copy is renamed to its path, so
					// callers keep using the same path.
					filePath.delete();
				}

				final PLFile filePath2 = new PLFile(openFilePath+".enc");
				CMLog.d("Dooray", "rename");
				filePath2.renameTo(filePath);

				// The engine's zip password is set only on success, using the same key.
				EvInterface.getInterface().ISetZipPassword(cryptKey, cryptKey);
				break;
			default:
				// Any other return code closes all activities through ActFragManager.
				ActFragManager.getInstance().finishAllActivity();
		}
	}

	public void uploadToDooray(DoorayHelperUploadResultListener doorayHelperUploadResultListener) throws Exception {
		CMLog.d("Dooray", "uploadToDooray()");
		mDoorayHelperUploadResultListener = doorayHelperUploadResultListener;
		// Built from the stored context, so getInstance must have been called with a live context.
		final ProgressDialog uploadProgress = new ProgressDialog(getContext());
		uploadProgress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		uploadProgress.setMessage(citrix.android.content.Context.getResources(getContext()).getString(R.string.IDS_RBN_STATUSBAR_SAVE_PROGRESS_DOORAY));
		// The dialog cannot be closed with back or an outside touch; only its button or the upload
		// result closes it.
		uploadProgress.setCancelable(false);
		// The cancel label sits in the positive button slot, and pressing it asks the agent to
		// cancel the upload.
		uploadProgress.setButton(DialogInterface.BUTTON_POSITIVE, citrix.android.content.Context.getResources(getContext()).getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					Class clsDoorayAgent = Class.forName("com.privenex.dooray.DoorayAgent");
					Method methodGetInstance = clsDoorayAgent.getDeclaredMethod("getInstance", Context.class);
					Object DoorayAgentInstance = methodGetInstance.invoke(null, getContext());

					Method methodUploadCancel = clsDoorayAgent.getMethod("uploadCancel");
					methodUploadCancel.invoke(DoorayAgentInstance);
				} catch (Exception e) {
				}
			}
		});
		uploadProgress.show();

		Class clsDoorayAgent = Class.forName("com.privenex.dooray.DoorayAgent");
		// The listener types are nested interfaces of the agent, so they are loaded by their "$"
		// binary names.
		Class clsDoorayAgentUploadResultListener = Class.forName("com.privenex.dooray.DoorayAgent$DoorayAgentUploadResultListener");
		Class clsDoorayAgentUploadProgressListener = Class.forName("com.privenex.dooray.DoorayAgent$DoorayAgentUploadProgressListener");
		InvocationHandler handlerUploadResultListener = new InvocationHandler()
		{
			@Override
			public Object invoke(Object object, Method method, Object[] args) throws Throwable
			{
				// Any method other than OnUploadResult returns null.
				if (method.getName().equals("OnUploadResult"))
				{
					// The agent passes the success flag first and then the message.
					Boolean bIsSuccess = (Boolean)args[0];
					String strMessage = (String)args[1];
					// The progress dialog closes before the caller's listener runs.
					uploadProgress.dismiss();

					if (mDoorayHelperUploadResultListener != null) {
						mDoorayHelperUploadResultListener.OnUploadResult(bIsSuccess, strMessage);
					}
					return null;
				} else {
					return null;
				}
			}
		};

		InvocationHandler handlerUploadProgressListener = new InvocationHandler()
		{
			@Override
			public Object invoke(Object object, Method method, Object[] args) throws Throwable
			{
				if (method.getName().equals("OnUploadProgress"))
				{
					Long uiProgressbar = (Long)args[0];
					Long uiTotal = (Long)args[1];
					// The division is done in float and then truncated, so 512 sent of 2048 gives
					// 25.
					int percent = (int)((uiProgressbar.floatValue() / uiTotal.floatValue()) * 100.f);
					// The progress is updated only when the whole percent changes.
					if(uploadProgress.getProgress() != percent)
						uploadProgress.setProgress(percent);
					return null;
				} else {
					return null;
				}
			}
		};

		Method methodGetInstance = clsDoorayAgent.getDeclaredMethod("getInstance", Context.class);
		Object DoorayAgentInstance = methodGetInstance.invoke(null, getContext());

		// The proxies use the agent's class loader so they implement the agent's own interface
		// types.
		Object proxyUploadCompletelistener = Proxy.newProxyInstance(clsDoorayAgent.getClassLoader(),
				new Class[]{ clsDoorayAgentUploadResultListener }, handlerUploadResultListener);


		Object proxyUploadProgress = Proxy.newProxyInstance(clsDoorayAgent.getClassLoader(),
				new Class[]{ clsDoorayAgentUploadProgressListener }, handlerUploadProgressListener);

		// upload is looked up by its exact listener parameter types, then given the two proxies.
		Method methodUpload = clsDoorayAgent.getMethod("upload",clsDoorayAgentUploadResultListener, clsDoorayAgentUploadProgressListener);
		methodUpload.invoke(DoorayAgentInstance, proxyUploadCompletelistener, proxyUploadProgress);

	}

	/**
	 * Runs the same key lookup as cryptoDocument but encrypts nothing.
	 */
	public String getCryptKey() throws Exception {
		Class clsDoorayAgent = Class.forName("com.privenex.dooray.DoorayAgent");
		Method methodGetInstance = clsDoorayAgent.getDeclaredMethod("getInstance", Context.class);
		Object DoorayAgentInstance = methodGetInstance.invoke(null, getContext());

		Method methodGetCryptKey = clsDoorayAgent.getMethod("getCryptKey");
		String cryptKey  = (String)methodGetCryptKey.invoke(DoorayAgentInstance);
		return cryptKey;
	}

	/**
	 * Receives the agent's success flag and message after the progress dialog has closed.
	 */
	public interface DoorayHelperUploadResultListener
	{
		void OnUploadResult(boolean bSuccess, String strContents);
	}
}
