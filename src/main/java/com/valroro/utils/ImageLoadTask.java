/*
 * Loads an image from a Uri on a background thread, shows a cancelable progress dialog around the
 * load, and passes the result to the subclass through onImageLoaded. The dialog is posted to
 * appear 500 ms after the task starts, so a load that ends sooner never shows it. Once the dialog
 * is shown, a successful load keeps it up for at least 500 ms. A load error or out-of-memory error
 * cancels the task with a message, which onCancelled shows as a toast. The constructor creates a
 * Handler, so the task must be built on a thread with a Looper.
 */
package com.valroro.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.valroro.collect.ByteBuilder;
import com.valroro.o2.api.R;

import java.io.IOException;

public abstract class ImageLoadTask extends AsyncTask<Uri, Integer, ByteBuilder> {

	private final Context context;
	private ProgressDialog progressDialog;
	private Handler handler;
	private String errorMessage = null;
	/**
	 * Time the dialog became visible, set by its show listener; dismissDialog measures the minimum
	 * display time from it.
	 */
	private long showTime = 0;
	
	public ImageLoadTask(Context context) {
		super();
		this.context = context;
		this.progressDialog = createProgressDialog(context);
		progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				showTime = System.currentTimeMillis();
			}
		});
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog also cancels the task and closes the dialog at once.
				cancel(true);
				dismissDialog(0);
			}
		});
		this.handler = new Handler();
	}

	private static ProgressDialog createProgressDialog(Context context) {
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(citrix.android.content.Context.getString(context, R.string.o2__loading_image));
	    progressDialog.setIndeterminate(true);
		progressDialog.setProgressNumberFormat(null);
		progressDialog.setProgressPercentFormat(null);
	    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(true);
		return progressDialog;
	}

	/**
	 * Drops a pending show, then closes the dialog only after it has been visible for minTime ms:
	 * shown 200 ms ago with minTime 500 gives a dismiss delayed by 300 ms.
	 */
	private void dismissDialog(long minTime) {
		handler.removeCallbacks(showDialogRunnable);
		if (progressDialog.isShowing()) {
			long delay = minTime - (System.currentTimeMillis() - showTime);
			if (delay > 0) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
					}
				}, delay);
			} else {
				progressDialog.dismiss();
			}
		}
	}

	protected ByteBuilder loadImage(Uri... params) {
		try {
			// Only the first Uri is loaded, and 4 * 1024 * 1024 is passed as the size argument.
			return BitmapUtils.loadBitmap(context, params[0], 4 * 1024 * 1024);
		} catch (IOException e) {
			errorMessage = citrix.android.content.Context.getString(context, R.string.o2__loading_image_unexpected_error);
			// Once cancelled, the task calls onCancelled instead of onPostExecute, and onCancelled
			// shows errorMessage.
			cancel(true);
		} catch (OutOfMemoryError e) {
			errorMessage = citrix.android.content.Context.getString(context, R.string.o2__loading_image_out_of_memory_error);
			cancel(true);
		}
		return null;
	}

	public abstract void onImageLoaded(ByteBuilder image);

	protected void updateProgress(Integer... values) {
		super.onProgressUpdate(values);
	}

	protected void onLoadFinished(ByteBuilder image) {
		super.onPostExecute(image);
		if (image != null) {
			onImageLoaded(image);
		}
		// A null result skips the callback but still closes the dialog.
		dismissDialog(500);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		handler.postDelayed(showDialogRunnable, 500);
	}

	@Override
	protected void onProgressUpdate(Integer[] values) {
		updateProgress(values);
	}

	@Override
	protected ByteBuilder doInBackground(Uri[] params) {
		return loadImage(params);
	}

	@Override
	protected void onPostExecute(ByteBuilder result) {
		onLoadFinished(result);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (errorMessage != null) {
			Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
		}
		dismissDialog(0);
	}

	private final Runnable showDialogRunnable = new Runnable() {
		@Override
		public void run() {
			progressDialog.show();
		}
	};

}
