package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The password lock service's interface, for clients in the app's own process: callbacks for the
 * call state, the password check and showing the lock screen.
 */
public interface KeyguardRemote extends IInterface {

    void registerCallback(ITelephony callback) throws RemoteException;

    void unregisterCallback(ITelephony callback) throws RemoteException;

    boolean isPasswordEnabled() throws RemoteException;

    boolean verifyPassword(String password) throws RemoteException;

    boolean isKeyguardEnabled() throws RemoteException;

    void showKeyguard() throws RemoteException;

    abstract class Stub extends Binder implements KeyguardRemote {
        private static final String DESCRIPTOR = "bz.kuba.keyguard.KeyguardRemote";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface finds it within
            // the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The service's own object; null for a binder of another process, which this interface
         * does not serve.
         */
        public static KeyguardRemote asInterface(IBinder binder) {
            // A binder from another process has no local interface, so this yields null rather
            // than a proxy.
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof KeyguardRemote ? (KeyguardRemote) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
