package com.bravano.vvportal.upnp.services;

import android.content.Intent;
import android.os.IBinder;

import control.UpnpControlPoint;

import org.fourthline.cling.android.AndroidUpnpServiceImpl;

import registry.UpnpRegistry;

public class ClingUpnpService extends AndroidUpnpServiceImpl {

    @Override
    public void onCreate() {
        super.onCreate();
        // The binder is created only after super.onCreate() so the base service is set up before
        // onBind can hand it out; onBind returns null if called before onCreate.
        b = new ClingBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return b;
    }

    // 当service要跟提供service的对象在同一个进程则可以用Binder
    public class ClingBinder extends AndroidUpnpServiceImpl.b_2 {
        public ClingUpnpService getService() {
            return ClingUpnpService.this;
        }
    }

    public UpnpRegistry getUpnpRegistry() {
        // Delegates to the base class field a; nothing here checks it for null.
        return a.c();
    }

    public UpnpControlPoint getUpnpControlPoint() {
        return a.d();
    }
}
