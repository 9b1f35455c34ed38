package com.evtania.fudong.example;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.evtania.fudong.FloatWinfowServices;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

/**
 * The page's Activity, doing the part of Android's system that Robolectric lacks: bindService
 * creates FloatWinfowServices for the intent, calls onBind with it and posts the binder to the
 * connection on the main looper; unbindService destroys that service.
 */
public class HostActivity extends Activity {
    private final Map<ServiceConnection, ServiceController<FloatWinfowServices>> services = new HashMap<>();

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        ServiceController<FloatWinfowServices> controller = Robolectric.buildService(FloatWinfowServices.class, service).create();
        IBinder binder = controller.get().onBind(service);
        services.put(conn, controller);
        new Handler(Looper.getMainLooper()).post(() -> conn.onServiceConnected(service.getComponent(), binder));
        return true;
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        ServiceController<FloatWinfowServices> controller = services.remove(conn);
        if (controller != null) {
            controller.destroy();
        }
    }
}
