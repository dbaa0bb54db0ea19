/*
 * Builds and caches one mail store per receive HostAuth, and routes settings, status and
 * autodiscover requests through a remote email service that each subclass supplies. getInstance
 * reads the account's receive HostAuth and maps its protocol to a store class; only "eas" is
 * registered. It then calls that class's static newInstance(Account, Context) by reflection and
 * caches the result. checkSettings and checkSSO turn RemoteException into MessagingException,
 * while autoDiscover returns null instead.
 */
package com.pelvaro.email.mail.store;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.pelvaro.emailcommon.account.IEmailService;
import com.pelvaro.emailcommon.account.MailboxHelper;
import com.pelvaro.emailcommon.mail.MessagingException;
import com.pelvaro.emailcommon.provider.Account;
import com.pelvaro.emailcommon.provider.HostAuth;

import java.lang.reflect.Method;
import java.util.HashMap;

public abstract class MailStore {
	/**
	 * Only "eas" is registered, so any other protocol leaves storeClass null.
	 */
	static final HashMap<String, Class<? extends MailStore>> protocolStoreClasses = new HashMap<String, Class<? extends MailStore>>();

	static {
		protocolStoreClasses.put("eas", ExchangeStore.class);
	}

	/**
	 * Read and written only inside the synchronized getInstance, so concurrent callers cannot
	 * create two stores for one key.
	 */
	static final HashMap<HostAuth, MailStore> instanceCache = new HashMap<HostAuth, MailStore>();

	public synchronized static MailStore getInstance(Account account, Context context) throws MessagingException {

		final HostAuth hostAuth = account.getOrCreateHostAuthRecv(context);
		
		if (hostAuth == null) {
			// An account with no receive HostAuth gets null, not an exception.
			return null;
		}

		MailStore store = instanceCache.get(hostAuth);

		if (store == null) {

			Class<? extends MailStore> storeClass = null;

			// The store is built with this converted context, not the caller's context.
			context = citrix.android.content.Context.getApplicationContext(context);

			storeClass = protocolStoreClasses.get(hostAuth.getProtocol());

			try {
				// When storeClass is null this line throws, and the catch block below reports it
				// as an unknown protocol.
				Method factoryMethod = storeClass.getMethod("newInstance", Account.class, Context.class);
				store = (MailStore)factoryMethod.invoke(null, account, context);
			}
			catch (Exception e) {
				if (storeClass == null) {
					com.pelvaro.LogHelper.error("Email", String.format("Unknown hostAuth protocol for account = %s", account.getDisplayName()));
				}
				else {
					com.pelvaro.LogHelper.error("Email", String.format("exception %s invoking method %s#newInstance(Account, Context) for %s", e.toString(), storeClass.getName(), account.getDisplayName()));
				}

				// Reflection failures, unknown protocols and exceptions thrown by the factory all
				// surface as this single MessagingException.
				throw new MessagingException("Can't instantiate Store for "+account.getDisplayName());
			}

			// host auths without a saved id are not cached
			if (hostAuth.getId() != -1) {
				instanceCache.put(hostAuth, store);
			}
		}

		return store;
	}

	protected final HostAuth hostAuth;
    protected Context context;

    protected MailStore(Account account, Context context) throws MessagingException {
    	this.context = context;
    	// The HostAuth is fetched again here, so the store holds its own reference rather than the
    	// cache key.
    	hostAuth = account.getOrCreateHostAuthRecv(this.context);
    }

	public Bundle checkSettings() throws MessagingException {

		try {
			IEmailService svc = getRemoteService();

			// The timeout of 90 is applied only when the service is a MailboxHelper; other
			// services keep their own timeout.
			if (svc instanceof MailboxHelper) {
				((MailboxHelper)svc).setTimeout(90);
			}

			return svc.fetchSettings(hostAuth);
		}
		catch (RemoteException caught) {
			throw new MessagingException("Call to validate generated an exception", caught);
		}
	}

	public Bundle checkSSO() throws MessagingException {

		try {
			IEmailService svc = getRemoteService();

			if (svc instanceof MailboxHelper) {
				((MailboxHelper)svc).setTimeout(90);
			}

			return svc.fetchStatus(hostAuth);
		} 
		catch (RemoteException caught) {
			throw new MessagingException("Call to checkForSSO generated an exception", caught);
		}
	}

	public Bundle autoDiscover(Context context, HostAuth hostAuth, String userName)
	{	   
		IEmailService svc = getRemoteService();
		Bundle autoDiscoverResult;
		try {
			// Uses the hostAuth passed in, not the store's own field.
			autoDiscoverResult = svc.fetchSettingsFor(hostAuth, userName);
		} catch (RemoteException e) {
			// A failed remote call returns null, so callers must check for it.
			autoDiscoverResult = null;
		}
		return autoDiscoverResult;

	}

	protected abstract IEmailService getRemoteService();

}
