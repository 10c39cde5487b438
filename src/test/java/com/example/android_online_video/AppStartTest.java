/*
 * Robolectric tests that drive the app from its launcher screen against a room server started once
 * for the class through RoomServer. startLogin grants the four permissions, builds LoginActivity
 * and waits until the server's two rooms are bound into the RecyclerView, storing the controller
 * and the list in fields that rowText and radio read. The tests cover permission refusal and
 * grant, room selection, the password popup, exit reasons on resume, the crash handler,
 * application and activity helpers, JSON parsing and the progress bar.
 */
package com.example.android_online_video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android_online_video.adapter.LiveListAdapter;
import com.example.android_online_video.base.BaseApplication;
import com.example.android_online_video.https.JsonUtils;
import com.example.android_online_video.model.BaseBean;
import com.example.android_online_video.model.LIveBean;
import com.example.android_online_video.utils.CrashHandler;
import com.example.android_online_video.view.AuthActivity;
import com.example.android_online_video.view.LiveActivity;
import com.example.android_online_video.view.LoginActivity;
import com.example.android_online_video.view.layout.ProgressView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The app from its launcher: application start, permissions, the room list, the password and coming back. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Order matters: the permissions test compares this array element by element with the request
     * AuthActivity makes.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by startLogin; rowText and radio read rooms, so a test must call startLogin (or set
     * rooms itself) before using them.
     */
    private ActivityController<LoginActivity> controller;
    private RecyclerView rooms;

    @BeforeClass
    public static void startServer() throws Exception {
        RoomServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        RoomServer.stop();
    }

    @Before
    public void setUp() {
        // Toasts are recorded across tests, so the record is cleared first to make
        // getTextOfLatestToast refer to this test only.
        ShadowToast.reset();
    }

    private LoginActivity startLogin() throws Exception {
        // Granted before the activity is built, so LoginActivity stays and lists rooms instead of
        // handing over to AuthActivity as in the permissions test.
        shadowOf(app).grantPermissions(PERMISSIONS);
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        rooms = controller.get().findViewById(R.id.login_room_list);
        // The room list loads asynchronously; waiting for exactly two children ties this to the
        // two rooms the server serves.
        RoomServer.waitUntil(() -> rooms.getChildCount() == 2);
        return controller.get();
    }

    private String rowText(int row, int id) {
        return ((TextView) rooms.getChildAt(row).findViewById(id)).getText().toString();
    }

    private int radio(int row) {
        ImageView radio = rooms.getChildAt(row).findViewById(R.id.item_radio);
        // Returns the resource id the radio image was created from, so callers compare with
        // R.mipmap ids rather than drawable objects.
        return shadowOf(radio.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void start_logsAndListsTheRooms() throws Exception {
        // The log file and the crash handler exist before any activity is built, so the
        // application sets them up as it starts.
        assertTrue(new File(app.getFilesDir(), "log.txt").exists());
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        startLogin();
        assertEquals("房间号：1001", rowText(0, R.id.room_code_tv));
        assertEquals("早间新闻连线", rowText(0, R.id.room_title_tv));
        assertEquals("张明", rowText(0, R.id.roominname_tv));
        assertEquals("2026-12-12 09:00", rowText(0, R.id.time_tv));
        assertEquals("2026-12-12 11:00", rowText(0, R.id.time_end_tv));
        assertEquals("未加入", rowText(0, R.id.roomlist_item_status));
        assertEquals("午后访谈", rowText(1, R.id.room_title_tv));
    }

    @Test
    public void permissions_missingOnesAreAskedForOnTheAuthScreen() {
        // No permissions are granted in this test, so the login screen starts the auth screen and
        // finishes itself.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent auth = shadowOf(login).getNextStartedActivity();
        assertEquals(AuthActivity.class.getName(), auth.getComponent().getClassName());
        assertTrue(login.isFinishing());

        AuthActivity refused = Robolectric.buildActivity(AuthActivity.class, auth).setup().get();
        assertArrayEquals(PERMISSIONS, shadowOf(refused).getLastRequestedPermission().requestedPermissions);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // Feeds the result back by hand, as if the user refused all four permissions.
        refused.onRequestPermissionsResult(1, PERMISSIONS, denied);
        // The toast is posted to the main looper, so the looper is drained before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未获得相机、麦克风和存储权限，无法使用", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());
        // Drains every started intent to check that refusal never leads back to the login screen;
        // an intent without a component compares as null.
        for (Intent started; (started = shadowOf(refused).getNextStartedActivity()) != null; ) {
            assertNotEquals(LoginActivity.class.getName(), started.getComponent() == null ? null : started.getComponent().getClassName());
        }

        AuthActivity granted = Robolectric.buildActivity(AuthActivity.class, auth).setup().get();
        // Granted on the application as well, so the permission state matches the all-granted
        // result handed in next.
        shadowOf(app).grantPermissions(PERMISSIONS);
        int[] allowed = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        granted.onRequestPermissionsResult(1, PERMISSIONS, allowed);
        assertEquals(LoginActivity.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());
        assertTrue(granted.isFinishing());
    }

    @Test
    public void choosingARoom_tapSelectsAndMovesTheSelection() throws Exception {
        LoginActivity login = startLogin();
        // Entering with no room chosen toasts and opens no password popup.
        login.findViewById(R.id.login_enter_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先选择房间", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getLatestPopupWindow());
        // icon2 marks the selected row and radio the others; each tap on another row moves the
        // mark, so at most one row shows as selected.
        rooms.getChildAt(0).performClick();
        assertEquals(R.mipmap.icon2, radio(0));
        rooms.getChildAt(1).performClick();
        assertEquals(R.mipmap.radio, radio(0));
        assertEquals(R.mipmap.icon2, radio(1));
        rooms.getChildAt(0).performClick();
        assertEquals(R.mipmap.icon2, radio(0));
        assertEquals(R.mipmap.radio, radio(1));
    }

    @Test
    public void choosingARoom_radioFollowsTheFlagAndStatusColourFollowsTheLoginStatusWhenRowsAreReused() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<LIveBean> list = new ArrayList<>();
        // Thirty rooms are more than fit on screen, so scrolling makes the RecyclerView recycle
        // and rebind rows.
        for (int i = 0; i < 30; i++) {
            LIveBean room = new LIveBean();
            room.setRoomId("" + i);
            // joined at multiples of 5 or 7: no period that matches the rows on screen, so reused rows change status
            room.setLoginStatus(i % 5 == 0 || i % 7 == 0 ? "1" : "0");
            list.add(room);
        }
        rooms = new RecyclerView(host);
        rooms.setLayoutManager(new LinearLayoutManager(host));
        rooms.setAdapter(new LiveListAdapter(host, list, rooms));
        host.setContentView(rooms);
        shadowOf(Looper.getMainLooper()).idle();
        // 100 px steps: the selected row just off screen and back (kept aside, not rebound), then far off and back
        for (int move : new int[]{2, -2, 12, -12}) {
            // Each round taps the first visible row and then scrolls in 100 px steps; after every
            // step each bound row must show the radio and status colour of its own bean, not a
            // leftover from the room it showed before.
            rooms.getChildAt(0).performClick();
            for (int step = 0; step < Math.abs(move); step++) {
                rooms.scrollBy(0, Integer.signum(move) * 100);
                for (int i = 0; i < rooms.getChildCount(); i++) {
                    LIveBean room = list.get(rooms.getChildAdapterPosition(rooms.getChildAt(i)));
                    assertEquals(room.isSelected() ? R.mipmap.icon2 : R.mipmap.radio, radio(i));
                    TextView status = rooms.getChildAt(i).findViewById(R.id.roomlist_item_status);
                    // Status "0" takes the first colour and every other value the second, so a "1"
                    // room bound into a row that last showed a "0" room must change colour.
                    assertEquals(room.getLoginStatus().equals("0") ? 0xFF616161 : 0x505BC646, status.getCurrentTextColor());
                }
            }
        }
        // Round three tapped room 0 at the top, but round four tapped whatever was first 1200 px
        // down, moving the selection off room 0.
        assertFalse(list.get(0).isSelected());
        // a tap on a row kept aside off screen selects it when it comes back
        View kept = rooms.getChildAt(0);
        rooms.scrollBy(0, 200);
        kept.performClick();
        rooms.scrollBy(0, -200);
        // The row shown at the top after scrolling back must draw its radio from the bean that the
        // tap on the detached view selected.
        assertEquals(R.mipmap.icon2, radio(0));
    }

    @Test
    public void password_emptyWrongCancelAndRight() throws Exception {
        LoginActivity login = startLogin();
        rooms.getChildAt(0).performClick();
        login.findViewById(R.id.login_enter_btn).performClick();
        // The latest popup is the password panel opened by the enter button.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View panel = popup.getContentView();
        panel.findViewById(R.id.view_psw_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        ((EditText) panel.findViewById(R.id.view_login_psw_edit)).setText("0000");
        panel.findViewById(R.id.view_psw_login).performClick();
        RoomServer.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        panel.findViewById(R.id.view_psw_close).performClick();
        assertFalse(popup.isShowing());

        // Reopening shows the same popup, so the panel fetched on the first show still takes
        // input.
        login.findViewById(R.id.login_enter_btn).performClick();
        ((EditText) panel.findViewById(R.id.view_login_psw_edit)).setText(" 1234 ");
        panel.findViewById(R.id.view_psw_login).performClick();
        Intent[] next = new Intent[1];
        RoomServer.waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(LiveActivity.class.getName(), next[0].getComponent().getClassName());
        // The server's room config travels to LiveActivity as the Serializable extra "CFG".
        BaseBean cfg = (BaseBean) next[0].getSerializableExtra("CFG");
        assertEquals("u1001", cfg.getUserIdInRoom());
        assertEquals(5, cfg.getUserList().size());
        assertEquals(15, cfg.getLocalConfig().getRegularCfg().getEncParams().getVideoFps());
        assertFalse(popup.isShowing());
    }

    @Test
    public void comingBack_reloadsTheListAndShowsTheReasonOnce() throws Exception {
        startLogin();
        // Marks the second room as joined on the server so every reload shows it as joined; it is
        // set back to 0 at the end so other tests see the initial state.
        RoomServer.get("status?roomId=1002&userId=u1002&loginStatus=1");
        String[] reasons = {"您已被踢出房间", "您已被导播移出房间", "房间已解散"};
        // Exit types 1 to 3 map in order to the three reasons; each resume reloads the list, shows
        // the reason once and resets the type to 0.
        for (int type = 1; type <= 3; type++) {
            ShadowToast.reset();
            BaseApplication.getInstance().setExitType(type);
            controller.pause().resume();
            RoomServer.waitUntil(() -> rooms.getChildCount() == 2 && "已加入".equals(rowText(1, R.id.roomlist_item_status)));
            assertEquals(reasons[type - 1], ShadowToast.getTextOfLatestToast());
            assertEquals(0, BaseApplication.getInstance().getExitType());
        }
        ShadowToast.reset();
        // With the type back at 0, a further resume shows no toast.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ShadowToast.shownToastCount());
        RoomServer.get("status?roomId=1002&userId=u1002&loginStatus=0");
    }

    @Test
    public void crash_traceGoesToTheLogThenToThePreviousHandler() throws Exception {
        List<Throwable> handedOn = new ArrayList<>();
        // Installed before init so CrashHandler keeps it as the previous handler and passes the
        // exception on to it after logging.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
        CrashHandler.getInstance().init(app);
        // Thrown on a worker thread so the default handler runs while the test thread carries on.
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("测试崩溃");
        });
        worker.start();
        worker.join();
        String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "log.txt").toPath()), "UTF-8");
        assertTrue(log.contains("java.lang.IllegalStateException: 测试崩溃"));
        assertEquals("测试崩溃", handedOn.get(0).getMessage());
    }

    @Test
    public void application_activityListPreferencesAndVersion() throws Exception {
        LoginActivity login = startLogin();
        BaseApplication application = BaseApplication.getInstance();
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity second = Robolectric.buildActivity(Activity.class).create().get();
        // Two plain activities registered with the application; removing one finishes it and
        // leaves the other.
        application.addActivity(first);
        application.addActivity(second);
        application.removeActivity(second);
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
        // finishLogin finishes the registered activities but not the login screen; finishAll then
        // finishes that too.
        application.finishLogin();
        assertTrue(first.isFinishing());
        assertFalse(login.isFinishing());
        application.finishAll();
        assertTrue(login.isFinishing());

        application.setSharedPreferences("token", "abc");
        assertEquals("abc", application.getSharedPreferences("token"));
        // A missing key reads as an empty string rather than null.
        assertEquals("", application.getSharedPreferences("missing"));
        assertEquals("1.0", BaseApplication.getAppVersionName());
    }

    @Test
    public void baseActivity_toastBackImageAndSingleClickGuard() throws Exception {
        LoginActivity login = startLogin();
        // showToast called off the main thread returns promptly; the toast appears once the main
        // looper runs.
        Thread worker = new Thread(() -> login.showToast("后台"));
        worker.start();
        worker.join(2000);
        assertFalse(worker.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("后台", ShadowToast.getTextOfLatestToast());
        shadowOf(login).setCurrentFocus(rooms);
        login.showSoftInput();
        assertTrue(shadowOf(login.getSystemService(InputMethodManager.class)).isSoftInputVisible());
        // Two toasts in quick succession: the latest text is the one shown.
        login.showToast("第一条");
        login.showToast("第二条");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("第二条", ShadowToast.getTextOfLatestToast());

        int[] clicks = {0};
        // OnSingleClickListener is an inner class of the activity, hence login.new.
        View.OnClickListener guarded = login.new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                clicks[0]++;
            }
        };
        guarded.onClick(null);
        // A second click at once is dropped; after a one-second pause a click passes again.
        guarded.onClick(null);
        assertEquals(1, clicks[0]);
        Thread.sleep(1000);
        guarded.onClick(null);
        assertEquals(2, clicks[0]);

        // onClick goes by the view's id, so any view carrying back_img finishes the activity.
        View back = new View(login);
        back.setId(R.id.back_img);
        login.onClick(back);
        assertTrue(login.isFinishing());
    }

    @Test
    public void jsonUtils_parsesGoodJsonAndSwallowsBad() {
        LIveBean room = JsonUtils.getObject("{\"roomId\":\"7\",\"loginStatus\":\"1\"}", LIveBean.class);
        assertEquals("7", room.getRoomId());
        // Malformed JSON gives null for an object and an empty list for an array, while a null
        // array input gives null.
        assertNull(JsonUtils.getObject("{\"roomId\":", LIveBean.class));
        assertEquals(2, JsonUtils.getArray("[{\"roomId\":\"1\"},{\"roomId\":\"2\"}]", LIveBean.class).size());
        assertTrue(JsonUtils.getArray("[{\"roomId\":", LIveBean.class).isEmpty());
        assertNull(JsonUtils.getArray(null, LIveBean.class));
    }

    @Test
    public void progressView_barWidthFollowsProgress() {
        ProgressView progress = new ProgressView(app);
        // Laid out 300 px wide; progress 40 draws the bar to 120 px, 300 × 40 / 100.
        progress.layout(0, 0, 300, 10);
        progress.setProgress(40);
        float[] right = new float[1];
        // A Canvas that records the right edge of the last rectangle drawn, so no real drawing is
        // needed.
        progress.draw(new Canvas() {
            @Override
            public void drawRect(float left, float top, float r, float bottom, Paint paint) {
                right[0] = r;
            }
        });
        assertEquals(120f, right[0], 0f);
    }
}
