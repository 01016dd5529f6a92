/*
 * Checks that binding a service through an anonymous BinderServiceConnection subclass gives its
 * onServiceBound callback a ServiceClient carrying the bound component and the very Binder the
 * shadow application was told to return. The test registers the binder, binds, drains the main
 * looper so the connection callback runs, then reads the client captured in a one-slot array.
 */
package com.brivilin.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A service bound through a BinderServiceConnection subclass. */
@RunWith(RobolectricTestRunner.class)
public class BinderServiceConnectionTest {

    @Test
    public void boundServiceArrivesAsServiceClientForItsComponent() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = new ComponentName("com.example.remote", "com.example.remote.Service");
        Binder binder = new Binder();
        // Tells the shadow application which binder to hand to the connection when this component
        // is bound.
        shadowOf(app).setComponentNameAndServiceForBindService(component, binder);
        // A one-element array lets the anonymous class write the client back, since captured
        // locals must be effectively final.
        ServiceClient[] bound = new ServiceClient[1];
        app.bindService(new Intent().setComponent(component), new BinderServiceConnection() {
            @Override
            public void onServiceBound(ComponentName name, ServiceClient client) {
                bound[0] = client;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        // The connection callback is posted to the main looper, so nothing is captured until the
        // looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(component, bound[0].componentName);
        assertSame(binder, bound[0].service.asBinder());
    }
}
