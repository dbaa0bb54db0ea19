/*
 * An SSLSocketFactory that reaches a target through a SOCKS tunnel carried over TLS.
 * createSocket(String, int) opens a TLS socket to the host and port given to the constructor.
 * Through static socket helpers it applies a 30000 ms timeout and keep-alive, then runs
 * SocksClient's CONNECT for the requested target. Depending on the exchange flag it returns that
 * socket or wraps it in a SecureSocket for the target, and a socket that fails during setup or
 * negotiation is closed before the error propagates.
 */
package com.pelvaro.socks;

import com.pelvaro.http.auth.ClientKeyManager;
import com.pelvaro.http.trust.TrustAllManager;
import com.pelvaro.http.ssl.Log2;
import com.pelvaro.http.ssl.SecureSocket;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.commons.io.IOUtils;

public class SocksSocketFactory extends SSLSocketFactory
{

    private int              port;

    private String           host;

    private SSLContext       sslContext;

    private boolean          exchange;
    
    private final String user;
    
    private String protocol;
    
    private ClientKeyManager keyManager;

    public SocksSocketFactory(String host, int port,String user,String protocol, boolean acceptAnyCert,
            TrustManager trustManager, boolean exchange)
    {
        super();
        this.host = host;
        this.port = port;
        this.user = user;
        this.protocol = protocol;
        this.exchange = exchange;
        try
        {
            sslContext = SSLContext.getInstance(protocol);
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        } 
        
        TrustManager[] trustManagers = null;
        // An explicit trust manager takes precedence over acceptAnyCert; with neither,
        // trustManagers stays null and no trust managers of its own are passed.
        if (trustManager != null)
        {                
            // Use provided TrustManager
            trustManagers = new TrustManager[] { trustManager };
        }
        else
        {
            if (acceptAnyCert)
            {
                //trust all certs even self-signed
                trustManagers = new TrustManager[] { new TrustAllManager() };
            }
        }
        
        try
        {    
			// The ClientKeyManager made here is the one getKeyManager hands out, so callers reach
			// the same instance given to the context.
			keyManager = new ClientKeyManager();
			citrix.javax.net.ssl.SSLContext.init(sslContext, new KeyManager[]{keyManager}, trustManagers, null);
        }
        catch (KeyManagementException e)
        {
            e.printStackTrace();
        }
        
    }

    @Override
    public String[] getDefaultCipherSuites()
    {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites()
    {
        return new String[0];
    }
    
    
    @Override
    public Socket createSocket(String host2, int port2) throws IOException
    {
        //createSSLSocket in CCB
        SSLSocketFactory factory = sslContext.getSocketFactory();
  
		SSLSocket socket = null;
		try {
			// The TLS connection always goes to the constructor's host and port, not to host2 and
			// port2, which only name the tunnel target.
			socket = (SSLSocket) citrix.javax.net.ssl.SSLSocketFactory.createSocket(factory,
	                host, port);
		} catch(IOException e) {
			Log2.info("Exception in AG Socket connect, " + e.toString());
			// Connect failures are wrapped as ProxyException with the original exception as the
			// cause.
			throw new ProxyException("PRXY_CONNECTION_ERROR", e, null);
		}
        if (Log2.enabled)
        {
		    Log2.debug("Connected to AG");
        }
        
        try
        {
            citrix.java.net.Socket.setSoTimeout(socket, 30000);

            citrix.java.net.Socket.setKeepAlive(socket, true);
            
            //SOCKS negotiate
            final HostPort target = new HostPort(host2, port2);
            // SocksClient keeps the proxy address, while target carries host2:port2 into the
            // connect request.
            final SocksClient socksClient = new SocksClient(new HostPort(host, port), user);
            
            // The cast holds because SocksClient.connect returns the socket it was given.
            socket = (SSLSocket)socksClient.connect(socket, target);
        }
        catch (IOException | RuntimeException e)
        {
            // Closing here keeps a half-negotiated connection from leaking, and the original
            // exception is rethrown unchanged.
            IOUtils.closeQuietly(socket);
            throw e;
        }
        if (Log2.enabled)
        {
          Log2.debug("Socks handshake completed");
        }
        //delegate to javax, SSLHandshake Direclty on the SOCKS connection
        if (!exchange)
            return socket; 
        else //renegotiate upon  the current socket
        {
            // SecureSocket is built on the already tunnelled socket with the target's name, its
            // port and the same protocol string.
            final SecureSocket secureSocket = new SecureSocket(socket, host2, port2,this.protocol);
            if (Log2.enabled)
            {
              Log2.debug("Exchange connection established");
            }
            
            return secureSocket;
        }
    }

    @Override
    public Socket createSocket(String s, int i, InetAddress inetAddress, int i1)
        throws IOException, UnknownHostException
    {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i) throws IOException
    {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress1, int i1)
        throws IOException
    {
        return null;
    }

    @Override
    public Socket createSocket(Socket socket, String s, int i, boolean b) throws IOException
    {
        return null;
    }
    
    public ClientKeyManager getKeyManager()
    {
    	return keyManager;
    }
}
