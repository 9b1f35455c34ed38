/*
 * Exposes uni-app JS methods that open, restyle, retext and close a floating text window run by
 * FloatWinfowServices. Text, colour, size and speed are kept in this module and pushed to the
 * service as strings through Binder.transact, with a transaction code per message kind. openxuanfu
 * binds the service, and sends are dropped until onServiceConnected supplies the binder, which
 * then pushes the stored text and style. The service's onClosed callback unbinds and clears
 * hasBind and binder, so the next open binds again.
 */
package com.evtania.fudong;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

public class FudongModule extends UniModule {
    /**
     * Reassigned from the SDK instance's context on every getActivity call.
     */
    public static Activity ac;
    public static int REQUEST_CODE = 1000;
    /**
     * Null before the connection callback and again after the service reports onClosed.
     */
    FloatWinfowServices.MyBinder binder;
    String TAG = "fudongModule";
    /**
     * Stored as an ARGB int, so the style string carries it signed: the defaults give
     * "30,-16777216,3".
     */
    private int textColor = Color.BLACK;
    private String text = "提词器";
    private int speed = 3;
    private int textSize = 30;
    private boolean initfudong = false;

    /**
     * Set from bindService's return value, so it turns true when the bind request is accepted,
     * before the binder exists.
     */
    private boolean hasBind = false;

    ServiceConnection mServiceConnection = new ServiceConnection() {//服务连接 拿到Binder

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // binder stays null until this callback arrives, so text or style set meanwhile is sent
            // once connected.
            binder = (FloatWinfowServices.MyBinder) service;
            binder.getService().setOnServiceListener(new FloatWinfowServices.OnServiceListener() {
                @Override
                public void onClosed() {
                    // Unbinding and clearing both fields makes the next openXuanfu take the bind
                    // branch, not the "play" branch.
                    getActivity().unbindService(mServiceConnection);
                    hasBind = false;
                    binder = null;
                }
            });
            // Text goes first, then the "size,color,speed" style string.
            sendToService(text, 3);
            sendToService(textSize + "," + textColor + "," + speed, 2);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private Activity getActivity() {
        // The cast throws ClassCastException if the instance's context is not an Activity.
        ac = (Activity) mWXSDKInstance.getContext();
        return ac;
    }

    @UniJSMethod(uiThread = false)
    public void openXuanfu(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "openXuanfu: 打开悬浮窗");
        openxuanfu();

        if (null != callback) {
            JSONObject rs = new JSONObject();
            rs.put("code", "success");
            callback.invoke(rs);
        }
    }

    @UniJSMethod(uiThread = false)
    public void closeXuanfu(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "closeXuanfu: 关闭悬浮窗");
        // When nothing is bound this sends nothing, yet the callback below still reports success.
        sendToService("close", 4);
        if (null != callback) {
            JSONObject rs = new JSONObject();
            rs.put("code", "success");
            callback.invoke(rs);
        }
    }

    @UniJSMethod(uiThread = false)
    public void setTextFiles(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "setTextFiles: 设置字体属性");
        // fastjson returns null for a missing key; null or non-positive size and speed keep their
        // old values.
        Integer size = options.getInteger("textSize");
        String color = options.getString("textColor");
        Integer s = options.getInteger("speed");
        if (size != null && size > 0)
            textSize = size;
        // An unrecognised textColor keeps the old colour.
        if (color != null && !color.equals(""))
            try {
                // Accepts forms such as "#FF0000", which gives -65536.
                textColor = Color.parseColor(color);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        if (s != null && s > 0)
            speed = s;
        // When unbound, the new values are only stored and reach the service through
        // onServiceConnected after the next open.
        if (hasBind) {
            // For example size 40, colour "#FF0000" and speed 5 give "40,-65536,5".
            String msg = textSize + "," + textColor + "," + speed;
            Log.e(TAG, msg);
            sendToService(msg, 2);
        }

        if (null != callback) {
            JSONObject rs = new JSONObject();
            rs.put("code", "success");
            callback.invoke(rs);
        }
    }

    @UniJSMethod(uiThread = false)
    public void setText(JSONObject options, UniJSCallback callback) {
        Log.e(TAG, "setText: 设置文字");
        String t = options.getString("text");
        if (t != null && !t.equals(""))
            text = t;
        // Sends the stored text, so an empty or null t leaves the window's text unchanged.
        if (hasBind) {
            sendToService(text, 3);
        }
        if (null != callback) {
            JSONObject rs = new JSONObject();
            rs.put("code", "success");
            callback.invoke(rs);
        }
    }

    /**
     * The state number is the transaction code the service switches on: 1 play, 2 style string, 3
     * text, 4 close. Does nothing until the service is connected.
     */
    private void sendToService(String msg, int state) {
        if (hasBind && binder != null) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            data.writeString(msg);
            try {
                // Flag 0 makes this a synchronous call that waits for the service's reply.
                binder.transact(state, data, reply, 0);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void openxuanfu() {
        /*判断当前的版本是否为安卓6及以上，如果是则使用动态申请权限*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 判断是否有权限
            boolean canDrawOverlays = Settings.canDrawOverlays(mWXSDKInstance.getContext());

            if (!canDrawOverlays) {
                Toast.makeText(mWXSDKInstance.getContext(), "当前无权限，请授权", Toast.LENGTH_SHORT).show();
                // Shows a dialog whose button opens the system overlay-permission page for this
                // package; the window itself is not opened on this path.
                GlobalDialogSingle globalDialogSingle = new GlobalDialogSingle(mWXSDKInstance.getContext(), "", "当前未获取悬浮窗权限", "去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + getActivity().getPackageName()));
                        intent.putExtra("textColor", textColor);
                        intent.putExtra("text", text);
                        intent.putExtra("speed", speed);
                        intent.putExtra("textSize", textSize);
                        getActivity().startActivityForResult(intent, 0);
                    }
                });

                globalDialogSingle.show();
            } else {
                // An existing binding gets play code 1 instead of a second bind.
                if (hasBind) {
                    sendToService("play", 1);
                    getActivity().moveTaskToBack(true);
                } else {
                    getActivity().moveTaskToBack(true);
                    Intent intent = new Intent(getActivity(), FloatWinfowServices.class);
                    intent.putExtra("textColor", textColor);
                    intent.putExtra("text", text);
                    intent.putExtra("speed", speed);
                    intent.putExtra("textSize", textSize);
                    // BIND_AUTO_CREATE creates the service if it is not running; the current
                    // values also travel as intent extras.
                    hasBind = getActivity().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);//自动创建服务
                }
            }
        }
    }


}
