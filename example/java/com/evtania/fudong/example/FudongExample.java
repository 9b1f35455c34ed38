/*
 * Reads a JSON array from the file named by the calls property and calls the FudongModule method
 * named by each entry, passing its options and a printing callback. The module is attached to a
 * freshly set-up HostActivity. After each call it drains the main looper, then prints any new
 * toast, the latest alert dialog if it is still showing, and each overlay holding remote_content
 * with its text, style and window geometry. find maps names to annotated methods by reflection.
 */
package com.evtania.fudong.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evtania.fudong.BaseCustomTextView;
import com.evtania.fudong.FudongModule;
import com.evtania.fudong.HorizontalTextView;
import com.evtania.fudong.R;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Plays the uni-app runtime: hands the page's Activity to a FudongModule, calls its @UniJSMethod
 * for each call in the JSON file named by -Dcalls and prints what the screen then shows.
 * -Doverlay=true lets the app draw overlays.
 */
@RunWith(RobolectricTestRunner.class)
public class FudongExample {

    @Test
    public void run() throws Exception {
        // Boolean.getBoolean is true only when the overlay property holds the text true, so
        // without it the permission checks see a refusal.
        ShadowSettings.setCanDrawOverlays(Boolean.getBoolean("overlay"));
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        FudongModule module = new FudongModule();
        // The module reaches its Activity only through this instance, so it must be set before any
        // method runs.
        module.mWXSDKInstance = new UniSDKInstance(activity);
        JSONArray calls = JSON.parseArray(new String(Files.readAllBytes(Paths.get(System.getProperty("calls"))), StandardCharsets.UTF_8));
        int toasts = 0;
        for (int i = 0; i < calls.size(); i++) {
            JSONObject call = calls.getJSONObject(i);
            String name = call.getString("method");
            JSONObject options = call.containsKey("options") ? call.getJSONObject("options") : new JSONObject();
            System.out.println("> " + name + " " + options);
            Method method = find(name);
            if (method == null) {
                System.out.println("  unknown method: " + name);
                continue;
            }
            // Every method is invoked as (options, callback), and the lambda prints each result
            // the method hands back.
            method.invoke(module, options, (UniJSCallback) data -> System.out.println("  callback: " + data));
            // HostActivity posts onServiceConnected to the main looper, so that work must run
            // before the screen is read.
            shadowOf(Looper.getMainLooper()).idle();
            // ShadowToast counts every toast since start. Comparing with the count seen after the
            // previous call prints only toasts this call added, so counts of 1 then 2 print the
            // newest text.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only the latest dialog is checked, and only while it is showing, so one dismissed
            // earlier is not printed again.
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                System.out.println("  dialog: " + shadowOf((AlertDialog) dialog).getMessage()
                        + " [" + ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText() + "]");
            }
            for (View view : activity.overlays()) {
                BaseCustomTextView content = view.findViewById(R.id.remote_content);
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
                // The colour prints as eight ARGB hex digits, so opaque black shows as #FF000000.
                // The layout name follows from the content's class.
                System.out.printf("  overlay %s: \"%s\" size %s colour #%08X speed %d %s, x %d y %d, %d x %d%n",
                        content instanceof HorizontalTextView ? "remoteview_h" : "remoteview",
                        content.getText(), content.getTextSize(), content.getTextColor(), content.getScrollSpeed(),
                        content.isAutoScroll() ? "scrolling" : "still", params.x, params.y, params.width, params.height);
            }
        }
    }

    private static Method find(String name) {
        for (Method method : FudongModule.class.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(UniJSMethod.class)) {
                return method;
            }
        }
        return null;
    }
}
