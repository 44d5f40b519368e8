/*
 * Runs the Cling UPnP stack as an Android service and gives same-process clients a binder whose
 * getService returns this instance. Through that instance they reach the stack's device registry
 * and control point.
 */
package com.bravano.vvportal.upnp.services;

import android.content.Intent;
import android.os.IBinder;

import org.fourthline.cling.controlpoint.ControlPoint;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;

import org.fourthline.cling.registry.Registry;

public class ClingUpnpService extends AndroidUpnpServiceImpl {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate and replaces the base class's binder, so onBind hands out a
        // ClingBinder.
        binder = new ClingBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    // 当service要跟提供service的对象在同一个进程则可以用Binder
    public class ClingBinder extends AndroidUpnpServiceImpl.Binder {
        public ClingUpnpService getService() {
            return ClingUpnpService.this;
        }
    }

    public Registry getUpnpRegistry() {
        // Delegates to the base class field upnpService; nothing here checks it for null.
        return upnpService.getRegistry();
    }

    public ControlPoint getUpnpControlPoint() {
        return upnpService.getControlPoint();
    }
}
