/*
 * Carries sync-service status reports across processes as binder calls. The Stub is the receiving
 * side: it unpacks each incoming parcel and calls the matching abstract method. asInterface gives
 * a caller the Stub itself when it lives in the same process, or otherwise a Proxy that writes the
 * token and arguments into a parcel and sends it one-way. Each Proxy method and its onTransact
 * case must write and read the same fields in the same order, or the values arrive shifted.
 */
package com.pelvaro.emailcommon.account;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * How the sync service tells the mail app about its work: a mailbox's sync status, an
 * attachment's download status and progress, a message's send status, and an account whose sync must stop. Binder
 * interface in the form of IEmailService (Stub on the app's side, Proxy on the service's).
 */
public interface IEmailServiceCallback extends IInterface {
    /**
     * The token that every Proxy call writes first and onTransact checks; both sides must use the
     * same string.
     */
    String DESCRIPTOR = "com.pelvaro.emailcommon.service.IEmailServiceCallback";

    void notifyStatus(long mailboxId, int status, int progress) throws RemoteException;

    void onAttachmentStatus(long messageId, long attachmentId, int status, int progress) throws RemoteException;

    void cancelAccountSync(long accountId) throws RemoteException;

    void sendMessageStatus(long accountId, long messageId, String subject, int status, int progress)
            throws RemoteException;

    abstract class Stub extends Binder implements IEmailServiceCallback {
        /**
         * Codes follow the declaration order from FIRST_CALL_TRANSACTION and are shared by Proxy
         * and Stub, so the two always agree within this file.
         */
        static final int TRANSACTION_notifyStatus = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onAttachmentStatus = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_cancelAccountSync = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_sendMessageStatus = IBinder.FIRST_CALL_TRANSACTION + 3;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface on this binder return this
            // object.
            attachInterface(this, DESCRIPTOR);
        }

        public static IEmailServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // In the same process the local object is returned, so calls are plain method calls
            // with no parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IEmailServiceCallback) {
                return (IEmailServiceCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case reads in the Proxy's order. For example, onAttachmentStatus reads long,
            // long, int, int as message id, attachment id, status and progress.
            switch (code) {
                case TRANSACTION_notifyStatus:
                    // enforceInterface rejects a parcel whose token is not DESCRIPTOR before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    notifyStatus(data.readLong(), data.readInt(), data.readInt());
                    // Nothing is written to reply, because the Proxy sends one-way calls that take
                    // no reply.
                    return true;
                case TRANSACTION_onAttachmentStatus:
                    data.enforceInterface(DESCRIPTOR);
                    onAttachmentStatus(data.readLong(), data.readLong(), data.readInt(), data.readInt());
                    return true;
                case TRANSACTION_cancelAccountSync:
                    data.enforceInterface(DESCRIPTOR);
                    cancelAccountSync(data.readLong());
                    return true;
                case TRANSACTION_sendMessageStatus:
                    data.enforceInterface(DESCRIPTOR);
                    sendMessageStatus(data.readLong(), data.readLong(), data.readString(), data.readInt(), data.readInt());
                    return true;
                // Answers the binder's request for the interface name with the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes go to the Binder default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /** Calls a callback in another process; the calls don't wait for the other side. */
        private static class Proxy implements IEmailServiceCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void send(int code, Parcel data) throws RemoteException {
                try {
                    // FLAG_ONEWAY with a null reply makes transact return without waiting, so the
                    // caller learns nothing of how the callback ran.
                    remote.transact(code, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    // The parcel is recycled even when transact throws, so callers must not use
                    // data after calling send.
                    data.recycle();
                }
            }

            @Override
            public void notifyStatus(long mailboxId, int status, int progress) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(mailboxId);
                data.writeInt(status);
                data.writeInt(progress);
                send(TRANSACTION_notifyStatus, data);
            }

            @Override
            public void onAttachmentStatus(long messageId, long attachmentId, int status, int progress)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(messageId);
                data.writeLong(attachmentId);
                data.writeInt(status);
                data.writeInt(progress);
                send(TRANSACTION_onAttachmentStatus, data);
            }

            @Override
            public void cancelAccountSync(long accountId) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(accountId);
                send(TRANSACTION_cancelAccountSync, data);
            }

            @Override
            public void sendMessageStatus(long accountId, long messageId, String subject, int status, int progress)
                    throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeLong(accountId);
                data.writeLong(messageId);
                // writeString also carries null, so a missing subject arrives as null from
                // readString.
                data.writeString(subject);
                data.writeInt(status);
                data.writeInt(progress);
                send(TRANSACTION_sendMessageStatus, data);
            }
        }
    }
}
