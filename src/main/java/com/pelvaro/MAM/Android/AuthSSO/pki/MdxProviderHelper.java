/*
 * Queries a content provider located through MDXDiscovery for certificate bundles, URL
 * translation, certificate revocation and a gateway host list. Each method follows the same steps:
 * confirm or migrate the provider, acquire a client for its authority, build a URI from a fixed
 * scheme, the call path and the authority, add query parameters, run the query and unmarshall the
 * first row into a Bundle through a Parcel. The client is released in finally. A missing client, a
 * null or empty cursor, an IllegalArgumentException or a RemoteException is logged and leaves the
 * result null.
 */
package com.pelvaro.MAM.Android.AuthSSO.pki;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Base64;

import com.pelvaro.MAM.Android.AuthSSO.proxy.Helper;
import com.pelvaro.mdx.common.MDXDiscovery;

import java.util.ArrayList;

public class MdxProviderHelper {
	private static MdxLogger logger = MdxLogger.getInstance();

	/**
	 * Uses the gateway certificate path when checkForAgCert is true and the app certificate path
	 * otherwise. The reply is read from the raw "cert" blob of the first row.
	 */
	public static Bundle getCertBundle(Context context, boolean checkForAgCert) {
		final String callPath = (checkForAgCert) ? "getAGCert" : "getAppCert";
		logger.debug("MDX-MITM-MDXProvider","mdxprovider call path "+callPath);
		Bundle result = null;
		// Runs before the authority is read for both the client and the URI, as it does in every
		// method here.
		MDXDiscovery.confirmOrMigrateProvider(context);
		ContentProviderClient providerclient = context.getContentResolver()
				.acquireContentProviderClient(MDXDiscovery.getUriAuthority());
		if (providerclient != null) {
			try {
				Uri.Builder ub = new Uri.Builder().scheme("citrix")
						.path(callPath)
						.authority(MDXDiscovery.getUriAuthority());
				// halfKey is added only when Helper.proxyCertData is non-empty. NO_PADDING drops
				// the trailing '=' characters, so 4 bytes encode to 6 characters instead of 8.
				// Without NO_WRAP, long output still contains line breaks.
				if(Helper.proxyCertData!=null && Helper.proxyCertData.length>0){
					final String base64EncodedPublicKeyWithVersion = Base64.encodeToString(
							Helper.proxyCertData, Base64.NO_PADDING);
					ub.appendQueryParameter("halfKey", base64EncodedPublicKeyWithVersion);
				}
				Cursor cr = providerclient.query(ub.build(), null, null, null,
						null);
				if (cr != null) {
					if (cr.moveToFirst()) {
						int certColIndex = cr.getColumnIndex("cert");
						final byte[] blob = cr.getBlob(certColIndex);
						// unmarshall leaves the data position at the end of the copied bytes, so
						// it is reset to 0 before readBundle. recycle hands the Parcel back only
						// after the Bundle has been read.
						Parcel p = Parcel.obtain();
						p.unmarshall(blob, 0, blob.length);
						p.setDataPosition(0);
						result = p.readBundle();
						p.recycle();
					} else {
						logger.warning("MDX-MITM-MDXProvider",
								"Failed to read any results from call to " + callPath);
					}
					cr.close();
				} else {
					logger.error("MDX-MITM-MDXProvider",
							"Failed to get any results from call to " + callPath);
				}
			} catch (IllegalArgumentException e) {
				logger.error("MDX-MITM-MDXProvider",
						"Got illegal argument exception from MDXProvider path = " + callPath);
			} catch (RemoteException e) {
				logger.error("MDX-MITM-MDXProvider",
						"Got remote exception from MDXProvider path = " + callPath);
			} finally {
				// Runs whether the query succeeds or throws, so the provider client is always
				// released.
				providerclient.release();
			}
		} else {
			logger.warning("MDX-MITM-MDXProvider","Failed to find MDX provider = "
					+ MDXDiscovery.getProvider());
		}
		return result;

	}

	/**
	 * SBCapable and prefixAG are sent as "true" or "false" via Boolean.toString, and
	 * certPinningVersion is always "2". The reply comes back as a Base64 string in the
	 * "translatedtoken" column, not as a raw blob.
	 */
	public static Bundle getTranslatedUrl(Context context, String url,boolean isSlowBoatCapable, boolean preFixAG) {

		MDXDiscovery.confirmOrMigrateProvider(context);
		ContentProviderClient providerclient = context.getContentResolver()
				.acquireContentProviderClient(MDXDiscovery.getUriAuthority());
		final String callPath = "getTransLatedUrl";

		logger.debug("MDX-MITM-MDXProvider", "mdxprovider call path "+callPath);

		Bundle result = null;

		if (providerclient != null) {
			try {
				Uri.Builder ub = new Uri.Builder().scheme("citrix")
						.path(callPath)
						.authority(MDXDiscovery.getUriAuthority());
				ub.appendQueryParameter("urltorewrite", url);
				ub.appendQueryParameter("SBCapable", Boolean.toString(isSlowBoatCapable));
				ub.appendQueryParameter("prefixAG", Boolean.toString(preFixAG));
				ub.appendQueryParameter("certPinningVersion", "2");
				Cursor cr = providerclient.query(ub.build(), null, null, null,
						null);
				if (cr != null) {
					if (cr.moveToFirst()) {

						final String encodedBundle = cr.getString(cr.getColumnIndex("translatedtoken"));
						final byte[] blob;
						try {
							// On malformed Base64 the cursor is closed here, because the rethrow
							// skips the close below. The outer catch then logs the error and null
							// is returned.
							blob = Base64.decode(encodedBundle, Base64.NO_WRAP);
						} catch (IllegalArgumentException e) {
							cr.close();
							throw e;
						}

						Parcel p = Parcel.obtain();
						p.unmarshall(blob, 0, blob.length);
						p.setDataPosition(0);
						result = p.readBundle();
						p.recycle();
					} else {
						logger.error("MDX-MITM-MDXProvider",
								"Failed to read any results from call to " + callPath);
					}
					cr.close();
				} else {
					logger.error("MDX-MITM-MDXProvider",
							"Failed to get any results from call to " + callPath);
				}
			} catch (IllegalArgumentException e) {
				logger.error("MDX-MITM-MDXProvider",
						"Got illegal argument exception from MDXProvider path = " + callPath);
			} catch (RemoteException e) {
				logger.error("MDX-MITM-MDXProvider",
						"Got remote exception from MDXProvider path = " + callPath);
			} finally {
				providerclient.release();
			}
		} else {
			logger.warning("MDX-MITM-MDXProvider","Failed to find MDX provider = "
					+ MDXDiscovery.getProvider());
		}
		return result;

	}
	
	
	/**
	 * Revokes the gateway or app certificate identified by certId. The id is sent as
	 * idOfAGCertToRevoke on both call paths, and the reply is read from the "cert" blob as in
	 * getCertBundle.
	 */
	public static Bundle revokeCert(Context context, boolean checkForAgCert, String certId) {
		final String callPath = (checkForAgCert) ? "revokeAGCert" : "revokeAppCert";
		Bundle result = null;
		MDXDiscovery.confirmOrMigrateProvider(context);
		
		ContentProviderClient providerclient = context.getContentResolver()
				.acquireContentProviderClient(MDXDiscovery.getUriAuthority());
		logger.debug("MDX-MITM-MDXProvider","mdxprovider call path "+callPath);
		if (providerclient != null) {
			try {
				Uri.Builder ub = new Uri.Builder().scheme("citrix")
						.path(callPath)
						.authority(MDXDiscovery.getUriAuthority());
				ub.appendQueryParameter("idOfAGCertToRevoke", certId);
				
				if(Helper.proxyCertData!=null && Helper.proxyCertData.length>0){
					final String base64EncodedPublicKeyWithVersion = Base64.encodeToString(
							Helper.proxyCertData, Base64.NO_PADDING);
					ub.appendQueryParameter("halfKey", base64EncodedPublicKeyWithVersion);
				}
				Cursor cr = providerclient.query(ub.build(), null, null, null,
						null);
				if (cr != null) {
					if (cr.moveToFirst()) {
						int certColIndex = cr.getColumnIndex("cert");
						final byte[] blob = cr.getBlob(certColIndex);
						Parcel p = Parcel.obtain();
						p.unmarshall(blob, 0, blob.length);
						p.setDataPosition(0);
						result = p.readBundle();
						p.recycle();
					} else {
						logger.error("MDX-MITM-MDXProvider",
								"Failed to read any results from call to " + callPath);
					}
					cr.close();
				} else {
					logger.error("MDX-MITM-MDXProvider",
							"Failed to get any results from call to " + callPath);
				}
			} catch (IllegalArgumentException e) {
				logger.error("MDX-MITM-MDXProvider",
						"Got illegal argument exception from MDXProvider path = " + callPath);
			} catch (RemoteException e) {
				logger.error("MDX-MITM-MDXProvider",
						"Got remote exception from MDXProvider path = " + callPath);
			} finally {
				providerclient.release();
			}
		} else {
			logger.warning("MDX-MITM-MDXProvider","Failed to find MDX provider = "
					+ MDXDiscovery.getProvider());

		}
		return result;
	}
	
	/**
	 * Decodes the Base64 AG_FQDN column into a Bundle and returns the string list stored under
	 * AG_FQDN_LIST.
	 */
	public static ArrayList<String> getAgFqdnList(Context context) {
		final String callPath = "getAGFQDN";
		ArrayList<String> agFqdnList = null;
		MDXDiscovery.confirmOrMigrateProvider(context);
		ContentProviderClient providerclient = context.getContentResolver()
				.acquireContentProviderClient(MDXDiscovery.getUriAuthority());
		logger.debug("MDX-MITM-MDXProvider","mdxprovider call path "+callPath);
		if (providerclient != null) {
			try {
				Uri.Builder ub = new Uri.Builder().scheme("citrix").path(callPath)
						.authority(MDXDiscovery.getUriAuthority());
				Cursor cr = providerclient.query(ub.build(), null, null, null, null);
				if (cr != null) {
					if (cr.moveToFirst()) {
						final String resultEncodedBundle = cr.getString(cr.getColumnIndex("AG_FQDN"));
						final byte[] resultBundle;
						try {
							// Closed before rethrowing for the same reason as in getTranslatedUrl.
							resultBundle = Base64.decode(resultEncodedBundle,
									Base64.NO_WRAP);
						} catch (IllegalArgumentException e) {
							cr.close();
							throw e;
						}
						Parcel parcel = Parcel.obtain();
						parcel.unmarshall(resultBundle, 0, resultBundle.length);
						parcel.setDataPosition(0);
						Bundle resultBundleParcel = parcel.readBundle();
						// getStringArrayList returns null when the key is missing or holds another
						// type, so callers must handle a null list as well as an empty one.
						agFqdnList = resultBundleParcel.getStringArrayList("AG_FQDN_LIST");
						parcel.recycle();
					} else {
						logger.error("MDX-MITM-MDXProvider",
								"Failed to read any results from call to " + callPath);
					}
					cr.close();
				} else {
					logger.error("MDX-MITM-MDXProvider",
							"Failed to get any results from call to " + callPath);
				}
			} catch (IllegalArgumentException e) {
				logger.error("MDX-MITM-MDXProvider",
						"Got illegal argument exception from MDXProvider path = " + callPath);
			} catch (RemoteException e) {
				logger.error("MDX-MITM-MDXProvider",
						"Got remote exception from MDXProvider path = " + callPath);
			} finally {
				providerclient.release();
			}
		} else {
			logger.warning("MDX-MITM-MDXProvider", "Failed to find MDX provider = "
					+ MDXDiscovery.getProvider());
		}
		return agFqdnList;
	}
}
