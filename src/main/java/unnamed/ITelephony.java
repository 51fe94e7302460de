/*
 * Single-method Binder interface that carries an integer mode to an implementation; it is the
 * callback type IKeyguard registers. Stub reads the int in onTransact and calls setMode. Proxy
 * writes the descriptor token and the int and sends them synchronously. asInterface returns the
 * local object in the same process and a Proxy otherwise.
 */
package unnamed;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITelephony extends IInterface {
    void setMode(int callState) throws RemoteException;

    abstract class Stub extends android.os.Binder implements ITelephony {
        public Stub() {
            this.attachInterface(this, "bz.kuba.meiliqingdan.ITelephony");
        }

        public static ITelephony asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface("bz.kuba.meiliqingdan.ITelephony");
            if (((iin != null) && (iin instanceof ITelephony))) {
                return ((ITelephony) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("bz.kuba.meiliqingdan.ITelephony");
                    return true;
                }
                case TRANSACTION_setMode: {
                    data.enforceInterface("bz.kuba.meiliqingdan.ITelephony");
                    // The int is read in the order the proxy wrote it, right after the token.
                    this.setMode(data.readInt());
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        static final class Proxy implements ITelephony {
            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            private android.os.IBinder mRemote;

            @Override
            public final android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public final void setMode(int callState) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("bz.kuba.meiliqingdan.ITelephony");
                    data.writeInt(callState);
                    mRemote.transact(ITelephony.Stub.TRANSACTION_setMode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * The only user transaction; the proxy and onTransact must use the same code.
         */
        private static final int TRANSACTION_setMode = Binder.FIRST_CALL_TRANSACTION;
    }
}
