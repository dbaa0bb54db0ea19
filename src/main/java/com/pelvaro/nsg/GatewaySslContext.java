/*
 * Opens a single TLS 1.2 connection to the gateway when the object is constructed, and exposes its
 * streams until close is called. The constructor builds the SSLContext from the user-accepted
 * trust managers and connects a plain socket to the configured gateway address. It then layers TLS
 * over that socket under the host parsed from the gateway FQDN, enables HTTPS host name checking
 * and completes the handshake before taking the streams. Any setup failure is logged and leaves
 * both streams null, so callers must check the getters for null.
 */
package com.pelvaro.nsg;

import com.pelvaro.mdx.plugins.Logging;
import com.pelvaro.mdx.plugins.Networking;
import com.pelvaro.mdx.plugins.NetworkingPlugin;
import com.pelvaro.nsg.config.NsgConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

/**
 * This class will create an SSLContext and will handle read and write to the nsg
 * server through the ssl socket
 */
public class GatewaySslContext
{
    private SSLContext sslContext;
    /**
     * Stays null if the raw socket or the TLS layer cannot be created, and in that case the
     * getters skip their shutdown checks.
     */
    private SSLSocket socket;
    private OutputStream outStream;
    private InputStream inStream;

    public GatewaySslContext() {
        try {
            sslContext = SSLContext.getInstance("TLSv1.2");
            TrustManager[] trustManager = NetworkingPlugin.getUserAcceptedTrustManagers();
            NsgConfig config = Networking.getNSGConfig();

            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // lets the provider choose its default source.
            sslContext.init(null, trustManager, null);

            // The value of getVersion() is passed as the socket's port argument. The socket goes to
            // the gateway's resolved address, and TLS runs over it for the gateway's host name.
            String gatewayHost = URI.create(Networking.getGatewayFQDN()).getHost();
            Socket raw = new Socket(config.getGateway(), config.getVersion());
            // With autoClose set to true, closing this TLS socket also closes raw, so close only
            // has to release the outer socket.
            socket = (SSLSocket)sslContext.getSocketFactory().createSocket(raw, gatewayHost,
                    config.getVersion(), true);

            // The gateway host name is checked against the server certificate during the handshake.
            SSLParameters sslParams = socket.getSSLParameters();
            sslParams.setEndpointIdentificationAlgorithm("HTTPS");
            socket.setSSLParameters(sslParams);

            // Forcing the handshake here means certificate or host name errors are thrown inside
            // this constructor's catch, not on the first read or write.
            socket.startHandshake();

            outStream = socket.getOutputStream();
            inStream = socket.getInputStream();

         } catch (Exception e) {
            Logging.getPlugin().Error("GatewaySSLContext", "Error initializing SSLContext: ", e);
            outStream = null;
            inStream = null;
        }
    }


    public void close()
    {
        // Each resource is closed in its own try, so a failure on one stream still lets the other
        // stream and the socket be released.
        try
        {
            if(outStream!=null)
                outStream.close();
        }
        catch (IOException e)
        {
            Logging.getPlugin().Error("GatewaySSLContext", "Error closing outStream: " + e.getMessage());
        }

        try
        {
            if(inStream!=null)
                inStream.close();
        }
        catch (IOException e)
        {
            Logging.getPlugin().Error("GatewaySSLContext", "Error closing inStream: " + e.getMessage());
        }

        try
        {
            if(socket!=null)
                socket.close();
        }
        catch (IOException e)
        {
            Logging.getPlugin().Error("GatewaySSLContext", "Error closing SSLSocket: " + e.getMessage());
        }

    }

    public InputStream getInputStream()
    {
        // Returns null once input has been shut down, even if inStream is still set. When socket
        // is null, the stored stream, which may itself be null, is returned unchanged.
        if( ( socket!=null) && socket.isInputShutdown() )
        {
            Logging.getPlugin().Error("GatewaySSLContext", "Client is trying to read data after shutting down input stream");
            return null;
        }
        else
            return inStream;
    }

    public OutputStream getOutputStream()
    {
        if((socket!=null) && socket.isOutputShutdown())
        {
            Logging.getPlugin().Error("GatewaySSLContext", "Client is trying to send data after shutting down output stream");
            return null;
        }
        else
            return outStream;
    }

}
