package com.pelvaro.emailcommon.account;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.pelvaro.emailcommon.provider.AccountPolicy;

/**
 * What the policy service offers the mail app: whether a policy is in force, an account's
 * security hold, a remote wipe and an account's new policy. Binder interface in the form of
 * IEmailService; PolicyListener is the service's side.
 */
public interface IPolicyService extends IInterface {
    String DESCRIPTOR = "com.pelvaro.emailcommon.service.IPolicyService";

    boolean isActive(AccountPolicy policy) throws RemoteException;

    void setAccountHoldFlag(long accountId, boolean value) throws RemoteException;

    void remoteWipe() throws RemoteException;

    void setAccountPolicy(long accountId, AccountPolicy policy, String packageName) throws RemoteException;

    abstract class PolicyListener extends Binder implements IPolicyService {

        public PolicyListener() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The service's interface for a binder of this process; null for any other binder. */
        public static IPolicyService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof IPolicyService) ? (IPolicyService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
