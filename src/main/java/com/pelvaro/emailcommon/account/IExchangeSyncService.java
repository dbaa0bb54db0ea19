package com.pelvaro.emailcommon.account;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What the Exchange adapter service offers the clients that bind it: its version, a callback for
 * sync progress, and turning an account's sync (mail, notes, tasks) on and off. Plain binder
 * interface: the Stub is the service's side, handed out from onBind and found again in this
 * process through queryLocalInterface.
 */
public interface IExchangeSyncService extends IInterface {
    String DESCRIPTOR = "com.pelvaro.emailcommon.account.IExchangeSyncService";

    int getVersion() throws RemoteException;

    void registerCallback(IEmailServiceCallback callback) throws RemoteException;

    void setAccountSync(long accountId, boolean enable) throws RemoteException;

    void syncAccount(long accountId) throws RemoteException;

    void setSyncMode(int mode) throws RemoteException;

    void enableNotesSync(long accountId) throws RemoteException;

    void enableTasksSync(long accountId) throws RemoteException;

    void disableTasksSync(long accountId) throws RemoteException;

    abstract class Stub extends Binder implements IExchangeSyncService {

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
