/*
 * Shows a floating overlay window that scrolls text like a teleprompter, controlled from a bound
 * client. onBind reads the text settings from the intent, then init builds the window: initWindow
 * adds the view with overlay params, and initFloating finds the controls, applies the stored text
 * settings and attaches the button handlers. Clients then change text, colour, size and speed
 * through MyBinder, either by direct calls or by transaction codes 1 to 4. The move and enlarge
 * buttons drag and resize the window by changing the shared wmParams, width and height fields. The
 * rotate button swaps between two layouts, and closeWindow detaches the view and notifies the
 * listener.
 */
package com.evtania.fudong;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageButton;

import java.util.TimerTask;

public class FloatWinfowServices extends Service {
    private final static String TAG = "FloatWinfow";

    private View mFloatingLayout;
    private BaseCustomTextView remoteContent;
    private ImageButton moveButton,closeButton,returnButton,enlargeButton,rotateButton,playButton;
    private WindowManager.LayoutParams wmParams;
    private WindowManager winManager;
    private int mStartY;
    private int mStartX;
    private int mStopY;
    private int mStopX;
    /**
     * Shared by both touch listeners: it is reset on ACTION_DOWN and set on ACTION_UP when the
     * finger moved at least one pixel within the button.
     */
    private boolean isMove;
    private OnServiceListener mOnServiceListener;
    private MyBinder binder;
    private int textColor = Color.BLACK;
    private String text = "提词器";
    private int speed = 1;
    private int textSize=1;
    private int mTouchStartX;
    private int mTouchStartY;
    private int mTouchCurrentX;
    private int mTouchCurrentY;
    //判断是否是横屏
    private boolean isHorizontal = false;
    /**
     * Window size when a resize gesture starts; each ACTION_MOVE adds the total finger offset to
     * these values rather than to the current size.
     */
    private int startWidth = 0;
    private int startHeight = 0;
    /**
     * x coordinate of the window's right edge, taken on ACTION_DOWN; landscape resizing keeps this
     * edge fixed.
     */
    private int wmPhx = 0;
    //浮动窗口初始坐标x
    private int startWmParamsX;
    //浮动窗口初始坐标y
    private int startWmParamsY;
    private int screenWidth = 0;    //屏幕宽度
    private int screenHeight = 0;

    @Override
    public IBinder onBind(Intent intent) {
        // Missing extras default to 0, and a missing text extra leaves text null; these values are
        // applied to the view in initFloating.
        textSize = intent.getIntExtra("textSize",0);
        textColor = intent.getIntExtra("textColor",0);
        speed = intent.getIntExtra("speed",0);
        text = intent.getStringExtra("text");
        init();
        return binder;
    }

    private void init() {
        // Any window still attached is removed first, so a repeated bind or code 1 does not stack
        // a second overlay. The listener is held back meanwhile: the window is rebuilt, not closed.
        OnServiceListener listener = mOnServiceListener;
        mOnServiceListener = null;
        closeWindow();
        mOnServiceListener = listener;
        initWindow();
        initFloating();
    }

    TimerTask task = null;

    public FloatWinfowServices() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The binder is created once per service instance, so getService and the transactions
        // always refer to this instance.
        binder = new MyBinder();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen size is re-read because width and height swap on rotation; the limits below
        // depend on the new values.
        DisplayMetrics metric = new DisplayMetrics();
        winManager.getDefaultDisplay().getMetrics(metric);
        screenHeight = metric.heightPixels;  // 屏幕高度（像素）
        screenWidth = metric.widthPixels;  // 屏幕宽度（像素）
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Keeps a 210 px margin and scales the other side in proportion. Example: screenHeight
            // 1080 and size 800x1200 give a limit of 870, so width becomes 800*870/1200 = 580 and
            // height becomes 870.
            if (screenHeight - 210 < height) {
                width = width * (screenHeight - 210) / height;
                height = screenHeight - 210;
                if (width < winMinWidth) {
                    width = winMinWidth;
                }
            }
            // updateWindow also centres the window; it does nothing if the window is closed.
            updateWindow(width, height);
        } else {
            // Portrait case mirrors the landscape one, limiting width to screenWidth - 210 and
            // raising height to at least winMinHeight.
            if (screenWidth - 210 < width) {
                height = height * (screenWidth - 210) / width;
                width = screenWidth - 210;
                if (height < winMinHeight) {
                    height = winMinHeight;
                }
            }
            updateWindow(width, height);
        }
    }

    /**
     * 切换到横屏
     */
    public void switch2Horizontal() {
        isHorizontal = true;
        //获取文字大小
        float textSize = remoteContent.getTextSize();
        //字体颜色
        int textColor = remoteContent.getTextColor();
        String text = remoteContent.getText();
        //获取滚动速度
        int scrollSpeed = remoteContent.getScrollSpeed();
        //停止滚动
        remoteContent.stopAutoScroll();
        //移除悬浮窗口
        winManager.removeView(mFloatingLayout);
        // The same wmParams are reused, so position and size carry over to the new layout.
        mFloatingLayout = inflater.inflate(R.layout.remoteview_h, null);
        //添加mFloatingLayout
        winManager.addView(mFloatingLayout, wmParams);
        //浮动窗口按钮
        initFloating();
        //设置文本
        remoteContent.setScrollSpeed(scrollSpeed);
        remoteContent.setText(text);
        remoteContent.setTextColor(textColor);
        remoteContent.setTextSize(textSize);
    }

    /**
     * 切换成竖屏
     */
    public void switch2Vertical() {
        isHorizontal = false;
        //获取文字大小
        float textSize = remoteContent.getTextSize();
        //字体颜色
        int textColor = remoteContent.getTextColor();
        String text = remoteContent.getText();
        //获取滚动速度
        int scrollSpeed = remoteContent.getScrollSpeed();
        //停止滚动
        remoteContent.stopAutoScroll();
        //移除悬浮窗口
        winManager.removeView(mFloatingLayout);
        // Inverse of switch2Horizontal: reads the same state, inflates the portrait layout and
        // restores the text afterwards.
        mFloatingLayout = inflater.inflate(R.layout.remoteview, null);
        //添加mFloatingLayout
        winManager.addView(mFloatingLayout, wmParams);
        //浮动窗口按钮
        initFloating();
        //设置文本
        remoteContent.setScrollSpeed(scrollSpeed);
        remoteContent.setText(text);
        remoteContent.setTextColor(textColor);
        remoteContent.setTextSize(textSize);
    }

    /**
     * Minimum window sizes in px; they stay 0 until initFloating computes them from screen
     * density.
     */
    int winMinWidth = 0;
    int winMinHeight = 0;

    /**
     * 为悬浮窗设置监听
     */
    private void initFloating() {
        // Room for four 45 dp buttons across, and two 45 dp rows plus 20 dp down. At density 3: 45
        // dp is 135 px, so the minimum width is 541 and the minimum height is 270 + 60 = 330.
        winMinWidth = dip2px(45) * 4 + 1;
        winMinHeight = dip2px(45) * 2 + dip2px(20);
        playButton = mFloatingLayout.findViewById(R.id.imageButton5);
        returnButton = mFloatingLayout.findViewById(R.id.remote_return);
        closeButton = mFloatingLayout.findViewById(R.id.remote_close);
        //可滚动的文本控件
        remoteContent = mFloatingLayout.findViewById(R.id.remote_content);
        //拖动的button
        moveButton = mFloatingLayout.findViewById(R.id.remote_move);
        enlargeButton = mFloatingLayout.findViewById(R.id.remote_enlarge);
        // The tracked size is reset from the window params, so gestures start from the window's
        // actual size.
        width = wmParams.width;
        height = wmParams.height;
        remoteContent.setTextColor(textColor);
        remoteContent.setText(text);
        remoteContent.setScrollSpeed(speed);
        remoteContent.setTextSize(textSize);
        // Centres the window horizontally; with the initial width of screenWidth - 420 this gives
        // x = 210.
        wmParams.x = (screenWidth-wmParams.width)/2;
        winManager.updateViewLayout(mFloatingLayout, wmParams);

        returnButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick: 返回");
                Intent intent = new Intent(FloatWinfowServices.this, FudongModule.ac.getClass());
                // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWindow();
            }
        });
        moveButton.setOnTouchListener(new FloatingListener());
        enlargeButton.setOnTouchListener(new EnlargeListener());
        mFloatingLayout.findViewById(R.id.remote_xuanzhuan).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isHorizontal) {
                    switch2Vertical();
                } else {
                    switch2Horizontal();
                }
            }
        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows the action the next tap performs: play while stopped, the video
                // icon while scrolling.
                if (remoteContent.isAutoScroll()) {
                    playButton.setImageResource(R.mipmap.play);
                    remoteContent.stopAutoScroll();
                } else {
                    playButton.setImageResource(R.mipmap.video);
                    remoteContent.startAutoScroll();
                }
            }
        });
    }

    /**
     * Resizes the window while the enlarge button is dragged.
     */
    private class EnlargeListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    mTouchStartX = (int) event.getRawX();
                    mTouchStartY = (int) event.getRawY();
                    mStartX = (int) event.getX();
                    mStartY = (int) event.getY();
                    // The starting size and right edge are captured once per gesture, so clamping
                    // is always measured from where the gesture began.
                    startWidth = width;
                    startHeight = height;
                    //记录悬浮窗口右边缘的x坐标
                    wmPhx = width + wmParams.x;
                    break;
                case MotionEvent.ACTION_MOVE:
                    //根据横竖屏置不同的大小
                    if (isHorizontal) {//横屏
                        initContentViewSizeHorizontal(event);
                    } else {
                        initContentViewSizeVertical(event);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    mStopX = (int) event.getX();
                    mStopY = (int) event.getY();
                    // A change of at least one pixel in view-local coordinates counts as a drag,
                    // so returning true consumes the up event and the button's own click handling
                    // does not run.
                    if (Math.abs(mStartX - mStopX) >= 1 || Math.abs(mStartY - mStopY) >= 1) {
                        isMove = true;
                    }
                    //根据横竖屏置不同的大小
                    if (isHorizontal) {//横屏
                        // The final position is applied again on ACTION_UP so the size matches
                        // where the finger was lifted.
                        initContentViewSizeHorizontal(event);
                    } else {
                        initContentViewSizeVertical(event);
                    }
                    break;
            }
            return isMove;
        }
    }

    /**
     * Moves the window with the move button; the new position is the position at ACTION_DOWN plus
     * the finger's raw screen offset.
     */
    private class FloatingListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    mTouchStartX = (int) event.getRawX();
                    mTouchStartY = (int) event.getRawY();
                    mStartX = (int) event.getX();
                    mStartY = (int) event.getY();
                    startWmParamsX = wmParams.x;
                    startWmParamsY = wmParams.y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    mTouchCurrentX = (int) event.getRawX();
                    mTouchCurrentY = (int) event.getRawY();
                    // Example: start x 210 and a finger move of +100 px give x = 310. It is then
                    // clamped so the window stays fully on screen horizontally.
                    wmParams.x = startWmParamsX + mTouchCurrentX - mTouchStartX;
                    if (wmParams.x < 0) {
                        wmParams.x = 0;
                    } else if (wmParams.x > screenWidth - mFloatingLayout.getWidth()) {
                        wmParams.x = screenWidth - mFloatingLayout.getWidth();
                    }
                    wmParams.y = startWmParamsY + mTouchCurrentY - mTouchStartY;
                    // Vertically the window is held between y = 130 and screenHeight -
                    // windowHeight + 130.
                    if(wmParams.y<130){
                        wmParams.y =130;
                    }else if(wmParams.y>screenHeight-mFloatingLayout.getHeight()+130){
                        wmParams.y = screenHeight-mFloatingLayout.getHeight()+130;
                    }
                    winManager.updateViewLayout(mFloatingLayout, wmParams);
                    break;
                case MotionEvent.ACTION_UP:
                    mStopX = (int) event.getX();
                    mStopY = (int) event.getY();
                    if (Math.abs(mStartX - mStopX) >= 1 || Math.abs(mStartY - mStopY) >= 1) {
                        isMove = true;
                    }
                    break;
            }
            return isMove;
        }
    }

    /**
     * Current window size in px, shared by the resize handlers, onConfigurationChanged and
     * initFloating.
     */
    private int width = 800;
    private int height = 800;

    /**
     * 竖屏布局下根据拖动调整窗口大小
     */
    private void initContentViewSizeVertical(MotionEvent event) {
        mTouchCurrentX = (int) event.getRawX();
        mTouchCurrentY = (int) event.getRawY();
        // Dragging right or down grows the window, with its top-left corner fixed. Example:
        // startWidth 660 and +50 px give width 710; at x = 210 on a 1080 px screen the right edge
        // is 920, so no clamp applies.
        width = startWidth + (mTouchCurrentX - mTouchStartX);
        if (width < winMinWidth) {
            width = winMinWidth;
        } else if (width + wmParams.x > screenWidth) {//尺寸大于手机屏幕尺寸
            width = screenWidth - wmParams.x;
            // The minimum wins over the screen limit when the window sits too close to the edge.
            if (width < winMinWidth) {
                width = winMinWidth;
            }
        }
        height = startHeight + (mTouchCurrentY - mTouchStartY);
        if (height < winMinHeight) {
            height = winMinHeight;
        } else if (height + wmParams.y > screenHeight - 10) {//尺寸大于手机屏幕尺寸
            height = screenHeight - wmParams.y - 10;
            if (height < winMinHeight) {
                height = winMinHeight;
            }
        }
        wmParams.width = width;
        wmParams.height = height;
        winManager.updateViewLayout(mFloatingLayout, wmParams);
    }

    private void initContentViewSizeHorizontal(MotionEvent event) {
        mTouchCurrentX = (int) event.getRawX();
        mTouchCurrentY = (int) event.getRawY();
        // In landscape, dragging left widens the window because the right edge wmPhx stays fixed.
        // The minimums are swapped (winMinHeight for width, winMinWidth for height) because this
        // layout is rotated.
        width = startWidth - (mTouchCurrentX - mTouchStartX);
        if (width < winMinHeight) {
            width = winMinHeight;
        } else if (width > wmPhx) {//尺寸大于手机屏幕尺寸
            width = wmPhx;
            if (width < winMinHeight) {
                width = winMinHeight;
            }
        }

        height = startHeight + (mTouchCurrentY - mTouchStartY);
        if (height < winMinWidth) {
            height = winMinWidth;
        } else if (height + wmParams.y > screenHeight - 10) {//尺寸大于手机屏幕尺寸
            height = screenHeight - wmParams.y - 10;
            if (height < winMinWidth) {
                height = winMinWidth;
            }
        }

        // Example: wmPhx 900, startWidth 600 and a drag of -100 px give width 700 and x = 200, so
        // the right edge stays at 900.
        wmParams.x = wmPhx - width;
        winManager.updateViewLayout(mFloatingLayout, wmParams);

        wmParams.width = width;
        wmParams.height = height;
        winManager.updateViewLayout(mFloatingLayout, wmParams);
        // Asks the text view to lay itself out again for the new window size.
        remoteContent.requestLayout();
    }

    LayoutInflater inflater;

    /**
     * 布局窗口参数
     */
    private void initWindow() {
        // The application context's window manager is used because a service has no activity
        // window.
        winManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        wmParams = getWmParams();
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;
        DisplayMetrics metric = new DisplayMetrics();
        winManager.getDefaultDisplay().getMetrics(metric);
        screenHeight = metric.heightPixels;  // 屏幕高度（像素）
        screenWidth = metric.widthPixels;  // 屏幕宽度（像素）
        // screenWidth equals metric.widthPixels here, so x is 420 / 2 = 210, which centres a
        // window 420 px narrower than the screen.
        wmParams.x = (screenWidth - metric.widthPixels+420) / 2;
        wmParams.y = 210;
        wmParams.format = PixelFormat.TRANSLUCENT;
        inflater = LayoutInflater.from(getApplicationContext());
        mFloatingLayout = inflater.inflate(R.layout.remoteview, null);
        // Starting size is half the screen height and the full width minus 420 px.
        wmParams.height = metric.heightPixels / 2;  // 屏幕高度（像素）
        wmParams.width = metric.widthPixels - 420;  // 屏幕宽度（像素）
        winManager.addView(mFloatingLayout, wmParams);
        // The task is created only once per service; closeWindow cancels it.
        if (task == null) {
            task = new TimerTask() {
                @Override
                public void run() {
                }
            };
        }
    }

    /**
     * 重新更新窗口的布局
     */
    private void updateWindow(int w, int h) {
        // A closed window stays closed. An open one must be detached before it is re-added with
        // fresh params. The new window is centred on the screen at the requested size.
        if (mFloatingLayout.getParent() == null)
            return;
        winManager.removeView(mFloatingLayout);
        // getWmParams also assigns the field, so the old params object is no longer used.
        wmParams = getWmParams();
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;
        wmParams.format = PixelFormat.TRANSLUCENT;
        wmParams.height = h;
        wmParams.width = w;
        wmParams.x = (screenWidth - w) / 2;
        wmParams.y = (screenHeight - h) / 2;
        winManager.addView(mFloatingLayout, wmParams);
    }

    /**
     * 获取wmParams的参数
     */
    private WindowManager.LayoutParams getWmParams() {
        // A fresh params object replaces the field on every call, so settings on the previous one
        // are not carried over.
        wmParams = new WindowManager.LayoutParams();
        // Android 8.0 (API 26) and later require TYPE_APPLICATION_OVERLAY for app overlays; older
        // versions use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // Not focusable, so keys go to the app underneath; not touch-modal, so touches outside the
        // window reach the windows behind it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
        // Callers set explicit sizes afterwards; WRAP_CONTENT is only the default.
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return wmParams;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private void closeWindow() {
        // Runs only while the view is attached, so repeated calls (close button, code 4,
        // onDestroy) remove it and call onClosed at most once per open window.
        if (mFloatingLayout != null && mFloatingLayout.getParent() != null) {
            winManager.removeView(mFloatingLayout);
            if (task != null) {
                task.cancel();
            }
            if (mOnServiceListener != null) {
                mOnServiceListener.onClosed();
            }
            if (remoteContent != null) {
                remoteContent.stopAutoScroll();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeWindow();
    }

    public int px2dip(float px) {
        final float scale = this.getApplicationContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest whole dp.
        return (int) (px / scale + 0.5f);
    }

    public int dip2px(float dpValue) {
        final float scale = this.getApplicationContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setOnServiceListener(OnServiceListener onServiceListener) {
        mOnServiceListener = onServiceListener;
    }

    /**
     * Callback for when the overlay window is removed by closeWindow.
     */
    public interface OnServiceListener {
        void onClosed();
    }

    public class MyBinder extends Binder {

        public FloatWinfowServices getService() {
            return FloatWinfowServices.this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // One string is read first for every code; code 2 and code 3 use it.
            String args = data.readString();
            // Code 1 rebuilds the window through init; init recreates the params from the screen
            // size.
            if (code == 1) {
                width = 400;
                height = 400;
                init();
            } else if (code == 2) {
                // Needs "size,color,speed" as three base-10 ints, for example "30,-16777216,2",
                // where opaque black is the signed int -16777216. Fewer fields or a non-numeric
                // field throws.
                String[] arr = args.split(",");
                int textSize = Integer.parseInt(arr[0]);
                int textColor = Integer.parseInt(arr[1]);
                int speed = Integer.parseInt(arr[2]);
                setText(textSize, textColor);
                setScrollSpeed(speed);
            } else if (code == 3) {
                setText(args);
            } else if (code == 4) {
                closeWindow();
            }
            // The base Binder handling runs after any of the codes above.
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * 外部提供设置文字大小和颜色的方法供外部调用
         */
        public void setText( int textSize, int textColor) {
            // Values are kept in fields as well, so a later rebuild by init or a layout switch
            // applies them again.
            FloatWinfowServices.this.textSize = textSize;
            FloatWinfowServices.this.textColor = textColor;
            if (remoteContent != null) {
                remoteContent.setTextSize( FloatWinfowServices.this.textSize);
                remoteContent.setTextColor(FloatWinfowServices.this.textColor);
            }
        }
        /**
         * 外部提供设置文字的方法供外部调用
         */
        public void setText(String text) {
            // A null text from the caller is stored and passed on unchanged.
            FloatWinfowServices.this.text = text;
            if (remoteContent != null) {
                remoteContent.setText(FloatWinfowServices.this.text);
            }
        }

        /**
         * 外部提供开启自动滚动的方法供外部调用
         */
        public void startScroll() {
            if (remoteContent != null) {
                remoteContent.startAutoScroll();
            }
        }

        /**
         * 外部提供停止自动滚动的方法供外部调用
         */
        public void stopScroll() {
            if (remoteContent != null) {
                remoteContent.stopAutoScroll();
            }
        }

        /**
         * 外部提供设置滚动速度的方法供外部调用
         */
        public void setScrollSpeed(int scrollSpeed) {
            // Zero or negative speeds are ignored and the previous speed is applied again.
            // Example: speed 2 followed by setScrollSpeed(0) leaves the view at speed 2.
            if (scrollSpeed > 0) {
                speed = scrollSpeed;
            }
            if (remoteContent != null) {
                remoteContent.setScrollSpeed(speed);
            }
        }
    }

}
