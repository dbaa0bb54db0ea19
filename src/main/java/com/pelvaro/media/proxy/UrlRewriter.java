/*
 * Turns file and content URIs into loopback URLs served by the proxy and records the original URI
 * for later lookup, plus helpers for errors coming from the proxy. rewriteUrl reads the port from
 * ProxyServerManager and passes other URIs through unchanged; handleLoadError switches the proxy
 * from TLS to a plain socket once and resets the port for a restart.
 */
package com.pelvaro.media.proxy;

import android.content.Context;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Base64;

import com.pelvaro.LogHelper;
import com.pelvaro.media.MediaInitializer;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UrlRewriter {
    
	private static final String TAG = "com.pelvaro.media.a.l";
	
	/**
	 * Flags 10 combine Base64.URL_SAFE (8) and NO_WRAP (2); the suffix is the first 16 hex
	 * characters of the SHA-256 of that encoding.
	 */
	public static final String imageHash = sha256Hex(Base64.encodeToString("IMAGE".getBytes(Charset.defaultCharset()), 10)).substring(0, 16);

    public static String sha256Hex(String source) {
        String hashString = null;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            // Uses the platform default charset.
            byte[] out = md.digest(source.getBytes());

            StringBuffer hexString = new StringBuffer();

            for (int i = 0; i < out.length; i++) {
                // Pads single-digit bytes, so 0x0A becomes "0a" and 32 digest bytes always give 64
                // characters.
                if ((0xFF & out[i]) < 0x10) hexString.append('0');
                hexString.append(Integer.toHexString(0xFF & out[i]));
            }

            hashString = hexString.toString();

        } catch (NoSuchAlgorithmException e) {

            // The method then returns null.
            e.printStackTrace();
        }
        return hashString;
    }

	public static Uri rewriteUrl(Uri uri, String filename, Context baseActivity, boolean isPreview){
		Uri newUri=null;
		int loopbackPort;
		loopbackPort=ProxyServerManager.getPort();
		// Port -1 means no server is running; such URIs, and any scheme other than file or
		// content, are returned as is.
		if (-1 == loopbackPort || (!uri.getScheme().equals("file")&&!uri.getScheme().equals("content"))) {
            //noproxy
            newUri = uri;
			LogHelper.verbose(TAG, "rewritten URL path" + newUri.toString());

        }
        else{
            //hash URL path and ticket
           String baseUrl = "127.0.0.1:" + loopbackPort;
            String s1=Base64.encodeToString(uri.toString().getBytes(Charset.defaultCharset()), 10);                
            s1=sha256Hex(s1);
            // May create the ProxyConfig singleton, which also tries to start the server.
            String s2=Base64.encodeToString((ProxyConfig.getInstance(baseActivity).getTicketBytes()), 10);
            s2=sha256Hex(s2);
           
            if(isPreview){
            	s1+="_"+ imageHash;	
            }
            
            Uri tempUri = Uri.parse((ProxyServer.usePlainSocket ? "http" : "https")  + "://" + baseUrl +"/"+ s1+"&ticket="+s2);

            FileDescriptorOpener.UriEntry entry = new FileDescriptorOpener.UriEntry();
            entry.uri = uri;
            entry.name = filename;
            // Keyed by s2, which depends only on the ticket, so with an unchanged ticket each call
            // replaces the previous entry.
            registerEntry(s2, entry);
        	newUri=tempUri;
			LogHelper.verbose(TAG, "rewritten URL path" + newUri.toString());
        }
		return newUri;
	}
	
	
	private static void registerEntry(String s2,FileDescriptorOpener.UriEntry entry) {
		// Clears every entry once more than 20 are held, so the map never exceeds 21.
		if (FileDescriptorOpener.entries.size() > 20) FileDescriptorOpener.entries.clear();
		FileDescriptorOpener.entries.put(s2, entry);
	}
    public static boolean isLocalProxyError(SslError error) {
        Uri url = Uri.parse(error.getUrl());
        int port = url.getPort();
        String host = url.getHost();
        // Matches errors whose URL points at the loopback host and this proxy's current port.
        if (port == ProxyServerManager.getPort() && "127.0.0.1".equals(host)) return true;
        return false;
    }

    public static boolean handleLoadError(Context ctx, int loadErrorType, int errorCode) {
        if (loadErrorType == 1 && (errorCode == -1004 || errorCode == -1005)) {
            //retry with plain socket
            if (!ProxyServer.retryPending && !ProxyServer.usePlainSocket) {
                ProxyServer.usePlainSocket = true;
                // start does nothing while a port is recorded, so -1 is needed for a later start
                // to build the new plain server.
                ProxyServerManager.setPort(-1);
                MediaInitializer.initialize(ctx, ProxyConfig.getInstance(ctx).getProvider());
                return true;
            }
        }
        return false;
    }
}
