/*
 * Binder interface through which a caller registers or unregisters an ITelephony callback,
 * possibly across processes. Stub is the receiving side: an implementation subclasses it, and
 * onTransact unpacks each incoming call and invokes register or unregister. Proxy is the calling
 * side: it packs the callback's binder into a parcel and sends it. asInterface chooses between the
 * two, so callers should obtain an IKeyguard through it.
 */
package unnamed;

import android.os.Binder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IKeyguard extends IInterface {
    void register(ITelephony callback) throws RemoteException;

    void unregister(ITelephony callback) throws RemoteException;

    abstract class Stub extends android.os.Binder implements IKeyguard {
        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process returns it directly.
            this.attachInterface(this, "bz.kuba.meiliqingdan.IKeyguard");
        }

        /**
         * A null binder gives null. A binder whose object lives in this process returns that
         * object; any other binder is wrapped in a Proxy.
         */
        public static IKeyguard asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface("bz.kuba.meiliqingdan.IKeyguard");
            if (((iin != null) && (iin instanceof IKeyguard))) {
                return ((IKeyguard) iin);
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
                    reply.writeString("bz.kuba.meiliqingdan.IKeyguard");
                    return true;
                }
                case TRANSACTION_register: {
                    data.enforceInterface("bz.kuba.meiliqingdan.IKeyguard");
                    // A null binder written by the proxy arrives here as a null callback.
                    this.register(ITelephony.Stub.asInterface(data.readStrongBinder()));
                    // This marker is what lets the proxy's readException return normally.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregister: {
                    data.enforceInterface("bz.kuba.meiliqingdan.IKeyguard");
                    this.unregister(ITelephony.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        static final class Proxy implements IKeyguard {
            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            private android.os.IBinder mRemote;

            @Override
            public final android.os.IBinder asBinder() {
                return mRemote;
            }

            @Override
            public final void register(ITelephony callback) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("bz.kuba.meiliqingdan.IKeyguard");
                    data.writeStrongBinder(((callback != null) ? callback.asBinder() : null));
                    mRemote.transact(IKeyguard.Stub.TRANSACTION_register, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels come from a pool and are returned here even when transact
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void unregister(ITelephony callback) throws RemoteException {
                android.os.Parcel data = android.os.Parcel.obtain();
                android.os.Parcel reply = android.os.Parcel.obtain();
                try {
                    data.writeInterfaceToken("bz.kuba.meiliqingdan.IKeyguard");
                    data.writeStrongBinder(((callback != null) ? callback.asBinder() : null));
                    mRemote.transact(IKeyguard.Stub.TRANSACTION_unregister, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

        }

        /**
         * These codes must match on both sides. register takes the first user code and unregister
         * the next.
         */
        private static final int TRANSACTION_register = Binder.FIRST_CALL_TRANSACTION;
        private static final int TRANSACTION_unregister = Binder.FIRST_CALL_TRANSACTION + 1;

    }
}
