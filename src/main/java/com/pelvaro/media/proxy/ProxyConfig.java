package com.pelvaro.media.proxy;

import android.app.Activity;
import android.content.Context;

public class ProxyConfig {

	/** getter and setter  **/
	private TicketProvider provider;
	public void setProvider(TicketProvider provider) {
		this.provider = provider;
	}

	public void setListener (ProxyCallback listener) {		
		this.listener = listener;

	}
	
	public TicketProvider getProvider() {
		return provider;
	}
	
	public ProxyCallback getListener() {
		return listener;
	}
	
    private static ProxyConfig instance;
    private ProxyCallback listener = null;

    /**
     * ProxyConfig is singleton class.This method return singleton instance of ProxyConfig.
     */
    public static ProxyConfig getInstance(Context ctx) {
		if (instance == null) {
		    instance = new ProxyConfig();
		     try {
		    	 ProxyServerManager.start(ctx, null);
		    } catch (Exception e) {
		    	e.printStackTrace();
		     }
		}
		
	    return instance;
	}
    
    /**
     * Provide Secret bytes {@link com.pelvaro.media.proxy.TicketProvider}
     */
    public byte[] getTicketBytes(){
    	return provider.getTicketBytes();    	
    }
    
    /**
     * Provide Secret String {@link com.pelvaro.media.proxy.TicketProvider}
     */
    public String getTicketString(){   
    	return provider.getTicketString();    	
    }
    
    /**
     * Callback for handled or unhandled media URL requests.
     */
	public interface ProxyCallback {
		boolean shouldHandle(Context context, String mediaType, String mediaName, String url);
		void onHandled(Context ctx, String token, String mediaType, String mediaName);
		void onRequestEvent(Activity activity, long timerId, String mediaType, String mediaName, String requestType);
	}

	/**
     * Supplies the ticket that is hashed into rewritten proxy URLs.
     */
	public interface TicketProvider {
		byte[] getTicketBytes();
		String getTicketString();
	}
}
