package com.pelvaro.email;

import android.content.Context;
import android.os.Handler;

import com.pelvaro.LogHelper;
import com.pelvaro.email.activity.StaTicketActivity;
import com.pelvaro.emailcommon.mail.AuthFailure;
import com.pelvaro.emailcommon.provider.Mailbox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps per-mailbox refresh state and passes start, error and finish events to registered
 * listeners. getInstance returns one shared instance.
 */
public class SyncManager {
	
    // Only a single retry is granted before the counter is reset.
    private static int retryCount = 0;

	static void resetRetries() {
		clearRetries();
	}
	
	/**
	 * Grants every other call. From zero the calls return true, false, true, false, because a
	 * refusal also resets the counter. The counter is static, so all instances share it.
	 */
	public boolean tryAcquireRetry()
	{
		if( retryCount < 1 )
		{
			retryCount++;
			return true;
		} else {
			clearRetries();
			return false;
		}
	}
	
	private static void clearRetries() {
		retryCount = 0;
	}
	
	private final Context context;
	private final AttachmentController accountStore;
	private final Clock clock;
    /**
     * Copy-on-write, so a listener can add or remove listeners during a callback without breaking
     * the loop that is running.
     */
    private final CopyOnWriteArrayList<SyncListener> listeners = new CopyOnWriteArrayList<SyncListener>();
    /**
     * Keyed by account id, unlike mailboxStates, so account ids and mailbox ids never share an
     * entry.
     */
    private final MailboxStateMap refreshStates = new MailboxStateMap();
    final MailboxStateMap mailboxStates = new MailboxStateMap();
    private final AttachmentController.Listener refreshCallback;
	
	private static SyncManager sharedInstance;
	
	public interface SyncListener {
		void onRefreshStarted(long accountId, long mailboxId);
		void onRefreshError(long accountId, long mailboxId, String message, AuthFailure authFailure);
		void onRefreshFinished(long accountId, long mailboxId);
	}
	
	protected SyncManager(Context context, AttachmentController attachmetController, Clock clock, Handler handler) {
		this.clock = clock;
		// Holds the application context so the long-lived instance does not keep the caller's
		// context.
		this.context = citrix.android.content.Context.getApplicationContext(context);
		this.accountStore = attachmetController;
        this.refreshCallback = new HandlerListener<>(handler, new MailboxListCallback());
        this.accountStore.addListener(refreshCallback);
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so the first call must come from a
	 * thread that has one.
	 */
	synchronized public static SyncManager getInstance(Context context) {
	    if (sharedInstance == null) {
	    	sharedInstance = new SyncManager(context, AttachmentController.getInstance(context),
	    			Clock.SYSTEM, new Handler());
	    }
	    return sharedInstance;
	}

	public void addListener(SyncListener syncListener) {
	    if (syncListener == null) {
	        throw new IllegalArgumentException();
	    }
	    listeners.add(syncListener);
	}
	
	public void removeListener(SyncListener syncListener) {
	    if (syncListener == null) {
	        throw new IllegalArgumentException();
	    }
	    listeners.remove(syncListener);
	}

	public boolean needsRefresh(long mailboxID) {
	    /**
	     * Return true if manual refresh is needed. This is the case if the delta sync for this mailbox 
	     * is older than 5 minutes.
	     */
		long timeInFiveMinutes = 1000 * 60 * 5;
		// Five minutes is 300000 ms. A mailbox with no final result yet has lastSyncTime 0, so it
		// counts as due.
		return clock.now() >= (mailboxStates.stateFor(mailboxID).getLastSyncTime() + timeInFiveMinutes);
	}
	
	/**
	 * Initiates a refresh for this mailbox. Calling thread returns immediately, the refresh is
	 * notified through the SyncListener interface.
	 * @param accountID  the account id
	 * @param mailboxID  the mailbox id
	 * @param requestSync passed on to the mailbox sync request
	 * @return true if a refresh was started, false if a refresh is already in progress.
	 */
	public boolean refreshMailbox(long accountID, long mailboxID, boolean requestSync) {
		return refreshMailboxInternal(accountID, mailboxID, false , requestSync);
	}
	
	public boolean refreshMailbox(long accountID, long mailboxID) {
		return refreshMailboxInternal(accountID, mailboxID, true, true);
	}
	
	/**
	 * Actual implementation of the refresh methods.
	 */
	private boolean refreshMailboxInternal(final long accountID, final long mailboxID, boolean accountSync, boolean requestSync) {
        
		// Flags are cleared before the idle check, so they are reset even when this returns false.
		clearCachedFlags(accountID);
		
		if (requestSync)
		{
			CertCache.setHidden(accountID, false);
			StaValidator.setFlag(context,accountID,false);
		}
			
        final MailboxState refreshState = mailboxStates.stateFor(mailboxID);
        // Only one refresh per mailbox at a time. A mailbox waiting on a retry (progress 0) is not
        // idle either.
        if (refreshState.isIdle()) {
            refreshState.markInProgress();
            notifyStarted(accountID, mailboxID);
            // accountSync is true only through the two-argument overload.
            if (accountSync) {
            	// Sync the entire account
            	accountStore.syncAccount(accountID);
            } else {
            	// Sync a specific mailbox
            	accountStore.syncMailbox(accountID, mailboxID, requestSync);
            }
            return true;
        } else {
            return false;
        }
	}

	/**
	 * The global CertCache.setEnabled(false) happens only when this account was pinned.
	 */
	private void clearCachedFlags(final long accountId) {
		if (CertCache.isPinned(accountId))
		{
			CertCache.setPinned(accountId,false);
			CertCache.setEnabled(false);
		}
		
		if (CertCache.isSelected(accountId))
			CertCache.setSelected(accountId,false);
	}
	
    /**
     * Same as refreshMailbox with requestSync set, except it always runs a single-mailbox sync and
     * never an account sync.
     */
    public boolean startMailboxSync(final long accountId, final long mailboxId) {
		clearCachedFlags(accountId);
		CertCache.setHidden(accountId,false);
		StaValidator.setFlag(context,accountId,false);
		
        final MailboxState state = mailboxStates.stateFor(mailboxId);
        if (state.isIdle()) {
            state.markInProgress();
            notifyStarted(accountId, mailboxId);
            accountStore.syncMailbox(accountId, mailboxId, true);
            return true;
        } else {
            // A download is already in progress
            return false;
        }
    }
	
	public boolean isSyncing(long mailboxId) {
	    return mailboxStates.stateFor(mailboxId).isActive();
	}

	public int getErrorCode(long mailboxId) {
		return mailboxStates.stateFor(mailboxId).getErrorCode();
	}

    private void notifyStarted(long accountId, long mailboxId) { 
        for (SyncListener syncListener : listeners) {
            syncListener.onRefreshStarted(accountId, mailboxId);
        }
    }

    final void notifyFinished(final long accountId, final long mailboxId) {
        for (SyncListener syncListener : listeners) {
            syncListener.onRefreshFinished(accountId, mailboxId);
        }
    }

    private void notifyError(long accountId, long mailboxId, final AuthFailure authFailure) {
    	String errorMessage = ErrorMessages.getErrorMessage(context, authFailure);
        for (SyncListener syncListener : listeners) {
            syncListener.onRefreshError(accountId, mailboxId, errorMessage, authFailure);
        }
    }
	
    private class MailboxListCallback extends AttachmentController.Listener {        
		private boolean sawError = false;
    	
        /**
         * Standard result callback for a mailbox list update. Updates the {@link MailboxState}
         * of the account and then notifies consumers.
         */
        @Override
        public void onAccountStatus(AuthFailure errorCode,long accountId, int progress)
        {
        	// Account-level results go into refreshStates, so they never change isSyncing or
        	// getErrorCode for a mailbox.
        	refreshStates.stateFor(accountId).applyResult(errorCode, progress, clock);
            
            if( errorCode != null )
            {
                if (errorCode.getErrorCode() == 18)
                {
                	if(Email.sendAccountsCheck)
                		LogHelper.debug("proxy","refresh manager updateMailboxListCallback  got STA Error" );
                	
                	openStaTicket( accountId );
                }
                notifyError(accountId, -1L, errorCode);
            }
            notifyFinished(accountId, -1L);
        }
        
    	private void openStaTicket( final long accountIdentifier )
    	{
    		StaTicketActivity.showNotification( context, accountIdentifier );
    	}
        
        /**
         * Standard result callback for a mailbox update. Updates the {@link MailboxState}
         * of the mailbox and then notifies consumers.
         */
        @Override
        public void onMailboxStatus(final AuthFailure errorCode, final long accountId, final long mailboxId, final int totalCount, final int progress,
                final int serverId, final ArrayList<Long> addedMessages, final Mailbox m) {
   
        	if (errorCode != null && errorCode.getErrorCode() == 18)
            {
            	if(Email.sendAccountsCheck)
            		LogHelper.debug("proxy","refresh manager updateMailboxListCallback explicit got STA Error" );
            	
            	openStaTicket( accountId );
            }
        	handleRefreshResult(errorCode,accountId,mailboxId,progress);
        }
        
		/**
		 * Standard result callback we use when we got a result for
		 * folder/mailbox sync.
		 */
		private void handleRefreshResult(final AuthFailure errorCode,
				final long accountId, final long mailboxId, final int progress) {
			// applyResult also records error code 32 as success (-1), so it never shows in
			// getErrorCode.
			mailboxStates.stateFor(mailboxId).applyResult(errorCode, progress,
					clock);
			if (errorCode != null && errorCode.getErrorCode() != 32) {
				// Error code 32 is not reported to listeners.
				notifyError(accountId, mailboxId, errorCode);
			}
			notifyFinished(accountId, mailboxId);
		}
        
		@Override
		public void onMessageStatus(AuthFailure authFailure, long accountID, long mailboxListId, int progress) {
			// progress 0 with mailbox -1 starts a new run and progress 100 ends it. Only the first
			// error in a run reaches listeners.
			if (progress == 0 && mailboxListId == -1L) {
				sawError = false;
			}
			if (authFailure != null && !sawError) {
				sawError = true;
				notifyError(accountID, mailboxListId, authFailure);
	        }

			if (progress == 100)
				sawError = false;
		}
        
        @Override
        public boolean isBusy() {
            return true;
        }
        
    }
    
    static class MailboxStateMap {

        private final HashMap<Long, MailboxState> states = new HashMap<Long, MailboxState>();

        private MailboxStateMap() {
        }

        /**
         * Never returns null. A lookup for an unknown id adds a fresh idle entry with lastSyncTime
         * 0.
         */
        public MailboxState stateFor(long mailboxId)
        {
            MailboxState state = states.get(mailboxId);
            if (state == null) {
                state = new MailboxState();
                states.put(mailboxId, state);
            }
            return state;
        }
        
    }
    
    /**
     * Struct to keep state around of refresh progresses and the result of the
     * last requests
     */
    static class MailboxState {
        
        /**
         * Whether a refresh was started and no final result has arrived yet.
         */
        private boolean inProgress;
        /**
         * Set when a result without error and with progress 0 arrived; cleared by a final result.
         */
        private boolean pendingRetry;
        /**
         * The error code of the last refresh attempt. Set to -1 on success.
         */
        private int errorCode;
        /**
         * Time in ms of the last final refresh result. Set to 0 on startup.
         */
        private long lastSyncTime;
        /**
         * Time in ms of the last completed update. Set to 0 on startup.
         */
        private long lastUpdateTime;
        
        public boolean isActive() {
            return inProgress || pendingRetry;
        }
        
        boolean isIdle() {
            return !isActive();
        }
        
        void markInProgress() {
            inProgress = true;
        }
        
        long getLastSyncTime() {
        	return lastSyncTime;
        }
        
        void setLastSyncTime(long timeInMilliSeconds) {
        	lastSyncTime = timeInMilliSeconds;
        }
        
        void setLastUpdateTime(long timeInMilliSeconds) {
        	// A completed update also resets the shared retry counter.
        	resetRetries();
        	lastUpdateTime = timeInMilliSeconds;
        }
        
        int getErrorCode() {
            return errorCode;
        }

        void applyResult(AuthFailure errorCode, int progress, Clock clock) {
        	// Error-free progress 0 keeps the entry active. Error-free progress 1 to 99 changes
        	// nothing. An error or progress 100 is final: it clears both flags and stamps
        	// lastSyncTime.
        	if(errorCode == null && progress==0) {
        		pendingRetry = true;
				this.errorCode = -1;
        	} else if (errorCode != null || progress ==  100) {
        		pendingRetry = false;
                inProgress = false;
                // This branch only runs with progress below 100 when errorCode is non-null, so the
                // dereference cannot see null.
                if( progress != 100 &&  errorCode.getErrorCode()!= 32) {
                	this.errorCode = errorCode.getErrorCode(); 
                }else{
                	if( progress==100 ) {
                		setLastUpdateTime(clock.now());
                	}
                	this.errorCode = -1 ;
                }
                setLastSyncTime(clock.now());
        	}
        }
    }
}
