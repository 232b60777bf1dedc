/*
 * Server side of a Binder interface that hands the service a callback. The Stub constructor
 * attaches the object under the descriptor, and onTransact decodes incoming calls into
 * setCallback. Subclasses supply setCallback, and nothing is written to the reply for that call.
 */
package app.dalvavia;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface UnusedAppRestrictionsService extends IInterface {
    abstract class Stub extends Binder implements UnusedAppRestrictionsService {
        public Stub() {
            this.attachInterface(this,
                    "androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportService");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString("androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportService");
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION: {
                    // enforceInterface throws SecurityException when the parcel's interface token
                    // doesn't match this descriptor, so a mismatched call never reaches
                    // setCallback.
                    data.enforceInterface("androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportService");
                    IBinder callbackBinder;
                    callbackBinder = data.readStrongBinder();
                    // The binder goes through the callback's asInterface, so a null binder reaches
                    // setCallback as null.
                    this.setCallback(UnusedAppRestrictionsCallback.Stub.asInterface(callbackBinder));
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    /**
     * Sets the callback.
     */
    void setCallback(UnusedAppRestrictionsCallback callback);

}
