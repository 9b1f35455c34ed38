/*
 * Drives FudongModule through HostActivity, which builds FloatWinfowServices on bind and posts the
 * connection to the main looper. For that reason open() idles the looper after openXuanfu and
 * before any overlay is read. Each test starts with a fresh activity and module and with overlay
 * permission granted, and results collects every callback value. Helpers read the single overlay
 * and its remote_content view, advance time in ticks of the view's delay, dispatch synthetic
 * touches and read the private scroll offset by reflection.
 */
package com.evtania.fudong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtania.fudong.example.HostActivity;

import io.dcloud.feature.uniapp.common.UniSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the plug-in does, through FudongModule and FloatWinfowServices as the host joins them. */
@RunWith(RobolectricTestRunner.class)
public class FudongTest {
    private HostActivity activity;
    private FudongModule module;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        module = new FudongModule();
        module.mWXSDKInstance = new UniSDKInstance(activity);
        // Permission is granted by default, and only the refused-path test turns it off.
        ShadowSettings.setCanDrawOverlays(true);
    }

    @Test
    public void openWithoutPermissionAsksForItAndBindsNothing() {
        ShadowSettings.setCanDrawOverlays(false);
        module.openXuanfu(new JSONObject(), results::add);
        assertEquals("当前无权限，请授权", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前未获取悬浮窗权限", shadowOf(dialog).getMessage());
        assertEquals("去开启", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // The click is followed by idling, so work the dialog posts runs before the settings
        // intent and the dialog's state are checked.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        // With no binder and no window, the module never bound the service, yet the callback still
        // reports success.
        assertNull(module.binder);
        assertTrue(activity.overlays().isEmpty());
        assertEquals("{\"code\":\"success\"}", results.get(0).toString());
    }

    @Test
    public void openShowsTheModuleTextInOneWindow() {
        open();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertEquals(1, activity.overlays().size());
        BaseCustomTextView content = content();
        assertTrue(content instanceof VerticalTextView);
        assertEquals("提词器", content.getText());
        assertEquals(Color.BLACK, content.getTextColor());
        assertEquals(30f, content.getTextSize(), 0f);
        assertEquals(3, content.getScrollSpeed());
        // The default window sits 210 px in from the left and top, 1080 - 2 * 210 = 660 wide and
        // 2400 / 2 = 1200 tall on this 1080 x 2400 screen.
        assertWindow(210, 210, 1080 - 420, 2400 / 2);
        assertEquals("{\"code\":\"success\"}", results.get(0).toString());
    }

    @Test
    public void openAgainRebuildsTheWindowAndStaysConnected() {
        open();
        open();
        assertEquals(1, activity.overlays().size());
        setText("{\"text\":\"again\"}");
        assertEquals("again", content().getText());
        module.closeXuanfu(new JSONObject(), results::add);
        assertTrue(activity.overlays().isEmpty());
        // This open is not idled, so a connection is still pending when the next open arrives, and
        // one window must still result.
        module.openXuanfu(new JSONObject(), results::add);
        open();
        assertEquals(1, activity.overlays().size());
    }

    @Test
    public void setTextKeepsTheOldTextWhenEmptyOrMissing() {
        setText("{\"text\":\"before\"}");
        open();
        assertEquals("before", content().getText());
        setText("{\"text\":\"shown\"}");
        assertEquals("shown", content().getText());
        setText("{\"text\":\"\"}");
        setText("{}");
        assertEquals("shown", content().getText());
        module.closeXuanfu(new JSONObject(), results::add);
        module.openXuanfu(new JSONObject(), results::add);
        // After close, open is not idled, so this text arrives before the service connects and
        // must still appear once the looper runs.
        setText("{\"text\":\"early\"}");
        idle();
        assertEquals("early", content().getText());
    }

    @Test
    public void setTextFilesSendsSizeColourAndSpeedAndKeepsMissingOnes() {
        setTextFiles("{\"textSize\":40,\"textColor\":\"#FF0000\",\"speed\":5}");
        open();
        assertStyle(40f, Color.RED, 5);
        setTextFiles("{\"textSize\":50,\"textColor\":\"#00FF00\",\"speed\":7}");
        assertStyle(50f, Color.GREEN, 7);
        // A zero size or speed and a missing colour all count as absent, so 50, green and 7 stay.
        setTextFiles("{\"textSize\":0,\"speed\":0}");
        assertStyle(50f, Color.GREEN, 7);
    }

    @Test
    public void closeRemovesTheWindowAndLaterOpenBindsAfresh() {
        open();
        FloatWinfowServices.MyBinder first = module.binder;
        module.closeXuanfu(new JSONObject(), results::add);
        assertTrue(activity.overlays().isEmpty());
        setText("{\"text\":\"next\"}");
        open();
        assertNotSame(first, module.binder);
        assertEquals(1, activity.overlays().size());
        assertEquals("next", content().getText());
    }

    @Test
    public void playScrollsSpeedPixelsATickAndPauses() throws Exception {
        open();
        View play = overlay().findViewById(R.id.imageButton5);
        play.performClick();
        assertTrue(content().isAutoScroll());
        assertEquals(R.mipmap.video, shadowOf(((android.widget.ImageButton) play).getDrawable()).getCreatedFromResId());
        ticks(2);
        // Each tick subtracts scrollSpeed pixels, so two ticks at the default speed 3 give -6, and
        // the pause leaves it there.
        assertEquals(-6f, offset(), 0f);
        play.performClick();
        assertFalse(content().isAutoScroll());
        assertEquals(R.mipmap.play, shadowOf(((android.widget.ImageButton) play).getDrawable()).getCreatedFromResId());
        ticks(2);
        assertEquals(-6f, offset(), 0f);
    }

    @Test
    public void rotateSwitchesLayoutsKeepingTextAndStyle() {
        setTextFiles("{\"textSize\":40,\"textColor\":\"#FF0000\",\"speed\":5}");
        open();
        setText("{\"text\":\"turn\"}");
        overlay().findViewById(R.id.remote_xuanzhuan).performClick();
        assertEquals(1, activity.overlays().size());
        assertTrue(content() instanceof HorizontalTextView);
        assertEquals("turn", content().getText());
        assertStyle(40f, Color.RED, 5);
        overlay().findViewById(R.id.remote_xuanzhuan).performClick();
        assertTrue(content() instanceof VerticalTextView);
        assertStyle(40f, Color.RED, 5);
    }

    @Test
    public void moveFollowsTheFingerWithinTheScreen() {
        open();
        View window = overlay();
        // The view is laid out at the window's own 660 x 1200 so the move handle has real bounds.
        window.layout(0, 0, 660, 1200);
        View handle = window.findViewById(R.id.remote_move);
        touch(handle, MotionEvent.ACTION_DOWN, 100, 100);
        // The finger moves by (50, 80), so the window goes from (210, 210) to (260, 290).
        touch(handle, MotionEvent.ACTION_MOVE, 150, 180);
        assertWindow(260, 290, 660, 1200);
        touch(handle, MotionEvent.ACTION_MOVE, -5000, -5000);
        assertWindow(0, 130, 660, 1200);
        // Clamping keeps x between 0 and 1080 - 660 = 420 and y between 130 and 2400 - 1200 + 130
        // = 1330.
        touch(handle, MotionEvent.ACTION_MOVE, 5000, 5000);
        assertWindow(1080 - 660, 2400 - 1200 + 130, 660, 1200);
    }

    @Test
    public void resizeGrowsRightAndDownWithinTheMinimumAndTheScreen() {
        open();
        View handle = overlay().findViewById(R.id.remote_enlarge);
        touch(handle, MotionEvent.ACTION_DOWN, 500, 500);
        // A drag of (100, 200) grows 660 x 1200 to 760 x 1400 while x and y stay at 210.
        touch(handle, MotionEvent.ACTION_MOVE, 600, 700);
        assertWindow(210, 210, 760, 1400);
        touch(handle, MotionEvent.ACTION_MOVE, -5000, -5000);
        // Shrinking stops at 541 x 330, and growing stops at 1080 - 210 = 870 wide and 2400 - 210
        // - 10 = 2180 tall.
        assertWindow(210, 210, 135 * 4 + 1, 135 * 2 + 60);
        touch(handle, MotionEvent.ACTION_MOVE, 5000, 5000);
        assertWindow(210, 210, 1080 - 210, 2400 - 210 - 10);
    }

    @Test
    public void resizeOfTheHorizontalLayoutGrowsLeftKeepingItsRightEdge() {
        open();
        overlay().findViewById(R.id.remote_xuanzhuan).performClick();
        View handle = overlay().findViewById(R.id.remote_enlarge);
        touch(handle, MotionEvent.ACTION_DOWN, 500, 500);
        // A drag of (-100, 100) widens the window by 100 to 760 and moves x from 210 to 110, so
        // the right edge stays at 110 + 760 = 870.
        touch(handle, MotionEvent.ACTION_MOVE, 400, 600);
        assertWindow(110, 210, 760, 1300);
        touch(handle, MotionEvent.ACTION_MOVE, -500, 500);
        // The width is capped at 870 with x at 0, and a vertical movement of 0 leaves the height
        // at 1200.
        assertWindow(0, 210, 870, 1200);
        touch(handle, MotionEvent.ACTION_MOVE, 5000, -5000);
        // Here the minimum is 330 wide and 541 tall, placed at x = 870 - 330 = 540 to keep the
        // right edge.
        assertWindow(870 - (135 * 2 + 60), 210, 135 * 2 + 60, 135 * 4 + 1);
    }

    @Test
    public void returnStartsTheAppActivityAsANewTask() {
        open();
        overlay().findViewById(R.id.remote_return).performClick();
        // The intent is read from the application, not the activity, so it must carry
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HostActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void closeButtonRemovesTheWindowAndUnbindsTheModule() {
        open();
        FloatWinfowServices.MyBinder first = module.binder;
        // The window's own close button both removes the window and unbinds, so the next open gets
        // a new binder.
        overlay().findViewById(R.id.remote_close).performClick();
        assertTrue(activity.overlays().isEmpty());
        open();
        assertNotSame(first, module.binder);
        assertEquals(1, activity.overlays().size());
    }

    @Test
    public void draggingTheTextScrollsItAndPausesAutoScroll() throws Exception {
        open();
        overlay().findViewById(R.id.imageButton5).performClick();
        touch(content(), MotionEvent.ACTION_DOWN, 0, 0);
        touch(content(), MotionEvent.ACTION_MOVE, 40, 50);
        // In the vertical layout the offset follows the finger's y movement of 50, and ticks while
        // the finger is down leave it unchanged.
        assertEquals(50f, offset(), 0f);
        ticks(2);
        assertEquals(50f, offset(), 0f);
        touch(content(), MotionEvent.ACTION_UP, 40, 50);
        ticks(1);
        // After release auto-scroll resumes, and one tick at speed 3 gives 50 - 3 = 47.
        assertEquals(47f, offset(), 0f);
        overlay().findViewById(R.id.remote_xuanzhuan).performClick();
        touch(content(), MotionEvent.ACTION_DOWN, 0, 0);
        touch(content(), MotionEvent.ACTION_MOVE, 40, 50);
        // In the horizontal layout the x movement of 40 drives the offset instead.
        assertEquals(40f, offset(), 0f);
    }

    @Test
    public void deviceRotationCapsTheWindowToTheNewScreen() {
        open();
        FloatWinfowServices service = module.binder.getService();
        RuntimeEnvironment.setQualifiers("+land");
        service.onConfigurationChanged(activity.getResources().getConfiguration());
        // 660 x 1200 capped to height 1080 - 210; its width, 660 * 870 / 1200, floored at 541.
        assertWindow((2400 - 541) / 2, (1080 - 870) / 2, 541, 870);
        View handle = overlay().findViewById(R.id.remote_enlarge);
        touch(handle, MotionEvent.ACTION_DOWN, 0, 0);
        touch(handle, MotionEvent.ACTION_MOVE, 5000, 5000);
        // The window is centred at ((2400 - 541) / 2, (1080 - 870) / 2) = (929, 105), and growing
        // caps it at 2400 - 929 = 1471 wide and 1080 - 105 - 10 = 965 tall.
        assertWindow(929, 105, 2400 - 929, 1080 - 105 - 10);
        RuntimeEnvironment.setQualifiers("+port");
        service.onConfigurationChanged(activity.getResources().getConfiguration());
        // In portrait the width 1471 is capped at 870 and the height scales by the same ratio, 965
        // * 870 / 1471 = 570, and the window is centred at (105, 915).
        assertWindow((1080 - 870) / 2, (2400 - 570) / 2, 870, 965 * 870 / 1471);
        // Closed before the module is connected, the service outlives its window.
        module.closeXuanfu(new JSONObject(), results::add);
        module.openXuanfu(new JSONObject(), results::add);
        overlay().findViewById(R.id.remote_close).performClick();
        idle();
        // With its window closed, a configuration change on the surviving service must not bring a
        // window back.
        module.binder.getService().onConfigurationChanged(activity.getResources().getConfiguration());
        assertTrue(activity.overlays().isEmpty());
    }

    @Test
    public void binderCallsActOnTheWindowAndAreKeptForTheNextOne() throws Exception {
        open();
        FloatWinfowServices.MyBinder binder = module.binder;
        binder.setText("direct");
        binder.setText(44, Color.BLUE);
        binder.setScrollSpeed(6);
        // A speed of 0 is ignored, so 6 remains.
        binder.setScrollSpeed(0);
        assertEquals("direct", content().getText());
        assertStyle(44f, Color.BLUE, 6);
        binder.startScroll();
        assertTrue(content().isAutoScroll());
        binder.stopScroll();
        assertFalse(content().isAutoScroll());
        binder.transact(4, Parcel.obtain(), Parcel.obtain(), 0);
        // After transaction 4 no window remains, and values set while none is open appear in the
        // window that transaction 1, carrying the string play, brings back.
        assertTrue(activity.overlays().isEmpty());
        binder.setText("kept");
        binder.setScrollSpeed(8);
        Parcel data = Parcel.obtain();
        data.writeString("play");
        binder.transact(1, data, Parcel.obtain(), 0);
        assertEquals("kept", content().getText());
        assertStyle(44f, Color.BLUE, 8);
    }

    private void open() {
        module.openXuanfu(new JSONObject(), results::add);
        idle();
    }

    private void setText(String options) {
        module.setText(JSON.parseObject(options), results::add);
    }

    private void setTextFiles(String options) {
        module.setTextFiles(JSON.parseObject(options), results::add);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void ticks(int count) {
        // idleFor runs every callback due within delayed * count ms, so ticks(2) at 30 ms advances
        // 60 ms and runs two scroll ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(content().delayed * count));
    }

    private View overlay() {
        return activity.overlays().get(0);
    }

    private BaseCustomTextView content() {
        return overlay().findViewById(R.id.remote_content);
    }

    private float offset() throws Exception {
        // The offset is declared on the concrete subclass, so getDeclaredField is called on the
        // runtime class.
        java.lang.reflect.Field field = content().getClass().getDeclaredField("mScrollOffset");
        field.setAccessible(true);
        return field.getFloat(content());
    }

    private void assertStyle(float size, int colour, int speed) {
        assertEquals(size, content().getTextSize(), 0f);
        assertEquals(colour, content().getTextColor());
        assertEquals(speed, content().getScrollSpeed());
    }

    private void assertWindow(int x, int y, int width, int height) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) overlay().getLayoutParams();
        assertEquals("x", x, params.x);
        assertEquals("y", y, params.y);
        // The labels name which window field differs when an assertion fails.
        assertEquals("width", width, params.width);
        assertEquals("height", height, params.height);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // The event is dispatched straight to the view at view-local coordinates and then recycled
        // back to the pool.
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
