package com.brivilin.recorder;

import android.content.ComponentName;

/** A bound service's client: its interface and the component it was bound from. */
public abstract class ServiceClient {
    protected final RemoteServiceStub service;
    protected final ComponentName componentName;

    public ServiceClient(RemoteServiceStub service, ComponentName componentName) {
        this.service = service;
        this.componentName = componentName;
    }
}
