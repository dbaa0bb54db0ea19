/*
 * Wraps an accepted client socket with no prefetched bytes and controls the stream it last handed
 * out. getInputStream must run before cancelRead, startRead or closeStream, since they use that
 * stream.
 */
package com.pelvaro.mvpn.mitm;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import com.pelvaro.mvpn.cert.Logger2;

public class ClientSocket extends DelegatingSocket {

    private static Logger2 logger = Logger2.getInstance();

    private ClientConnectionStream clientStream;

    ClientSocket(Socket s) {
        super(s, null, 0);
    }

    public void cancelRead() {
        clientStream.cancelRead();
    }

    public void startRead(Socket serverSocket) {
        clientStream.startRead(serverSocket);
    }

    public void closeStream() {
        // Marked first so that a background read failing from here on does not close the socket
        // given to startRead.
        clientStream.markClosing();
        try {
            clientStream.close();
        } catch (IOException e) {
            logger.errorWithThrowable("MVPN-MITM-ClientSockt", "IOException", e);
        }
    }

    public InputStream getInputStream() throws IOException {
        clientStream = new ClientConnectionStream(super.getInputStream());
        return clientStream;
    }

}
