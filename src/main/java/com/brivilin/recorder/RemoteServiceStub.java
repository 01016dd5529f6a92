/*
 * Defines the binder interface and its Stub base. Stub marks a service's binder with a descriptor
 * string, so asInterface can tell a same-process binder from a remote one.
 */
package com.brivilin.recorder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** The bound service's AIDL interface, as BinderServiceConnection wraps the service's binder. */
public interface RemoteServiceStub extends IInterface {

    abstract class Stub extends Binder implements RemoteServiceStub {
        private static final String DESCRIPTOR = "com.brivilin.recorder.RemoteServiceStub";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The binder's own interface when it is local, else a proxy over the binder. */
        public static RemoteServiceStub asInterface(IBinder binder) {
            // A null binder yields null rather than a proxy.
            if (binder == null) {
                return null;
            }
            // Finds the Stub itself when the binder lives in this process, because the constructor
            // attached it under the same descriptor; otherwise a Proxy wraps the remote binder.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteServiceStub) {
                return (RemoteServiceStub) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements RemoteServiceStub {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
