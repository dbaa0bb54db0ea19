/*
 * Forwards email-service calls to a remote IEmailService that is bound through ServiceProxyBase.
 * Each method wraps its remote call in a lambda and hands it to setTask with a name. That lambda
 * uses the service field, which onServiceConnected fills from the binder. Before most remote
 * calls, the lambda registers the constructor's callback if one was given. Methods that return a
 * result clear the shared pendingResult field, queue a task that stores the remote value there,
 * call waitForCompletion and then read the field, so the read relies on that wait having finished.
 */
package com.pelvaro.emailcommon.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.pelvaro.LogHelper;
import com.pelvaro.emailcommon.CommonInitializer;
import com.pelvaro.emailcommon.SetupError;
import com.pelvaro.emailcommon.provider.AccountPolicy;
import com.pelvaro.emailcommon.provider.HostAuth;
import com.pelvaro.exchange.ExchangeController;

import java.io.IOException;

public class MailboxHelper extends ServiceProxyBase implements IEmailService {

	/**
	 * Remote interface taken from the binder in onServiceConnected; every task lambda dereferences
	 * it, so the tasks depend on that connection having been made.
	 */
	private IEmailService service;
	/**
	 * Holds the value written by the last result-returning task. It is shared by fetchSettings,
	 * fetchStatus, fetchSettingsFor, countMessages and fetchAttachment, and each of them resets it
	 * to null first.
	 */
	private Object pendingResult = null;
	/**
	 * Optional callback that most tasks register with the remote service before their call; when
	 * it is null, registration is skipped.
	 */
	private final IEmailServiceCallback callback;
	private final boolean bound;

	public MailboxHelper(Context context, Intent serviceIntent, IEmailServiceCallback cb) {
		super(context, serviceIntent);
		try {
			// An IOException from either setup call is caught here, so the object is still built
			// with callback and bound assigned.
			SetupError.setUp(context);
			CommonInitializer.init(context);
		} catch (IOException e) {
		}
		callback = cb;
		bound = true;
	}

	@Override
	public void onServiceConnected(IBinder binder) {
		service = IEmailService.Stub.asInterface(binder);
	}

	@Override
	public void setPushEnabled(final long accountId, final boolean push) throws RemoteException {
		// If the remote call throws RemoteException, the failure is passed to the callback through
		// onAttachmentStatus with the fixed arguments shown and the account id; a RemoteException
		// from that report is dropped.
		setTask(() -> {
			try {
				if (callback != null) {
					service.registerCallback(callback);
				}
				service.setPushEnabled(accountId, push);
			} catch (RemoteException e) {
				try {
					if (callback != null) {
						callback.onAttachmentStatus(-1L, accountId, 21, 0);
					}
				} catch (RemoteException re) {
				}
			}
		}, "loadAttachment");
	}

	@Override
	public void setSyncEnabled(final long accountId, final boolean sync) throws RemoteException {
		setTask(() -> {
			if (callback != null) {
				service.registerCallback(callback);
			}
			service.setSyncEnabled(accountId, sync);
		}, "startSync");
	}

	@Override
	public void loadMailbox(final long mailboxId) throws RemoteException {
		setTask(() -> {
			if (callback != null) {
				service.registerCallback(callback);
			}
			service.loadMailbox(mailboxId);
		}, "stopSync");
	}

	@Override
	public Bundle fetchSettings(final HostAuth hostAuth) throws RemoteException {
		// Cleared before queuing so that, if the task stores nothing, the null check below sees
		// null rather than a value left by an earlier call.
		pendingResult = null;
		setTask(() -> {
			if (callback != null) {
				service.registerCallback(callback);
			}
			pendingResult = service.fetchSettings(hostAuth);
		}, "validate");

		waitForCompletion();
		// When no result was stored, a new Bundle with validate_result_code 0 is returned instead
		// of null, so callers can always read the code.
		if (pendingResult == null) {
			Bundle b = new Bundle();
			b.putInt("validate_result_code", 0);
			return b;
		}
		Bundle b = (Bundle) pendingResult;
		// Sets the loader that Bundle uses to unparcel its values to the one that loaded
		// AccountPolicy, so classes from that package can be rebuilt when entries are read.
		b.setClassLoader(AccountPolicy.class.getClassLoader());
		LogHelper.verbose("EmailServiceProxy",
				"validate returns " + b.getInt("validate_result_code"));
		return b;
	}

	@Override
	public Bundle fetchStatus(final HostAuth hostAuth) throws RemoteException {
		pendingResult = null;
		setTask(() -> {
			if (callback != null) {
				service.registerCallback(callback);
			}
			pendingResult = service.fetchStatus(hostAuth);
		}, "checkForSSO");

		waitForCompletion();
		// Same fallback as fetchSettings: a new Bundle with validate_result_code 0.
		if (pendingResult == null) {
			Bundle b = new Bundle();
			b.putInt("validate_result_code", 0);
			return b;
		}
		Bundle b = (Bundle) pendingResult;
		b.setClassLoader(AccountPolicy.class.getClassLoader());
		LogHelper.verbose("EmailServiceProxy",
				"checkForSSO returns " + b.getInt("validate_result_code"));
		return b;
	}

	@Override
	public Bundle fetchSettingsFor(final HostAuth hostAuth, final String email) throws RemoteException {
		pendingResult = null;
		setTask(() -> {
			if (callback != null) {
				service.registerCallback(callback);
			}
			pendingResult = service.fetchSettingsFor(hostAuth, email);
		}, "autoDiscover");

		waitForCompletion();
		// Unlike fetchSettings and fetchStatus, a missing result comes back as null, so callers
		// must check for it.
		if (pendingResult == null) {
			return null;
		}

		Bundle b = (Bundle) pendingResult;
		// The HostAuth loader is used here so that values of that package's types unparcel when
		// read.
		b.setClassLoader(HostAuth.class.getClassLoader());
		LogHelper.verbose("EmailServiceProxy",
				"autoDiscover returns " + b.getInt("autodiscover_error_code"));
		return b;
	}

	@Override
	public void stopSync(final long mailboxId) throws RemoteException {
		setTask(() -> {
			if (callback != null) {
				service.registerCallback(callback);
			}
			service.stopSync(mailboxId);
		}, "updateFolderList");
	}

	@Override
	public void setLogLevel(final int debugBits) throws RemoteException {
		setTask(() -> {
			if (callback != null) {
				service.registerCallback(callback);
			}
			service.setLogLevel(debugBits);
		}, "setLogging");
	}

	@Override
	public int getUnreadCount() {
		return 2;
	}

	@Override
	public void registerCallback(final IEmailServiceCallback cb) throws RemoteException {
		// Registers the callback passed in, not the stored one, and adds no other step.
		setTask(() -> service.registerCallback(cb), "setCallback");
	}

	@Override
	public boolean validateAccount(long hostAuthRecvId, String hostAuthSendid) throws RemoteException {
		return false;
	}

	@Override
	public boolean testCredentials(long id, String password, String newPassword) throws RemoteException {
		return false;
	}

	@Override
	public void cancelSync(final long mailboxId) throws RemoteException {
		// Unlike most tasks, this one does not register the stored callback first; sendMail below
		// behaves the same way.
		setTask(() -> service.cancelSync(mailboxId), "hostChanged");
	}

	@Override
	public void startSync(final long mailboxId) throws RemoteException {
		setTask(() -> {
			if (callback != null) {
				service.registerCallback(callback);
			}
			service.startSync(mailboxId);
		}, "startSync");
	}

	@Override
	public void sendMail(final long mailboxId) throws RemoteException {
		setTask(() -> service.sendMail(mailboxId), "deleteAccountPIMData");
	}

	@Override
	public int countMessages(final long mailboxId, final SearchParams params, final long accounId)
			throws RemoteException {
		pendingResult = null;
		setTask(() -> {
			if (callback != null) {
				service.registerCallback(callback);
			}
			// The int is boxed so it fits the Object field; if the field is still null after the
			// wait, the method returns 0.
			pendingResult = Integer.valueOf(service.countMessages(mailboxId, params, accounId));
		}, "searchMessages");

		waitForCompletion();
		if (pendingResult == null) {
			return 0;
		}
		return (Integer) pendingResult;
	}

	@Override
	public void deleteAccount(final long accountId) throws RemoteException {
		setTask(() -> {
			if (callback != null) {
				service.registerCallback(callback);
			}
			service.deleteAccount(accountId);
		}, "sendMail");
	}

	@Override
	public RecipientInfoSource fetchAttachment(final long accountId,
			final RecipientsAvailabilityRequest bundle) throws RemoteException {
		pendingResult = null;
		setTask(() -> {
			if (callback != null) {
				service.registerCallback(callback);
			}
			pendingResult = service.fetchAttachment(accountId, bundle);
		}, "resolveRecipients");

		waitForCompletion();
		if (pendingResult != null) {
			return (RecipientInfoSource) pendingResult;
		}
		return null;
	}

	@Override
	public void shutdown() throws RemoteException {
		setTask(() -> {
			if (callback != null) {
				service.registerCallback(callback);
			}
			service.shutdown();
		}, "reCheckMailBoxes");
	}

	@Override
	public void refreshAccount(final long accountId) throws RemoteException {
		setTask(() -> {
			if (callback != null) {
				service.registerCallback(callback);
			}
			service.refreshAccount(accountId);
		}, "lockOutboxMessage");
	}

	@Override
	public void cancelAll() throws RemoteException {
		setTask(() -> {
			if (callback != null) {
				service.registerCallback(callback);
			}
			service.cancelAll();
		}, "unlockOutboxMessage");
	}

	@Override
	public void moveMessage(final long msgId, final long dstMailboxKey) throws RemoteException {
		setTask(() -> {
			if (callback != null) {
				service.registerCallback(callback);
			}
			service.moveMessage(msgId, dstMailboxKey);
		}, "cancelSendMessage");
	}

	@Override
	public boolean checkMailbox(long mailboxId, String email) throws RemoteException {
		return false;
	}

	/**
	 * Delegates to ExchangeController for the intent used to bind the service.
	 */
	public static Intent getBindIntent(Context context) {
		return ExchangeController.getServiceIntent(context);
	}

	@Override
	public IBinder asBinder() {
		return null;
	}
}
