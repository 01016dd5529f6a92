/*
 * Adapts a raw binder connection for subclasses: onServiceConnected wraps the IBinder as a
 * RemoteServiceStub inside an anonymous ServiceClient, then passes it with the component name to
 * onServiceBound, which is the only hook subclasses implement.
 */
package com.brivilin.recorder;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public abstract class BinderServiceConnection implements ServiceConnection {

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        final RemoteServiceStub stub = RemoteServiceStub.Stub.asInterface(service);
        onServiceBound(name, new ServiceClient(stub, name) {});
    }

    public abstract void onServiceBound(ComponentName name, ServiceClient stub);
}
