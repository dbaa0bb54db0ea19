/*
 * Handles one proxied HTTP request per call to handle. It sanitizes the request, works out the
 * target host and port from the request URI resolved against the remoteHost and remotePort context
 * attributes or from the Host header, opens or reuses the MitmConnection stored in the context
 * under wrappedSocket, lets that connection rewrite the request, and forwards it through a
 * processor set up by addInterceptors. While the target answers with a CustomPKOpChallengeResponse
 * header the request is resent with that value in its Authorization header; the final status,
 * headers and entity are copied onto the client response. A KerberosAuthException makes the
 * connection worker reconnect to the configured host in AG mode and run handle again.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import com.pelvaro.mvpn.mitm.KerberosAuthException;

import android.content.Context;
import android.text.TextUtils;

import com.pelvaro.MAM.Android.AuthSSO.certsupport.HttpLogUtils;
import com.pelvaro.MAM.Android.AuthSSO.pki.MdxLogger;
import com.pelvaro.MAM.Android.AuthSSO.proxy.Helper;
import com.pelvaro.MAM.Android.AuthSSO.rewritemode.ConnectionParams;

import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class ProxyRequestHandler extends InterceptorConfigurer implements HttpRequestHandler {

  private static MdxLogger logger = MdxLogger.getInstance();
  private final ConnectionReuseStrategy reuseStrategy;
  private final HttpParams params;
  private ConnectionFactory socketFactory;
  private Context context;
  private String proxyHost;

  public ProxyRequestHandler(ConnectionReuseStrategy reuseStrategy, Context appContext,
      ConnectionFactory factory, String proxyRouting) {
    params = new BasicHttpParams();
    params.setIntParameter(CoreConnectionPNames.SO_TIMEOUT, 30000)
    .setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8192)
    .setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
    .setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
    .setParameter(CoreProtocolPNames.ORIGIN_SERVER, "Proxy/1.1");
    this.reuseStrategy = reuseStrategy;
    this.context = appContext;
    this.socketFactory = factory;
    this.proxyHost = proxyRouting;
  }

  /**
   * Reuse depends only on whether the stored connection is open, not on its host or port, so a
   * context keeps one connection across requests until it closes.
   */
  public MitmConnection openConnection(HttpContext context,  String remoteHost, int remotePort)
    throws HttpException, IOException {
    MitmConnection wrappedSocket = (MitmConnection) context.getAttribute("wrappedSocket");
    if ( wrappedSocket == null || !wrappedSocket.isOpen() ) {
      //use MitmConnection
      try {
        // On failure the exception is logged and rethrown, and the context attribute stays as it
        // was.
        wrappedSocket = socketFactory.createConnection(proxyHost, remoteHost, remotePort, context);
      } catch (SSLException ex) {
        logger.debug("MDX-MITM-HttpHandler", remoteHost + " throws SSLException:" + ex.getLocalizedMessage());
        throw ex;
      } catch (UnknownHostException ex) {
        logger.error("MDX-MITM-HttpHandler", "UnknownHostException", ex);
        throw ex;
      } catch (IOException ex) {
        logger.error("MDX-MITM-HttpHandler", ex.getLocalizedMessage());
        throw ex;
      }
      //keep track of current open one
      context.setAttribute("wrappedSocket", wrappedSocket);
      logger.debug("MDX-MITM-HttpHandler",  "Outgoing connection to " +
          wrappedSocket.getClientSocket().getInetAddress());
      // The context must carry mitmsocket here, since it is dereferenced for logging.
      Socket incomingSocket = (Socket) context.getAttribute("mitmsocket");
      logger.debug("MDX-MITM-HttpHandler",  "httpOpen " + incomingSocket.toString());
    }
    return wrappedSocket;
  }

  @Override
  public void handle(HttpRequest request, HttpResponse response, HttpContext context)
    throws HttpException, IOException {
    //reset (sanitize) request
    Helper.sanitizeRequest(request);
    try {
      String defaultScheme = "http";
      String host = null;
      String remoteHost = (String) context.getAttribute("remoteHost");
      Integer remotePort = (Integer) context.getAttribute("remotePort");
      int port = 80;
      // Defaults to 80 when no remote port was recorded; the base URL is then built from scheme
      // http, remoteHost and "80".
      if (remotePort == null) remotePort = port;
      String base = UrlNormalizer.buildUrl(defaultScheme, remoteHost, remotePort.toString());
      URI uri = UrlNormalizer.parseUri(request.getRequestLine().getUri(), base);
      logger.info("MDX-MITM-HttpHandler", " uri post sanity : "
          + (uri == null ? " null " : uri));
      if (uri != null) {
        // -1 means the URI names no port, so 80 is used.
        port = uri.getPort() == -1 ? 80 : uri.getPort();
        host = uri.getHost();
        if (host == null) {
          // Host header fallback: "h:8081" gives host h and port 8081, while "h" keeps the port
          // from the URI or 80; the request must then carry a HOST header.
          String hostName = request.getFirstHeader("HOST").getValue();
          String[] toks = hostName.split(":");
          host = toks[0];
          if (toks.length > 1) {
            port = Integer.parseInt(toks[1]);
          }
        }
      }
      if (host == null) {
        logger.error("MDX-MITM-HttpHandler", "Host is null, unable to proceed.");
	    return;
      }
      MitmConnection wrappedSocket = openConnection(context, host, port);
      // The connection may rewrite the request for its mode; null means it cannot be sent.
      HttpRequest sendRequest = wrappedSocket.handleRequest(request, defaultScheme, host,
          Integer.toString(port), ConnectionParams.getInstance(), context, this.context);
      if (sendRequest == null) {
        logger.error("MDX-MITM-HttpHandler", "SendRequest is null, unable to proceed.");
        return;
      }
      HttpResponse targetResponse = forwardRequest(sendRequest, response, context, host, port);
      if (targetResponse == null) return;
      Header hResponse = targetResponse.getFirstHeader("CustomPKOpChallengeResponse");
      // KerberosChallengeInterceptor adds this header when it can answer a 401 challenge; each
      // pass resends the same request with the new Authorization value and stops once a response
      // lacks the header or it is empty.
      while (hResponse != null && !TextUtils.isEmpty(hResponse.getValue())) {
        // replace with customPKOP
        sendRequest.setHeader("Authorization", "CitrixPKOp" + " "
            + hResponse.getValue());
        // consume response if needed
        HttpEntity entity = targetResponse.getEntity();
        // The body is drained so the connection can carry the resend.
        if (entity != null) {
          entity.consumeContent();
        }
        targetResponse = forwardRequest(sendRequest, response, context, host, port);
        if (targetResponse == null) return;
        hResponse = targetResponse.getFirstHeader("CustomPKOpChallengeResponse");
      }
      if (targetResponse != null) {
        Header[] redirects = targetResponse.getHeaders("Location");
        String locnHdr = null;
        if (redirects != null) {
          for (Header redirect : redirects) {
            int idx = redirect.getValue().indexOf("&SID=");
            if (idx >= 0) {
              locnHdr = redirect.getValue().substring(idx + "&SID=".length());
              // set cookie programmatically
              String cookieStr = String.format("ACNODEID=%s; Path=/; HttpOnly; Secure", locnHdr);
              logger.debug("MDX-MITM-HttpHandler", "Inserting Set-Cookie for ACNODEID: " + locnHdr);
              targetResponse.addHeader("Set-Cookie", cookieStr);
              break;
            }
          }
        }
        HttpLogUtils.logResponse(targetResponse);
        response.setStatusLine(targetResponse.getStatusLine());

        // setHeaders replaces all client response headers with the target's, including the added
        // Set-Cookie; the entity is handed over without its content being read here.
        response.setHeaders(targetResponse.getAllHeaders());
        response.setEntity(targetResponse.getEntity());
      } else {
	      logger.error("MDX-MITM-HttpHandler", "targetResponse is null");
      }
      // Reuse is decided on the rebuilt client response and stored for the caller to read.
      context.setAttribute("keepalive", reuseStrategy.keepAlive(response, context));
    } catch (KerberosAuthException e) {
      logger.debug("MDX-MITM-HttpHandler", "KerberosAuthException caught.Resend the request using SB");
      MitmHttpServer.ConnectionWorker worker = (MitmHttpServer.ConnectionWorker)context.getAttribute("worker");
      String host = ConnectionParams.getInstance().getHttpHost().getHostName();
      Integer port = ConnectionParams.getInstance().getHttpHost().getPort();
      // -1 means the configured host has no explicit port, so 443 is used.
      if ( port == -1  ) port = 443;
      // The worker context attribute must be set; only when the reconnect succeeds is the whole
      // request handled again on the new connection.
      if ( worker.connectTarget(context, host, port, "AG") ) {
          handle(request, response, context);
      }
      return;
    }
  }

  private HttpResponse forwardRequest(HttpRequest sendRequest, HttpResponse response,
      HttpContext context, String host, int port) throws HttpException, IOException {
    HttpResponse targetResponse  = null;
    MitmConnection wrappedSocket = (MitmConnection) context.getAttribute("wrappedSocket");
    try {
      // A fresh processor and context per call: the interceptors see only the modeSwitching and
      // wrappedSocket attributes copied from the handler's context.
      BasicHttpProcessor httpproc = new BasicHttpProcessor();
      HttpContext tempContext = new BasicHttpContext();
      Boolean isModeSwitchingAttempt = (Boolean)context.getAttribute("modeSwitching");
      tempContext.setAttribute("modeSwitching", isModeSwitchingAttempt); 
      MitmConnection con = (MitmConnection) context.getAttribute("wrappedSocket");
      // set necessary context info as needed
      tempContext.setAttribute("wrappedSocket", con);
      addInterceptors(context, con, isModeSwitchingAttempt, httpproc, this.context);
      // Exceptions thrown by interceptors, such as KerberosAuthException, are not caught here;
      // only UnknownHostException is logged before being rethrown.
      targetResponse = wrappedSocket.executeRequest(sendRequest, httpproc, tempContext);
    } catch (UnknownHostException ex) {
	    logger.error("MDX-MITM-HttpHandler", ex.getLocalizedMessage(), ex);
	    throw ex;
    }
    return targetResponse;
  }

}
