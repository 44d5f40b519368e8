/*
 * Bare bound service: onBind returns the one SystemBinder created with the instance, and on
 * destruction a ResourceReleaser, when set, is run and then released before platform teardown.
 */
package com.bravano.vvportal.upnp.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import release.ResourceReleaser;

public class SystemService extends Service {
    private Binder binder = new SystemBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Run comes before release, and both come before super.onDestroy.
        if (cleanup != null) cleanup.run();
        if (cleanup != null) cleanup.release();
        super.onDestroy();
    }

    private ResourceReleaser cleanup;

    /**
     * 当service要跟提供service的对象在同一个进程则可以用Binder
     */
    public class SystemBinder extends Binder {
    }
}
