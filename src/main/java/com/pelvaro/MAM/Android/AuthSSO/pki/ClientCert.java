package com.pelvaro.MAM.Android.AuthSSO.pki;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stores the client certificate information of the Application and the AG separately.
 */
public class ClientCert {
	private CertBundle appCert;
	private CertBundle agCert;
    private Context context;
	private static boolean debugMode; // when set, getAppCert returns an empty cert

	private static MdxLogger logger = MdxLogger.getInstance();


	private static ClientCert instance;
    private ClientCert(Context _context)
    {
        context = _context;
        return;
    }

    public synchronized static ClientCert getInstance(Context _context)
    {
        if(ClientCert.instance == null)
        {
            ClientCert.instance = new ClientCert(_context);
        }
        return ClientCert.instance;
    }

	/**
	 * Returns the AG Cert id, if any
	 */
	private String getActiveAgCertId() {
		if (agCert != null && agCert.isAgCert()) {
			return agCert.getCertId();
		} else {
			return getAgCertIdIfSameAsApp();
		}
	}

	/**
	 * Returns the AG Cert ID if it is
	 * same as the App Cert
	 */
	private String getAgCertIdIfSameAsApp() {
		if(agCert != null && appCert != null)
		{
			if(agCert.getCertId().equalsIgnoreCase(appCert.getCertId()))
			{ 
			    // agcert is same as appcert, we can return the cert id
				if (agCert!= null)
					return agCert.getCertId();
			}
		}
		
		return "<blank>";
	}


	/**
	 * Revokes the App Cert matching the given id and fetches a new one.
	 * @param certId the ID to check against the current cert. If empty then just fetches whatever is available
	 */
	private synchronized CertBundle revokeAndRefetchAppCert(String certId) {
		CertBundle certToReturn;

	    if(!TextUtils.isEmpty(certId))
		{
            logger.debug("MDX-MITM-ClientCert", "Revoking App cert");

            // Only revoke appCert if it corresponds to the certId
            if(appCert != null && certId.equals(appCert.getCertId()))
            {
                logger.debug("MDX-MITM-ClientCert", "Fetching new App cert");
                appCert = null;
                certToReturn = fetchCert(certId, false, 0);
                // Setting the class variable to the new cert
                if(certToReturn != null)
                    appCert = certToReturn;
            }
            else
            {
                logger.debug("MDX-MITM-ClientCert", "Revoking of app cert cancelled. Was trying to revoke an already revoked certificate");
                certToReturn = appCert;
            }
	    }
		else
		{
            logger.debug("MDX-MITM-ClientCert", "Fetching new App cert");
            appCert = null;
            certToReturn = fetchCert(null, false, 0);
            // Setting the class variable to the new cert
            if(certToReturn != null)
                appCert = certToReturn;
		}
		return certToReturn;
	}

	/**
	 * Refresh App Cert.
	 * @param useCachedCert boolean to use cached cert or fetch new cert
     */
	public synchronized CertBundle refreshAppCert(boolean useCachedCert) {
		CertBundle certToReturn;

		if(!useCachedCert && appCert != null)
		{
			certToReturn = revokeAndRefetchAppCert(appCert.getCertId());
		}
		else
		{
			certToReturn = revokeAndRefetchAppCert(null);
		}
		return certToReturn;
	}


	/**
	 * Refresh AG Cert.
	 *
     * @param useCachedCert boolean to use cached cert or fetch new cert
	 */
	public synchronized CertBundle refreshAgCert(boolean useCachedCert) {
		CertBundle certToReturn;

		if(!useCachedCert && agCert != null)
		{
			certToReturn = revokeAgCert(agCert.getCertId());
		}
		else
		{
			certToReturn = revokeAgCert((String)null);
		}
		return certToReturn;
	}

	/**
	 * Revoke a cert. 
	 * @param certId the ID to check against the current cert. If they don't match then don't revoke. If the value is null then just revokes whatever is available
	 *
	 */
    public synchronized CertBundle revokeAgCert(String certId) {
        CertBundle certToReturn;
        if(!TextUtils.isEmpty(certId))
        {
            logger.debug("MDX-MITM-ClientCert", "Revoking AG cert");
            if( agCert != null && certId.equals(agCert.getCertId()))
            {
                logger.debug("MDX-MITM-ClientCert", "Fetching new AG cert");
                agCert = null;
                certToReturn = fetchCert(certId, true, 0);
                if(certToReturn != null)
                {
                    agCert = certToReturn;
                    logger.debug("MDX-MITM-ClientCert", String.format("New cert id = %s", getActiveAgCertId()));
                }
            }
            else
            {
                logger.debug("MDX-MITM-ClientCert", "Revoking of AG cert cancelled. Was trying to revoke an already revoked certificate");
                certToReturn = agCert;
            }
        }
        else
        {
            logger.debug("MDX-MITM-ClientCert", "Fetching new AG cert");
            agCert = null;
            certToReturn = fetchCert(null, true, 0);
            if(certToReturn != null)
            {
                agCert = certToReturn;
                logger.debug("MDX-MITM-ClientCert", String.format("New cert id = %s", getActiveAgCertId()));
            }
        }
        return certToReturn;
    }

	/**
	 * Gets the cached App Cert.
	 * @return the client cert
	 */
    public synchronized CertBundle getAppCert() {
		CertBundle cert;
		if(debugMode)
		{
			logger.trace("MDX-MITM-ClientCert", "debug mode");
			cert = new CertBundle(); 
		}
		else 
		{
			cert = appCert;
		}
		return cert;
	}

	private synchronized CertBundle fetchCert(String revokeID, boolean isAgCert, int prevFailures) {
		CertBundle certBundle = null;

		if(prevFailures<2) {
			Bundle b = null;

			if(!TextUtils.isEmpty(revokeID)) {
				b = MdxProviderHelper.revokeCert(context, isAgCert, revokeID);
				if(b == null) {
					logger.info("MDX-MITM-ClientCert", String.format("Revoke failed on cert id = %s, will attempt to get current cert", revokeID!=null?revokeID:"null"));
					b = MdxProviderHelper.getCertBundle(context, isAgCert);
				}
			} else {
				b = MdxProviderHelper.getCertBundle(context, isAgCert);
			}
			
			if(b != null) {
				try {
					certBundle = new CertBundle(b, context);
					if (certBundle.isValid()) {
						// this is the good case.....
					} else {
						// cert is not valid try again
						logger.error("MDX-MITM-ClientCert", String.format("Certificate id = %s is not valid", getActiveAgCertId()));
						certBundle = fetchCert(certBundle.getCertId(), isAgCert, prevFailures+1);
					}
				} catch (Exception e) {
					logger.error("MDX-MITM-ClientCert", "fetchCert exception caught! ", e);
					certBundle = fetchCert(revokeID, isAgCert, prevFailures + 1);
				}
			}
		}
		
		if(certBundle != null && isAgCert) {
			certBundle.markAsAgCert();
		}
		
		return certBundle;
	}

	/**
	 * Gets the cached AG Cert. Doesn't refresh or acquire cert.
	 * @return the client cert
	 */
    public synchronized CertBundle getAgCert() {
		
		return agCert;
	}

	private static String idOf(CertBundle certBundle) {
		String id = null;
		if(certBundle !=null ) {
			id = certBundle.getCertId();
		}
		return id;
	}

	public synchronized boolean clearCert(Context applicationContext, boolean useAgCert, boolean checkCertId) {
		boolean didClearCert = false; 
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			SslClientCertTableCleaner.clearSslClientCertTable();
		}
		
		CertBundle currentCert = useAgCert ? getAgCert() : getAppCert();

		if (useAgCert) {
			logger.debug("MDX-MITM-ClientCert", "AG Cert being cleared : " + getActiveAgCertId());
		} else {
			logger.debug("MDX-MITM-ClientCert", "App Cert being cleared : " + getAgCertIdIfSameAsApp());
		}
		
		// We have a cert
		if(currentCert != null) {
			String checkThisId = null; // if the value is null then just revokes whatever is available
			
			if(checkCertId) {
				checkThisId = idOf(currentCert);	
			}
		
			CertBundle newCertBundle = null;
			if(useAgCert) {
				newCertBundle = revokeAgCert(checkThisId);				
			} else {
                newCertBundle = revokeAndRefetchAppCert(checkThisId);
			}

			if(!TextUtils.isEmpty(checkThisId))
			{
				if(newCertBundle != null) {
					// if the cert revoked is different to the cert given upon revoke then we've done the job....
					didClearCert = !checkThisId.equalsIgnoreCase(newCertBundle.getCertId());
				}
			}
			else
			{
				// if we asked for no revoke then we've done something!
				didClearCert = true;
			}

		}
		return didClearCert;
		
	}

}
