package com.evtania.fudong.example;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.evtania.fudong.FloatWinfowServices;
import com.evtania.fudong.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The page's Activity, doing the part of Android's system that Robolectric lacks: bindService
 * creates FloatWinfowServices for the intent, calls onBind with it and posts the binder to the
 * connection on the main looper; unbindService destroys that service. overlays() lists the
 * plug-in's windows on the screen.
 */
public class HostActivity extends Activity {
    /**
     * Keyed by connection so that unbindService can find the service to destroy.
     */
    private final Map<ServiceConnection, ServiceController<FloatWinfowServices>> services = new HashMap<>();

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        // Every bind creates a fresh service instance and a fresh binder.
        ServiceController<FloatWinfowServices> controller = Robolectric.buildService(FloatWinfowServices.class, service).create();
        IBinder binder = controller.get().onBind(service);
        services.put(conn, controller);
        // Posted rather than called, so the connection arrives later, as it does on Android. The
        // main looper must be idled before the binder is used.
        new Handler(Looper.getMainLooper()).post(() -> conn.onServiceConnected(service.getComponent(), binder));
        return true;
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        // An unknown connection, or one already unbound, is ignored.
        ServiceController<FloatWinfowServices> controller = services.remove(conn);
        if (controller != null) {
            controller.destroy();
        }
    }

    public List<View> overlays() {
        List<View> found = new ArrayList<>();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Only windows containing remote_content are listed, so dialogs and toasts are left out.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view.findViewById(R.id.remote_content) != null) {
                found.add(view);
            }
        }
        return found;
    }
}
