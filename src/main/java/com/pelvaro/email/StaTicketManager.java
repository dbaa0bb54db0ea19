package com.pelvaro.email;

import android.app.AlarmManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.pelvaro.LogHelper;
import com.pelvaro.exchange.loopback.ProxyConfiguration;

public class StaTicketManager {

    private static StaTicketManager instance;    
    
    private int hoursToExpiry = 0;
    private long lastUpdateTime = 0;
    private boolean scheduled = false;
    
    private Handler handler;
    
    /**
     * Runs on the handler thread. Leaving tunneled access clears scheduled, so a later start()
     * schedules again.
     */
    private Runnable refreshTask = () -> {
    	if (EmailPolicyManager.isTunneledNetworkAccess()) {
    		LogHelper.debug("STAUpdater","Trying to Auto update STA Ticket");
    		int retryHours = 1;
    		// Asks Proxy to update its Sta Ticket
		     if(ProxyConfiguration.refreshStaTicket()) {
	   	    	 lastUpdateTime = System.currentTimeMillis();
	   	         hoursToExpiry = EmailPolicyManager.backgroundServicesExpiration;
	   	         
	   	      // Schedule the next refresh for a point in time that is one hour before we need a refresh
	             // Schedule a maximum of 8 hours from now. 
	             scheduleRetry(Math.min(8, hoursToExpiry-1) *3600*1000);
			 // In case of Sta Ticket update error, schedule a retry for almost an hour later
			 } else {
		        	
			     // Whole hours left since the last success. Expiry 24 with 10 h elapsed leaves 14,
			     // so the retry comes in 8 h. With 3 h left it comes in 1 h.
			     int timeRemaining = hoursToExpiry - (int)((System.currentTimeMillis() - lastUpdateTime) / (1000 * 60 * 60));
			     
			     // See if we still have a chance to retry
				 if (timeRemaining > 0)
				 {
					if (timeRemaining >= 8) retryHours = 8;	
					if (Email.sendAccountsCheck) LogHelper.debug("STAUpdater","Auto update ticket fail timeRemaining = " + timeRemaining );
					scheduleRetry( retryHours * 3600 * 1000);
				 } else {
					 // No retry left, so a later start() schedules again
					 scheduled = false;
				 }
			}
    	} else { // Stop the schedule upon non STA access
    		scheduled = false;
    	}
    };
    
    /**
     * Construct a StaTicketManager. (Called by getInstance().)
     */
    private StaTicketManager() {
    	// A dedicated looper thread, so refreshStaTicket never runs on the caller's thread.
    	HandlerThread handlerThread = new HandlerThread("STAUpdaterThread");
    	handlerThread.start();
    	
    	handler = new Handler(handlerThread.getLooper());
    }
    
    private void scheduleRetry ( long millisToNextRetry ) {
    	// Schedule no earlier than one hour from now
    	millisToNextRetry = Math.max(millisToNextRetry, AlarmManager.INTERVAL_HOUR);  
    		
      	if (Email.sendAccountsCheck)
    		LogHelper.debug("STAUpdater","Auto update ticket success   =   "+ lastUpdateTime+"timeToExpiry = "+hoursToExpiry+"timeToSchedule = "+millisToNextRetry+" ms");
    	
        // Removing first keeps at most one pending refresh task.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, millisToNextRetry);
    }

    /**
     * Get the singleton instance of this class.
     * @return The singleton instance. 
     */
    synchronized public static StaTicketManager getInstance() {
        if (instance == null) {
            instance = new StaTicketManager();
        }
        return instance;
    }
    
    public void start() {
    	// Only the first call schedules. Later calls do nothing until the task clears scheduled.
    	if(!scheduled) {
    		scheduled = true;
    		lastUpdateTime = System.currentTimeMillis();
    		hoursToExpiry = EmailPolicyManager.backgroundServicesExpiration;	
            scheduleRetry(Math.min(8, hoursToExpiry-1) * 3600 * 1000);
        }
    }
}
