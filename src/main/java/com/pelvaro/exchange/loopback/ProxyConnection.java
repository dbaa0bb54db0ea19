/*
 * Pairs a client socket with a gateway socket and relays bytes both ways through two ProxyWorker
 * tasks submitted to the caller's executor. Each worker calls onWorkerDone when it stops. In
 * graceful mode the sockets close only after both workers finish; otherwise the first worker to
 * finish closes both.
 */
package com.pelvaro.exchange.loopback;

import com.pelvaro.emailcommon.utility.NetUtils;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

public class ProxyConnection {
    private Socket clientSocket;

    private Socket agSocket;

    private ProxyWorker clientToAg;

    private ProxyWorker agToClient;

    private boolean graceful;

    @SuppressWarnings("unused")
    private ProxyConnection() {
    }

    ProxyConnection(Socket client, Socket agSocket, boolean graceful) {
        this.graceful = graceful;
        this.clientSocket = client;
        this.agSocket = agSocket;
        clientToAg = new ProxyWorker(this, client, agSocket, "ClientToAG");
        agToClient = new ProxyWorker(this, agSocket, client, "AGToClient");

    }

    public void start(ExecutorService executorService) {
        executorService.submit(clientToAg);
        executorService.submit(agToClient);
    }

    /**
     * Synchronized so two workers finishing together cannot both close; closeSockets nulls the
     * fields, so a second close finds nothing to do.
     */
    synchronized public void onWorkerDone() {
        if (!graceful ||
                (clientToAg.isFinished() && agToClient.isFinished())) {
            closeSockets();
        }
    }

    private void closeSockets() {
        int clientPort = -1;
        try {
            if (clientSocket != null) {
                // The port is read before close so that it can be released through NetUtils
                // afterwards.
                clientPort = citrix.java.net.Socket.getPort(clientSocket);
                citrix.java.net.Socket.close(clientSocket);
                clientSocket = null;
            }
        } catch (IOException ignored) {
        }

        try {
            if (agSocket != null) {
                citrix.java.net.Socket.close(agSocket);
                agSocket = null;
            }
        } catch (IOException ignored) {
        }

        if (clientPort != -1) {
            // In non-graceful mode the closing thread sleeps 20 seconds before releasing the port.
            // It still holds this object's lock then, so the other worker's onWorkerDone waits.
            if (!graceful) {
                try {
                    Thread.sleep(20000);
                } catch (InterruptedException e) {
                }
            }

            NetUtils.closePort(clientPort);
        }
    }
}
