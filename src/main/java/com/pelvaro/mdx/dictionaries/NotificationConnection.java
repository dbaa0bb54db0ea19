/*
 * Receives the bind result for one deferred notification request. On connect it publishes the
 * service's Messenger into DictionaryStore and sends the stored start or stop message; on
 * disconnect it clears the shared messenger, so later calls bind again.
 */
package com.pelvaro.mdx.dictionaries;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

import com.pelvaro.mdx.dictionaries.DictionaryStore.NotificationServiceBinder;

class NotificationConnection implements ServiceConnection {
	final String processName;
	final NotificationServiceBinder binder;
	final Messenger replyTo;
	final String dictionaryName;
	final int what;

	NotificationConnection(NotificationServiceBinder binder, String processName, String dictionaryName, int what, Messenger replyTo) {
		this.binder = binder;
		this.processName = processName;
		this.dictionaryName = dictionaryName;
		this.what = what;
		this.replyTo = replyTo;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Set before sending because sendNotifyMessage reads this static field.
		DictionaryStore.serviceMessenger = new Messenger(service);
		DictionaryStore.sendNotifyMessage(processName, dictionaryName, what, replyTo);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		DictionaryStore.serviceMessenger = null;
	}
}
