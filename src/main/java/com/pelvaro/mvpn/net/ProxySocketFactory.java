package com.pelvaro.mvpn.net;

import com.pelvaro.mvpn.gateway.ConnectionParams;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.SocketFactory;

/**
 * The "AG" route's socket factory: whatever host is asked for, the socket goes to the gateway that
 * ConnectionParams holds (port 443 when it names none), made by the wrapped factory.
 */
public class ProxySocketFactory extends SocketFactory {
    private final SocketFactory socketFactory;

    public ProxySocketFactory(SocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    private Socket createGatewaySocket() throws IOException {
        InetSocketAddress gateway = ConnectionParams.getInstance().getGatewayAddress();
        int port = gateway.getPort() <= 0 ? 443 : gateway.getPort();
        return socketFactory.createSocket(gateway.getHostString(), port);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return createGatewaySocket();
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return createGatewaySocket();
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return createGatewaySocket();
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return createGatewaySocket();
    }
}
