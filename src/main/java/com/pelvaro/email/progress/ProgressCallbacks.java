/*
 * Callbacks for progress work: a result arrives together with the callback to run if the user
 * cancels.
 */
package com.pelvaro.email.progress;

public interface ProgressCallbacks
{
	public interface CancelCallback
	{
		public abstract void onCancelled();
	}
	public interface ResultCallback
	{
		public void onResult(java.lang.Object result, CancelCallback cb, boolean showProgress);
	}
}
