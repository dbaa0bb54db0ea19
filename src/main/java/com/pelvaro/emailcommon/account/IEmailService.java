/*
 * Defines the Binder IPC contract for an email service and both ends of it: Stub receives numbered
 * transactions, unpacks the arguments and calls the abstract methods that a service subclass
 * implements, while Proxy2 packs each call into a Parcel and sends it through a remote IBinder.
 * asInterface picks the route: a binder in the same process is returned as the object itself, and
 * any other binder is wrapped in a Proxy2. Each call is matched by its transaction code (1 to 23),
 * and the proxy must write arguments in exactly the order the stub reads them. Calls that return
 * data, plus registerCallback, sendMail and deleteAccount, wait for a reply; the rest are sent
 * one-way and return at once. When transact reports failure, a proxy can pass the call to a static
 * default implementation shared by all proxies.
 */
package com.pelvaro.emailcommon.account;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.pelvaro.emailcommon.provider.HostAuth;

/**
 * The public interface for talking to a remote email service.
 */
public interface IEmailService extends IInterface {

    /**
     * Server-side base class: a service subclasses it and implements the interface methods, and
     * the same object acts as the Binder that clients reach, so its transactions end up in
     * onTransact below.
     */
    abstract class Stub extends Binder implements IEmailService {

        public Stub() {
            // Registers this object under the descriptor string, so that queryLocalInterface in
            // asInterface can return it directly to callers in the same process instead of routing
            // them through Parcels.
            attachInterface( this , "com.pelvaro.emailcommon.service.IEmailService");
        }

        /**
         * Turns a raw binder into an IEmailService: null gives null, a same-process Stub is cast
         * and returned as is, and anything else is wrapped in a Proxy2 that marshals every call.
         * For example, a binder from a bound service in another process yields a new Proxy2 around
         * it.
         */
        public static IEmailService asInterface(IBinder obj){
            if(obj == null){
                return null;
            }
            // The descriptor here must equal the one passed to attachInterface; if they differed,
            // in-process callers would get a proxy and pay for parceling.
            IInterface iin = obj.queryLocalInterface("com.pelvaro.emailcommon.service.IEmailService");
            if (iin != null && iin instanceof IEmailService)
                return (IEmailService)iin;
            return new Proxy2(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case checks the interface token, reads arguments in the order the matching
            // Proxy2 method wrote them and calls the implementation. Only two-way calls write a
            // reply, which holds a no-exception marker and then any result.
            switch (code){
                case INTERFACE_TRANSACTION:
                    // Answers the standard descriptor query without enforceInterface, because the
                    // caller uses this transaction to find out which interface the binder speaks.
                    reply.writeString( "com.pelvaro.emailcommon.service.IEmailService" );
                    return true;
                case TRANSACTION_fetchSettings:
                    // Throws if the caller did not write this interface's token first; every proxy
                    // method writes it, so a token mismatch means the binder belongs to a
                    // different interface.
                    data.enforceInterface("com.pelvaro.emailcommon.service.IEmailService");
                    // A HostAuth argument is preceded by an int presence flag: nonzero means a
                    // HostAuth follows and is rebuilt through its CREATOR, and 0 means the
                    // implementation receives null. For example, a proxy call with a null HostAuth
                    // writes 0, so nothing else is read here.
                    Bundle b = this.fetchSettings((data.readInt() != 0) ? HostAuth.CREATOR.createFromParcel(data) : null);
                    // The no-exception marker must come before the result, because the proxy calls
                    // readException before reading anything else.
                    reply.writeNoException();
                    if ((b!=null)) {
                        reply.writeInt(1);
                        // The Bundle result uses the same presence-flag scheme: 1 and then the
                        // Bundle, or 0 for null. Flag 1 passed to writeToParcel is
                        // PARCELABLE_WRITE_RETURN_VALUE, marking the object as a return value.
                        b.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_fetchStatus:
                    data.enforceInterface("com.pelvaro.emailcommon.service.IEmailService");
                    Bundle b2 = this.fetchStatus((data.readInt() != 0) ? HostAuth.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    if ((b2!=null)) {
                        reply.writeInt(1);
                        b2.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_setSyncEnabled:
                    data.enforceInterface("com.pelvaro.emailcommon.service.IEmailService");
                    // Reads the account id and then an int that is true when nonzero. No reply is
                    // written because the proxy sends this call one-way with no reply Parcel.
                    this.setSyncEnabled(data.readLong(),(data.readInt() !=0));
                    return true;
                case TRANSACTION_loadMailbox:
                    data.enforceInterface("com.pelvaro.emailcommon.service.IEmailService");
                    this.loadMailbox(data.readLong());
                    return true;
                case TRANSACTION_startSync:
                    data.enforceInterface("com.pelvaro.emailcommon.service.IEmailService");
                    this.startSync(data.readLong());
                    return true;
                case TRANSACTION_setPushEnabled:
                    data.enforceInterface("com.pelvaro.emailcommon.service.IEmailService");
                    this.setPushEnabled(data.readLong(),(data.readInt() !=0));
                    return true;
                case TRANSACTION_stopSync:
                    data.enforceInterface("com.pelvaro.emailcommon.service.IEmailService");
                    this.stopSync(data.readLong());
                    return true;
                case TRANSACTION_validateAccount:
                    data.enforceInterface("com.pelvaro.emailcommon.service.IEmailService");
                    // The boolean result goes back as int 1 or 0, which the proxy turns back into
                    // a boolean by comparing with 0.
                    boolean result = this.validateAccount(data.readLong(),data.readString());
                    reply.writeNoException();
                    reply.writeInt(result?1:0);
                    return true;
                case TRANSACTION_checkMailbox:
                    data.enforceInterface("com.pelvaro.emailcommon.service.IEmailService");
                    boolean result2 = this.checkMailbox(data.readLong(),data.readString());
                    reply.writeNoException();
                    reply.writeInt(result2?1:0);
                    return true;
                case TRANSACTION_testCredentials:
                    data.enforceInterface("com.pelvaro.emailcommon.service.IEmailService");
                    boolean result3 = this.testCredentials(data.readLong(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(result3?1:0);
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface("com.pelvaro.emailcommon.service.IEmailService");
                    // The callback arrives as a strong binder and is wrapped by
                    // IEmailServiceCallback.Stub.asInterface, so the implementation gets a proxy
                    // to the caller's callback, or the object itself if it lives in this process.
                    this.registerCallback(IEmailServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    // Written even though the method returns nothing, because the proxy sends this
                    // call two-way and reads an exception marker from the reply.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setLogLevel:
                    data.enforceInterface("com.pelvaro.emailcommon.service.IEmailService");
                    // One-way call with only an int argument; the level is passed on unchanged and
                    // nothing is written back.
                    this.setLogLevel(data.readInt());
                    return true;
                case TRANSACTION_cancelSync:
                    data.enforceInterface("com.pelvaro.emailcommon.service.IEmailService");
                    this.cancelSync(data.readLong());
                    return true;
                case TRANSACTION_fetchSettingsFor:
                    data.enforceInterface("com.pelvaro.emailcommon.service.IEmailService");
                    // Reads the presence flag and the optional HostAuth before the protocol
                    // string, matching the proxy's write order. Reading the string first would
                    // take the flag's bytes as string data.
                    Bundle b3 = this.fetchSettingsFor((data.readInt() != 0) ? HostAuth.CREATOR.createFromParcel(data) : null,data.readString() );
                    reply.writeNoException();
                    if ((b3!=null)) {
                        reply.writeInt(1);
                        b3.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_sendMail:
                    data.enforceInterface("com.pelvaro.emailcommon.service.IEmailService");
                    // Although sendMail returns nothing, the reply marker makes the proxy block
                    // until the implementation finishes, and lets an exception it raises reach the
                    // caller.
                    this.sendMail(data.readLong());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getUnreadCount:
                    data.enforceInterface("com.pelvaro.emailcommon.service.IEmailService");
                    // No arguments follow the token; the count is written as a plain int with no
                    // presence flag.
                    int _reulst = this.getUnreadCount();
                    reply.writeNoException();
                    reply.writeInt(_reulst);
                    return true;
                case TRANSACTION_countMessages:
                    data.enforceInterface("com.pelvaro.emailcommon.service.IEmailService");
                    // The arguments are read in the order long, presence flag with an optional
                    // SearchParams, then long. This matches the order countMessages in Proxy2
                    // writes them.
                    int _result2 = this.countMessages(data.readLong(),
                            (data.readInt() !=0)? SearchParams.CREATOR.createFromParcel(data):null,
                            data.readLong());
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    return true;
                case TRANSACTION_fetchAttachment:
                    data.enforceInterface("com.pelvaro.emailcommon.service.IEmailService");
                    // Reads the long first and then the flagged optional
                    // RecipientsAvailabilityRequest, the order the proxy writes them.
                    RecipientInfoSource _result3 = this.fetchAttachment(data.readLong(),
                            (data.readInt())!= 0? RecipientsAvailabilityRequest.CREATOR.createFromParcel(data):null );
                    reply.writeNoException();
                    // A null result is sent as a lone 0 flag; otherwise flag 1 is followed by the
                    // object written as a return value.
                    if (_result3!=null){
                        reply.writeInt(1);
                        _result3.writeToParcel(reply,1);
                    }else
                        reply.writeInt(0);
                    return true;
                case TRANSACTION_deleteAccount:
                    data.enforceInterface("com.pelvaro.emailcommon.service.IEmailService");
                    // Two-way like sendMail, so the proxy waits for deletion to finish and sees
                    // any exception.
                    this.deleteAccount(data.readLong());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_shutdown:
                    data.enforceInterface("com.pelvaro.emailcommon.service.IEmailService");
                    // One-way with no arguments: the Parcel carries only the interface token.
                    this.shutdown();
                    return true;
                case TRANSACTION_refreshAccount:
                    data.enforceInterface("com.pelvaro.emailcommon.service.IEmailService");
                    this.refreshAccount(data.readLong());
                    return true;
                case TRANSACTION_cancelAll:
                    data.enforceInterface("com.pelvaro.emailcommon.service.IEmailService");
                    this.cancelAll();
                    return true;
                case TRANSACTION_moveMessage:
                    data.enforceInterface("com.pelvaro.emailcommon.service.IEmailService");
                    // The two longs are read in the proxy's write order: the message id first,
                    // then the destination mailbox id.
                    this.moveMessage(data.readLong(),data.readLong());
                    return true;
                default:
                    // Codes not handled here go to Binder.onTransact. When that returns false, the
                    // proxy's transact returns false and the proxy falls back to the default
                    // implementation.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Gives the fallback that proxies use when transact returns false. It stays null until
         * something assigns Proxy2.sDefaultImpl, and then two-way proxies read the reply as usual
         * while one-way proxies just return.
         */
        public static IEmailService getDefaultImpl(){
            return Proxy2.sDefaultImpl;
        }

        @Override
        public IBinder asBinder() {
            // The stub is its own binder, unlike Proxy2, which returns the remote binder it wraps.
            return this;
        }

        /**
         * Client-side implementation. Each method obtains Parcels, writes the interface token and
         * the arguments, calls transact with its literal code and recycles the Parcels in a
         * finally block, so they go back to the pool even when a call returns early or throws.
         */
        private static class Proxy2 implements IEmailService{
            /**
             * The remote endpoint every call is sent through; it is set once by the constructor
             * and returned by asBinder.
             */
            private IBinder mRemote;
            /**
             * Static, so one fallback is shared by every Proxy2 in the process. It is consulted
             * only when transact returns false.
             */
            public static IEmailService sDefaultImpl;

            Proxy2(IBinder remote){
                mRemote =remote;
            }

            public IBinder asBinder(){
                return mRemote;
            }

            @Override //fetchSettings [1]
            public Bundle fetchSettings(HostAuth mHostAuth) throws RemoteException {
                Bundle bundle = null;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.pelvaro.emailcommon.service.IEmailService");
                    if((mHostAuth!= null)) {
                        _data.writeInt(1);
                        mHostAuth.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean status = mRemote.transact(1, _data, _reply, 0);
                    // The fallback runs only when the transaction failed and a default exists.
                    // Otherwise the reply is read, and readException rethrows any exception the
                    // service recorded before the flag is read.
                    if(!status && IEmailService.Stub.getDefaultImpl() != null) {
                        return IEmailService.Stub.getDefaultImpl().fetchSettings(mHostAuth);
                    } else {
                        _reply.readException();

                        if((_reply.readInt()) != 0) {
                            // The cast keeps the declared Bundle type from the CREATOR; a flag of
                            // 0 leaves the result null.
                            bundle = (Bundle) Bundle.CREATOR.createFromParcel(_reply);
                        } else {
                            bundle = null;
                        }
                    }
                }   finally {
                    // The reply is recycled before the data Parcel. Neither may be touched after
                    // this, which is why the Bundle is fully read inside the try.
                    _reply.recycle();
                    _data.recycle();
                }

                return bundle;
            }

            @Override //fetchStatus [2]
            public Bundle fetchStatus(HostAuth mHostAuth) throws RemoteException {
                Bundle bundle = null;
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.pelvaro.emailcommon.service.IEmailService");
                    if((mHostAuth!= null)) {
                        _data.writeInt(1);
                        mHostAuth.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Same layout as fetchSettings but under code 2, so the stub routes it to
                    // fetchStatus; the two differ on the wire only in this code.
                    boolean status = mRemote.transact(2, _data, _reply, 0);
                    if(!status && IEmailService.Stub.getDefaultImpl() != null) {
                        return IEmailService.Stub.getDefaultImpl().fetchStatus(mHostAuth);
                    } else {
                        _reply.readException();
                        if((_reply.readInt()) != 0) {
                            bundle = (Bundle) Bundle.CREATOR.createFromParcel(_reply);
                        } else {
                            bundle = null;
                        }
                    }
                }   finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return bundle;
            }

            @Override //setSyncEnabled[3]
            public void setSyncEnabled(long mAccountId, boolean mEnabled) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.pelvaro.emailcommon.service.IEmailService");
                    _data.writeLong(mAccountId);
                    // The boolean goes out as 1 or 0; the stub maps any nonzero int back to true.
                    _data.writeInt(mEnabled ? 1 : 0);
                    boolean status = mRemote.transact(3, _data, null, 1);
                    // A successful send or a missing default ends the call; the finally block
                    // still recycles the data Parcel on either return.
                    if(status || IEmailService.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IEmailService.Stub.getDefaultImpl().setSyncEnabled(mAccountId, mEnabled);
                }   finally {
                    _data.recycle();
                }
            }

            @Override //loadMailbox [4]
            public void loadMailbox(long mAccountId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.pelvaro.emailcommon.service.IEmailService");
                    _data.writeLong(mAccountId);
                    boolean status = mRemote.transact(4, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if(status || IEmailService.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IEmailService.Stub.getDefaultImpl().loadMailbox(mAccountId);
                }   finally {
                    _data.recycle();
                }
            }

            @Override //startSync [5]
            public void startSync(long mAccountId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.pelvaro.emailcommon.service.IEmailService");
                    _data.writeLong(mAccountId);
                    boolean status = mRemote.transact(5, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if(status || IEmailService.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IEmailService.Stub.getDefaultImpl().startSync(mAccountId);
                }   finally {
                    _data.recycle();
                }
            }

            @Override //setPushEnabled [6]
            public void setPushEnabled(long mAccountId, boolean mEnabled) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.pelvaro.emailcommon.service.IEmailService");
                    _data.writeLong(mAccountId);
                    _data.writeInt(((mEnabled)?1:0));
                    boolean status = mRemote.transact(6, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if(status || IEmailService.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IEmailService.Stub.getDefaultImpl().setPushEnabled(mAccountId, mEnabled);
                }   finally {
                    _data.recycle();
                }
            }

            @Override //stopSync [7]
            public void stopSync(long mAccountId) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.pelvaro.emailcommon.service.IEmailService");
                    _data.writeLong(mAccountId);
                    boolean status = mRemote.transact(7, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if(status || IEmailService.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IEmailService.Stub.getDefaultImpl().stopSync(mAccountId);
                }   finally {
                    _data.recycle();
                }
            }

            //validateAccount[8]
            @Override public boolean validateAccount(long mHostAuthId, String protocol) throws RemoteException{
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply =  android.os.Parcel.obtain();
                // Assigned only after the reply is read. The fallback path returns directly, and a
                // rethrown service exception skips the return.
                boolean z;
                try {
                    _data.writeInterfaceToken("com.pelvaro.emailcommon.service.IEmailService");
                    _data.writeLong(mHostAuthId);
                    _data.writeString(protocol);
                    // When transact fails and no default is set, execution falls through to
                    // reading the reply as on success.
                    boolean status = mRemote.transact(8, _data, _reply, 0);
                    if(!status){
                        if(IEmailService.Stub.getDefaultImpl() != null) {
                            return IEmailService.Stub.getDefaultImpl().validateAccount(mHostAuthId,
                                    protocol);
                        }
                    }
                    _reply.readException();
                    z = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return z;
            }

             // checkMailbox [9]
            @Override public boolean checkMailbox(long mAccountId, String mailboxName) throws RemoteException{
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply =  android.os.Parcel.obtain();
                boolean z;
                try {
                    _data.writeInterfaceToken("com.pelvaro.emailcommon.service.IEmailService");
                    _data.writeLong(mAccountId);
                    _data.writeString(mailboxName);
                    boolean status = mRemote.transact(9, _data, _reply, 0);
                    if(!status){
                        if(IEmailService.Stub.getDefaultImpl() != null) {
                            return IEmailService.Stub.getDefaultImpl().checkMailbox(mAccountId,
                                    mailboxName);
                        }
                    }
                    _reply.readException();
                    z = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return z;
            }

            @Override //testCredentials [10]
            public boolean testCredentials(long mHostAuthId, String username, String password) throws RemoteException{
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply =  android.os.Parcel.obtain();
                boolean z;
                try {
                    _data.writeInterfaceToken("com.pelvaro.emailcommon.service.IEmailService");
                    _data.writeLong(mHostAuthId);
                    _data.writeString(username);
                    _data.writeString(password);
                    boolean status = mRemote.transact(10, _data, _reply, 0);
                    if(!status){
                        if(IEmailService.Stub.getDefaultImpl() != null) {
                            return IEmailService.Stub.getDefaultImpl().testCredentials(mHostAuthId,
                                    username, password);
                        }
                    }
                    _reply.readException();
                    z = _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return z;
            }

            /**
             * Sends the callback's binder, or null when cb is null, so the service can call back
             * into this process. The call is two-way, so it returns only after registration has
             * run or an exception has come back.
             */
            public void registerCallback(IEmailServiceCallback cb) throws RemoteException{
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply =  android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.pelvaro.emailcommon.service.IEmailService");
                    // Only the binder crosses the process boundary; the stub rebuilds a callback
                    // interface from it.
                    _data.writeStrongBinder((((cb!=null))?(cb.asBinder()):null));
                    boolean status = mRemote.transact(11, _data, _reply, 0);
                    if(!status){
                        if(IEmailService.Stub.getDefaultImpl() != null) {
                            IEmailService.Stub.getDefaultImpl().registerCallback(cb);
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override //setLogLevel
            public void setLogLevel(int level) throws RemoteException{
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.pelvaro.emailcommon.service.IEmailService");
                    _data.writeInt(level);
                    boolean status = mRemote.transact(12, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if(status || IEmailService.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IEmailService.Stub.getDefaultImpl().setLogLevel(level);
                }   finally {
                    _data.recycle();
                }
            }

            /**
             * One-way under code 13. It does the same as the other one-way methods with two
             * separate checks: return on success, return when there is no default, otherwise
             * delegate.
             */
            @Override public void cancelSync(long mAccountId) throws RemoteException{
                Parcel _data = Parcel.obtain();
                try{
                    _data.writeInterfaceToken("com.pelvaro.emailcommon.service.IEmailService");
                    _data.writeLong(mAccountId);
                    boolean status = mRemote.transact(13,_data,null,IBinder.FLAG_ONEWAY);
                    if (status) {
                        return;
                    }
                    if(IEmailService.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IEmailService.Stub.getDefaultImpl().cancelSync(mAccountId);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public Bundle fetchSettingsFor(HostAuth mHostAuth, String mProtocol) throws RemoteException{
                Bundle b = null;
                Parcel _data =Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.pelvaro.emailcommon.service.IEmailService");
                    if ((mHostAuth!=null)){
                        _data.writeInt(1);
                        mHostAuth.writeToParcel(_data,0);
                    }else
                        _data.writeInt(0);
                    _data.writeString(mProtocol);

                    boolean status = mRemote.transact(14, _data, _reply, 0);
                    if(!status && IEmailService.Stub.getDefaultImpl() != null) {
                        return IEmailService.Stub.getDefaultImpl().fetchSettingsFor(mHostAuth, mProtocol);
                    } else {
                        _reply.readException();
                        if((_reply.readInt()) != 0) {
                            b = (Bundle) Bundle.CREATOR.createFromParcel(_reply);
                        } else {
                            b = null;
                        }
                    }
                }   finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return b;
            }

            @Override
            public void sendMail(long accountId) throws RemoteException{
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply =  android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.pelvaro.emailcommon.service.IEmailService");
                    _data.writeLong(accountId);
                    boolean status = mRemote.transact(15, _data, _reply, 0);
                    if(!status){
                        if(IEmailService.Stub.getDefaultImpl() != null) {
                            IEmailService.Stub.getDefaultImpl().sendMail(accountId);
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int getUnreadCount() throws RemoteException{
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply =  android.os.Parcel.obtain();
                int z;
                try {
                    _data.writeInterfaceToken("com.pelvaro.emailcommon.service.IEmailService");
                    boolean status = mRemote.transact(16, _data, _reply, 0);
                    if(!status){
                        if(IEmailService.Stub.getDefaultImpl() != null) {
                            return IEmailService.Stub.getDefaultImpl().getUnreadCount();
                        }
                    }
                    _reply.readException();
                    z = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return z;
            }

            @Override
            public int countMessages(long mailboxId, SearchParams mFilter,
                                     long mailboxId2) throws RemoteException{
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply =  android.os.Parcel.obtain();
                int z;
                try {
                    _data.writeInterfaceToken("com.pelvaro.emailcommon.service.IEmailService");
                    // Write order is long, presence flag, optional SearchParams, long. The stub
                    // reads in exactly this order.
                    _data.writeLong(mailboxId);
                    if ((mFilter!=null)){
                        _data.writeInt(1);
                        mFilter.writeToParcel(_data,0);
                    }
                    else{
                        _data.writeInt(0);
                    }
                    _data.writeLong(mailboxId2);

                    // The result is a plain int read after the exception marker; the fallback gets
                    // all three arguments in the order they were passed in.
                    boolean status = mRemote.transact(17, _data, _reply, 0);
                    if(!status){
                        if(IEmailService.Stub.getDefaultImpl() != null) {
                            return IEmailService.Stub.getDefaultImpl().countMessages(mailboxId,
                                    mFilter, mailboxId2);
                        }
                    }
                    _reply.readException();
                    z = _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return z;
            }

            @Override  public RecipientInfoSource fetchAttachment(long mId, RecipientsAvailabilityRequest mRequest)
                    throws RemoteException{
                RecipientInfoSource _result;
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply =  android.os.Parcel.obtain();

                try {
                    _data.writeInterfaceToken("com.pelvaro.emailcommon.service.IEmailService");
                    _data.writeLong(mId);
                    if ((mRequest!=null)){
                        _data.writeInt(1);
                        mRequest.writeToParcel(_data,0);
                    }else
                        _data.writeInt(0);

                    boolean status = mRemote.transact(18, _data, _reply, 0);
                    if(!status){
                        if(IEmailService.Stub.getDefaultImpl() != null) {
                            return IEmailService.Stub.getDefaultImpl().fetchAttachment(mId, mRequest);
                        }
                    }
                    _reply.readException();
                    if ((_reply.readInt()!=0)) {
                        _result = RecipientInfoSource.CREATOR.createFromParcel(_reply);
                    }else {
                        // A 0 flag from the stub means the implementation returned null, and null
                        // is passed on to the caller.
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override //deleteAccount [19]
            public void deleteAccount(long accountId) throws RemoteException{
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply =  android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.pelvaro.emailcommon.service.IEmailService");
                    _data.writeLong(accountId);
                    boolean status = mRemote.transact(19, _data, _reply, 0);
                    if(!status){
                        if(IEmailService.Stub.getDefaultImpl() != null) {
                            IEmailService.Stub.getDefaultImpl().deleteAccount(accountId);
                            return;
                        }
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override // shutdown [20]
            public void shutdown() throws RemoteException{
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.pelvaro.emailcommon.service.IEmailService");
                    boolean status = mRemote.transact(20, _data, null,android.os.IBinder.FLAG_ONEWAY);
                    if(status || IEmailService.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IEmailService.Stub.getDefaultImpl().shutdown();
                }   finally {
                    _data.recycle();
                }
            }

            @Override
            public void refreshAccount(long accountId) throws RemoteException{
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.pelvaro.emailcommon.service.IEmailService");
                    _data.writeLong(accountId);
                    boolean status = mRemote.transact(21, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if(status || IEmailService.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IEmailService.Stub.getDefaultImpl().refreshAccount(accountId);
                }   finally {
                    _data.recycle();
                }
            }

            @Override
            public void cancelAll() throws RemoteException{
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.pelvaro.emailcommon.service.IEmailService");
                    boolean status = mRemote.transact(22, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if(status || IEmailService.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IEmailService.Stub.getDefaultImpl().cancelAll();
                }   finally {
                    _data.recycle();
                }
            }

            @Override // 23
            public void moveMessage(long messageId, long destMailboxId) throws RemoteException{
                android.os.Parcel _data = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.pelvaro.emailcommon.service.IEmailService");
                    _data.writeLong(messageId);
                    _data.writeLong(destMailboxId);
                    boolean status = mRemote.transact(23, _data, null, android.os.IBinder.FLAG_ONEWAY);
                    if(status || IEmailService.Stub.getDefaultImpl() == null) {
                        return;
                    }
                    IEmailService.Stub.getDefaultImpl().moveMessage(messageId, destMailboxId);
                }   finally {
                    _data.recycle();
                }
            }
        }
        //transact codes
        static final int TRANSACTION_fetchSettings = 1;
        /**
         * Proxy2 passes literal numbers to transact instead of these constants, so a code changed
         * here must also be changed in the matching proxy method, or calls would be routed to a
         * different operation.
         */
        static final int TRANSACTION_fetchStatus = 2;
        static final int TRANSACTION_setSyncEnabled = 3;
        static final int TRANSACTION_loadMailbox = 4;
        static final int TRANSACTION_startSync = 5;
        static final int TRANSACTION_setPushEnabled = 6;
        static final int TRANSACTION_stopSync = 7;
        static final int TRANSACTION_validateAccount = 8;
        static final int TRANSACTION_checkMailbox = 9;
        static final int TRANSACTION_testCredentials = 10;
        static final int TRANSACTION_registerCallback = 11;
        static final int TRANSACTION_setLogLevel = 12;
        static final int TRANSACTION_cancelSync = 13;
        static final int TRANSACTION_fetchSettingsFor = 14;
        static final int TRANSACTION_sendMail = 15;
        static final int TRANSACTION_getUnreadCount = 16;
        static final int TRANSACTION_countMessages = 17;
        static final int TRANSACTION_fetchAttachment = 18;
        static final int TRANSACTION_deleteAccount = 19;
        static final int TRANSACTION_shutdown = 20;
        static final int TRANSACTION_refreshAccount = 21;
        static final int TRANSACTION_cancelAll = 22;
        static final int TRANSACTION_moveMessage = 23;

    }

    /**
     * A null HostAuth is allowed across processes; the presence flag makes the remote side receive
     * null as well.
     */
    Bundle fetchSettings(HostAuth hostAuth) throws RemoteException;

    Bundle fetchStatus(HostAuth hostAuth) throws RemoteException;

    /**
     * Sent one-way by the proxy, so an implementation cannot report a failure back to a remote
     * caller.
     */
    public void setSyncEnabled(long accountId, boolean enabled) throws RemoteException;

    public void loadMailbox(long accountId) throws RemoteException;

    public void startSync(long accountId) throws RemoteException;

    public void setPushEnabled(long accountId, boolean enabled) throws RemoteException;

    public void stopSync(long accountId) throws RemoteException;

    /**
     * Two-way: a remote caller blocks until the implementation returns its boolean.
     */
    public boolean validateAccount(long hostAuthId, String protocol)
            throws RemoteException;

    public boolean checkMailbox(long accountId, String mailboxName)
            throws RemoteException;

    abstract public boolean testCredentials(long hostAuthId, String username, String password)
            throws RemoteException;

    /**
     * A null callback is carried as a null binder, and the stub passes null on to the
     * implementation.
     */
    public void registerCallback(IEmailServiceCallback cb) throws RemoteException;

    public void setLogLevel(int level) throws RemoteException;

    public void cancelSync(long mailboxId) throws RemoteException;

    public Bundle fetchSettingsFor(HostAuth hostAuth, String protocol)
            throws RemoteException;

    public void sendMail(long accountId) throws RemoteException;

    public int getUnreadCount() throws RemoteException;

    /**
     * The SearchParams argument may be null and uses the same presence-flag encoding as HostAuth.
     */
    public int countMessages(long accountId, SearchParams filter, long mailboxId)
            throws RemoteException;

    /**
     * May return null; the stub encodes that as a lone 0 flag.
     */
    public RecipientInfoSource fetchAttachment(long attachmentId, RecipientsAvailabilityRequest request)
            throws RemoteException;

    public void deleteAccount(long accountId) throws RemoteException;

    public void shutdown() throws RemoteException;

    public void refreshAccount(long accountId) throws RemoteException;

    /**
     * Sent one-way with the message id first and the mailbox id second.
     */
    public void moveMessage(long account, long mBoxId) throws RemoteException;

    /**
     * One-way with no arguments, like shutdown; its code is 22.
     */
    abstract public void cancelAll() throws RemoteException;
}
