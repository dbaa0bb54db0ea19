package com.pelvaro.MAM.Android.AuthSSO.MITM;

/** Runs the loopback listener of a proxy that is not in legacy mode, beside the proxy's own accept loop. */
class ProxyStarter implements Runnable {
    private final MitmProxy2 proxy;

    ProxyStarter(MitmProxy2 proxy) {
        this.proxy = proxy;
    }

    @Override
    public void run() {
        proxy.socketHandler.run();
    }
}
