/*
 * Turns an IBinder into an UnusedAppRestrictionsCallback, and UnusedAppRestrictionsService runs
 * each binder it receives through asInterface. An object attached under the descriptor in the same
 * process is returned directly. Anything else is wrapped in Proxy, which declares no call methods
 * and only hands the binder back.
 */
package app.dalvavia;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface UnusedAppRestrictionsCallback extends IInterface {
    public static abstract class Stub extends Binder implements UnusedAppRestrictionsCallback {
        /**
         * A null binder gives null, and that null then reaches setCallback.
         */
        public static UnusedAppRestrictionsCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(
                    "androidx.core.app.unusedapprestrictions.IUnusedAppRestrictionsBackportCallback");
            if (iin == null || !(iin instanceof UnusedAppRestrictionsCallback)) {
                return new UnusedAppRestrictionsCallback.Stub.Proxy(obj);
            }
            return (UnusedAppRestrictionsCallback) iin;
        }

        private static class Proxy implements UnusedAppRestrictionsCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
