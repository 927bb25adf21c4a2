/*
 * Stand-in for the AIDL interface of the Mobile Key app's bound service
 * (com.att.csoiam.mobilekey.service.MobileKeyService), shaped as the AIDL compiler generates it:
 * Stub is the service side, asInterface gives callers the local object or a Proxy that transacts.
 */
package com.att.csoiam.mobilekey;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMyMobileKey extends IInterface {

    String exchangeToken(String clientId, String challenge, int type, int version) throws RemoteException;

    abstract class Stub extends Binder implements IMyMobileKey {
        private static final String DESCRIPTOR = "com.att.csoiam.mobilekey.IMyMobileKey";
        static final int TRANSACTION_exchangeToken = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMyMobileKey asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMyMobileKey) {
                return (IMyMobileKey) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_exchangeToken) {
                data.enforceInterface(DESCRIPTOR);
                String result = exchangeToken(data.readString(), data.readString(), data.readInt(), data.readInt());
                reply.writeNoException();
                reply.writeString(result);
                return true;
            }
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IMyMobileKey {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String exchangeToken(String clientId, String challenge, int type, int version) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(clientId);
                    data.writeString(challenge);
                    data.writeInt(type);
                    data.writeInt(version);
                    remote.transact(TRANSACTION_exchangeToken, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
