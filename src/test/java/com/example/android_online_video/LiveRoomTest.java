/*
 * Robolectric tests that enter LiveActivity the way the login screen does. config fetches a room's
 * BaseBean from the room server through HttpUtils, and enter passes it as the "CFG" extra, builds
 * the activity and keeps the shared TRTCCloud. Room events are injected by calling the cloud's
 * listener directly, and director commands arrive as custom command messages from r1_pgm.
 * Assertions read state back from the cloud and from the pager's pages of LiveVideoView windows.
 * setUp destroys the shared cloud so each test starts fresh, grants permissions and registers a
 * back and a front camera.
 */
package com.example.android_online_video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.ViewPager;

import com.example.android_online_video.base.BaseApplication;
import com.example.android_online_video.https.HttpUtils;
import com.example.android_online_video.https.JsonUtils;
import com.example.android_online_video.model.BaseBean;
import com.example.android_online_video.model.FixUser;
import com.example.android_online_video.video.ConfigHelper;
import com.example.android_online_video.view.LiveActivity;
import com.example.android_online_video.view.layout.LIveVideoGroupLayout;
import com.example.android_online_video.view.layout.LiveVideoView;
import com.example.android_online_video.view.layout.LiveVideoViewPager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudListener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** The live room, entered as the login screen enters it, with the TRTC stand-in playing the room. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {
    private ActivityController<LiveActivity> controller;
    private LiveActivity activity;
    private TRTCCloud cloud;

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
        // The cloud is a shared instance; destroying it first keeps the listener and recorded
        // state of a previous test out of this one.
        TRTCCloud.destroySharedInstance();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Facing 0 and 1 get orientations 90 and 270; the entering test reads 270 back as the
        // front camera orientation.
        for (int facing = 0; facing < 2; facing++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = facing == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(facing, info);
        }
    }

    /** The room's config, as the login screen gets it from the room server. */
    private static BaseBean config(String roomId, String psw) throws Exception {
        BaseBean[] bean = new BaseBean[1];
        // The callback runs off the test thread, so the result goes through a one-element array
        // and the caller polls until it is set.
        HttpUtils.get("login", (code, body) -> bean[0] = JsonUtils.getObject(body, BaseBean.class), "roomId", roomId, "psw", psw);
        RoomServer.waitUntil(() -> bean[0] != null);
        return bean[0];
    }

    private static FixUser user(String id, String name, int role, int show, int index) {
        FixUser user = new FixUser();
        user.setUserIdInRoom(id);
        user.setUserNameInRoom(name);
        user.setRoleId(role);
        user.setShow(show);
        user.setUserIndex(index);
        return user;
    }

    private void enter(BaseBean cfg) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class).putExtra("CFG", cfg);
        // setup runs the activity through create, start and resume; the cloud is then taken from
        // the shared instance the activity uses.
        controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
        activity = controller.get();
        cloud = TRTCCloud.sharedInstance(activity);
        // Runs main-looper tasks due within the next 50 ms so posted UI updates are applied before
        // assertions.
        idle();
    }

    private void enterRoom1() throws Exception {
        enter(config("1001", "1234"));
        // The own window appears after an asynchronous step, so polling waits for u1001 to show
        // up.
        RoomServer.waitUntil(() -> window("u1001") != null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private TRTCCloudListener room() {
        return cloud.getListener();
    }

    private void director(String cmd) {
        // cmdId 10 carries director commands; these tests use 1 for chat, and a command sent under
        // 7 is ignored.
        room().onRecvCustomCmdMsg("r1_pgm", 10, 1, cmd.getBytes(StandardCharsets.UTF_8));
        idle();
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.room_live_viewpager);
    }

    /** The pages laid out by the pager, left to right. */
    private List<LIveVideoGroupLayout> pages() {
        List<LIveVideoGroupLayout> pages = new ArrayList<>();
        for (int i = 0; i < pager().getChildCount(); i++) {
            pages.add((LIveVideoGroupLayout) pager().getChildAt(i));
        }
        // Sorted by left edge so the list follows page order whatever order the pager added its
        // children in.
        pages.sort(Comparator.comparingInt(View::getLeft));
        return pages;
    }

    private static List<String> ids(LIveVideoGroupLayout page) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < page.getChildCount(); i++) {
            ids.add(((LiveVideoView) page.getChildAt(i)).getUser().getUserIdInRoom());
        }
        return ids;
    }

    /**
     * Searches only pages the pager has created, so a window on a page not yet laid out gives
     * null.
     */
    private LiveVideoView window(String userId) {
        for (LIveVideoGroupLayout page : pages()) {
            for (int i = 0; i < page.getChildCount(); i++) {
                LiveVideoView view = (LiveVideoView) page.getChildAt(i);
                if (view.getUser().getUserIdInRoom().equals(userId)) {
                    return view;
                }
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(View parent, int id) {
        return parent.findViewById(id).getVisibility();
    }

    @Test
    public void entering_usesTheConfigAndReportsTheRoomJoined() throws Exception {
        enterRoom1();
        // Every value comes from room 1001's config; local audio is started but muted on entry.
        assertEquals(1400123456, cloud.getParams().sdkAppId);
        assertEquals(1001, cloud.getParams().roomId);
        assertEquals("u1001", cloud.getParams().userId);
        assertEquals("sig_u1001", cloud.getParams().userSig);
        assertEquals(15, cloud.getVideoEncoderParam().videoFps);
        assertEquals(600, cloud.getVideoEncoderParam().videoBitrate);
        assertEquals(108, cloud.getVideoEncoderParam().videoResolution);
        assertEquals(80, cloud.getAudioCaptureVolume());
        assertTrue(cloud.isPreviewing());
        assertTrue(cloud.isLocalAudioStarted());
        assertTrue(cloud.isLocalAudioMuted());
        assertEquals(270, ConfigHelper.getInstance().getLocalUserConfig().getFrontOrientation());
        assertEquals("早间新闻连线", text(R.id.live_top_title));
        assertEquals(List.of("u1001"), ids(pages().get(0)));
        // Entering reports the room as joined, seen in the server's room list as loginStatus "1".
        waitForStatus("1");
    }

    /** Waits until the room server lists room 1001 with this loginStatus. */
    private static void waitForStatus(String status) throws Exception {
        // Matches the raw room list JSON on room 1001's endTime, so this status belongs to that
        // room only.
        RoomServer.waitUntil(() -> RoomServer.get("rooms").contains("\"endTime\": \"2026-12-12 11:00\", \"loginStatus\": \"" + status + "\""));
    }

    @Test
    public void people_getWindowsInOrderFourToAPage() throws Exception {
        BaseBean cfg = config("1001", "1234");
        // Two extra guests on mic with indices 7 and 6, so x2 ranks ahead of x1.
        cfg.getUserList().add(user("x1", "嘉宾一", 1, 1, 7));
        cfg.getUserList().add(user("x2", "嘉宾二", 1, 1, 6));
        enter(cfg);
        // Users enter in scrambled order; windows follow user index, not arrival, and r1_wait and
        // r1_view get no window.
        for (String id : new String[]{"x1", "r1_wait", "r1_view", "x2", "r1_host", "r1_pgm"}) {
            room().onRemoteUserEnterRoom(id);
            idle();
        }
        // Four windows fill the first page, so the fifth, x1, starts a second page.
        assertEquals(List.of("r1_pgm", "r1_host", "u1001", "x2"), ids(pages().get(0)));
        assertEquals(List.of("x1"), ids(pages().get(1)));
        assertEquals("1/2", text(R.id.live_page_txt));
        pager().setCurrentItem(1);
        idle();
        assertEquals("2/2", text(R.id.live_page_txt));
        // x1 is on the page now shown, and its remote audio is not muted.
        assertFalse(cloud.isRemoteAudioMuted("x1"));
        LiveVideoView x1 = window("x1");
        room().onRemoteUserLeaveRoom("x1", 0);
        idle();
        assertNull(window("x1"));
        // The removed window is unregistered from EventBus, so it no longer receives events.
        assertFalse(EventBus.getDefault().isRegistered(x1));
        // With a single page left the page counter is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.live_page_txt).getVisibility());
    }

    @Test
    public void enterFailure_showsTheReasonAndConfirmGoesBack() throws Exception {
        BaseBean cfg = config("1001", "1234");
        // An empty user signature makes entering fail; the tip popup gives the reason and no own
        // window is created.
        cfg.setUserSign("");
        enter(cfg);
        View tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("进房失败", ((TextView) tip.findViewById(R.id.tip_title_txt)).getText().toString());
        assertEquals("进房参数 userSig 不正确", ((TextView) tip.findViewById(R.id.tip_content_txt)).getText().toString());
        assertNull(window("u1001"));
        tip.findViewById(R.id.tip_confirm_btn).performClick();
        // Confirming the tip leaves the room and finishes the activity.
        assertFalse(cloud.isInRoom());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void media_switchesOverlaysMicAndLoading() throws Exception {
        enterRoom1();
        room().onRemoteUserEnterRoom("r1_pgm");
        idle();
        LiveVideoView pgm = window("r1_pgm");
        // The loading overlay shows until the first frame; video off shows the default overlay and
        // stops the remote view, video back hides it and restarts the view.
        assertEquals(View.VISIBLE, visibility(pgm, R.id.ll_mute_video_loading));
        room().onFirstVideoFrame("r1_pgm", 0, 640, 360);
        idle();
        assertEquals(View.INVISIBLE, visibility(pgm, R.id.ll_mute_video_loading));
        room().onUserVideoAvailable("r1_pgm", false);
        idle();
        assertEquals(View.VISIBLE, visibility(pgm, R.id.ll_mute_video_default));
        assertFalse(cloud.isRemoteViewStarted("r1_pgm"));
        room().onUserVideoAvailable("r1_pgm", true);
        idle();
        assertEquals(View.INVISIBLE, visibility(pgm, R.id.ll_mute_video_default));
        assertTrue(cloud.isRemoteViewStarted("r1_pgm"));
        android.widget.ImageView mic = pgm.findViewById(R.id.btn_mute_audio);
        assertEquals(R.mipmap.microphone_closed_s, shadowOf(mic.getDrawable()).getCreatedFromResId());
        room().onUserAudioAvailable("r1_pgm", true);
        idle();
        assertEquals(R.drawable.audioimage_level, shadowOf(mic.getDrawable()).getCreatedFromResId());
        // Volume 75 ends as drawable level 7, consistent with the volume divided by 10 and rounded
        // down.
        com.tencent.trtc.TRTCCloudDef.TRTCVolumeInfo volume = new com.tencent.trtc.TRTCCloudDef.TRTCVolumeInfo();
        volume.userId = "r1_pgm";
        volume.volume = 75;
        room().onUserVoiceVolume(new ArrayList<>(List.of(volume)), 75);
        idle();
        assertEquals(7, mic.getDrawable().getLevel());
    }

    @Test
    public void ownAudioAndVideo_toggleWithTheirButtons() throws Exception {
        enterRoom1();
        // Entered muted, so the first tap unmutes; the label names what the next tap will do, and
        // the surrounding layout toggles the same state.
        activity.findViewById(R.id.live_btn_mute_audio).performClick();
        assertFalse(cloud.isLocalAudioMuted());
        assertEquals("静音", text(R.id.live_btn_mute_audio_txt));
        activity.findViewById(R.id.btn_mute_audio_ll).performClick();
        assertTrue(cloud.isLocalAudioMuted());
        assertEquals("解除静音", text(R.id.live_btn_mute_audio_txt));
        activity.findViewById(R.id.live_btn_mute_video).performClick();
        idle();
        assertTrue(cloud.isLocalVideoMuted());
        assertEquals("开启视频", text(R.id.live_btn_mute_video_txt));
        // Muting own video shows the default overlay on the own window.
        assertEquals(View.VISIBLE, visibility(window("u1001"), R.id.ll_mute_video_default));
        activity.findViewById(R.id.live_btn_mute_video).performClick();
        assertFalse(cloud.isLocalVideoMuted());
        assertEquals("关闭视频", text(R.id.live_btn_mute_video_txt));
    }

    @Test
    public void lock_fromConfigOrDirector_blocksOwnControls() throws Exception {
        // Room 1002's config starts locked: each of the four own controls toasts and changes
        // nothing, and no raise-hand message is sent.
        enter(config("1002", "5678"));
        int[] buttons = {R.id.live_btn_mute_audio, R.id.live_btn_mute_video, R.id.live_btn_hand, R.id.live_btn_switch_camera};
        for (int id : buttons) {
            org.robolectric.shadows.ShadowToast.reset();
            activity.findViewById(id).performClick();
            idle();
            assertEquals("节目房间已上锁", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        assertTrue(cloud.isLocalAudioMuted());
        assertFalse(cloud.isLocalVideoMuted());
        assertTrue(cloud.isFrontCamera());
        assertTrue(cloud.getSentCmdMsgs().isEmpty());
        assertEquals("举手", text(R.id.live_btn_hand_txt));
        // CONTROLLOCK#0 from the director unlocks, so the next tap unmutes; after CONTROLLOCK#1
        // the tap is blocked again and audio stays unmuted.
        room().onRecvCustomCmdMsg("r2_pgm", 10, 1, "CONTROLLOCK#0".getBytes(StandardCharsets.UTF_8));
        activity.findViewById(R.id.live_btn_mute_audio).performClick();
        assertFalse(cloud.isLocalAudioMuted());
        room().onRecvCustomCmdMsg("r2_pgm", 10, 2, "CONTROLLOCK#1".getBytes(StandardCharsets.UTF_8));
        activity.findViewById(R.id.live_btn_mute_audio).performClick();
        assertFalse(cloud.isLocalAudioMuted());
    }

    @Test
    public void raiseHand_sendsRaiseUntilTheDirectorAnswers() throws Exception {
        enterRoom1();
        activity.findViewById(R.id.live_btn_hand).performClick();
        assertEquals("已举手", text(R.id.live_btn_hand_txt));
        // Sent messages are recorded as cmdId:text; the raise goes out under 10 with this user's
        // id, and the director's FEEDBACK for this user resets the button.
        assertEquals(List.of("10:RAISE#u1001"), cloud.getSentCmdMsgs());
        director("FEEDBACK#u1001");
        assertEquals("举手", text(R.id.live_btn_hand_txt));
    }

    @Test
    public void switchCamera_showsLoadingForASecond() throws Exception {
        enterRoom1();
        activity.findViewById(R.id.live_btn_switch_camera).performClick();
        assertFalse(cloud.isFrontCamera());
        // A camera switch shows the loading overlay on the own window, cleared once a second
        // passes on the main looper.
        assertEquals(View.VISIBLE, visibility(window("u1001"), R.id.ll_mute_video_loading));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, visibility(window("u1001"), R.id.ll_mute_video_loading));
    }

    /**
     * A down and an up 20 ms apart at (10, 10), dispatched straight to the view.
     */
    private static void tap(View view, long at) {
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static void doubleTap(LiveVideoView window) {
        View target = window.findViewById(R.id.subVideo_rl);
        long now = SystemClock.uptimeMillis();
        tap(target, now);
        // The second tap comes 100 ms after the first, close enough to count as a double tap.
        tap(target, now + 100);
        idle();
    }

    @Test
    public void fullScreen_doubleTapTogglesAndSingleTapTogglesTheBar() throws Exception {
        enterRoom1();
        room().onRemoteUserEnterRoom("r1_pgm");
        room().onRemoteUserEnterRoom("r1_host");
        idle();
        LIveVideoGroupLayout page = pages().get(0);
        doubleTap(window("u1001"));
        assertTrue(page.isInFullScreenMode());
        // In full screen the tapped window takes the page width, r1_pgm shrinks to a quarter and
        // r1_host collapses to zero width.
        assertEquals(page.getWidth(), window("u1001").getWidth());
        assertEquals(page.getWidth() / 4, window("r1_pgm").getWidth());
        assertEquals(0, window("r1_host").getWidth());
        doubleTap(window("u1001"));
        assertFalse(page.isInFullScreenMode());
        // Back in the grid r1_host has half the page width.
        assertEquals(page.getWidth() / 2, window("r1_host").getWidth());
        View bar = activity.findViewById(R.id.live_top_layout);
        tap(window("r1_host").findViewById(R.id.subVideo_rl), SystemClock.uptimeMillis());
        // A single tap is acted on only after the double-tap timeout, so the looper runs 400 ms
        // before the bar is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, bar.getVisibility());
        tap(window("r1_host").findViewById(R.id.subVideo_rl), SystemClock.uptimeMillis());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Third double tap: the room is left in full screen, and the next room must still lay out
        // windows and allow paging.
        doubleTap(window("u1001"));
        enterRoom1();
        room().onRemoteUserEnterRoom("r1_pgm");
        idle();
        assertNotNull("a room left in full screen leaves the next one as usual", window("r1_pgm"));
        // canScrollHorizontally is static, so it outlives the activity and must be back to true
        // for the next room.
        assertTrue(LiveVideoViewPager.canScrollHorizontally);
    }

    /** Enters room 1001 with the guests x1..xN on mic besides the host and director: pages of 4. */
    private void enterWithGuests(int guests) throws Exception {
        BaseBean cfg = config("1001", "1234");
        for (int i = 1; i <= guests; i++) {
            // Guests take indices from 6 upwards, so on a page they follow the director, host and
            // own window.
            cfg.getUserList().add(user("x" + i, "嘉宾" + i, 1, 1, 5 + i));
        }
        enter(cfg);
        for (int i = 1; i <= guests; i++) {
            room().onRemoteUserEnterRoom("x" + i);
        }
        room().onRemoteUserEnterRoom("r1_host");
        room().onRemoteUserEnterRoom("r1_pgm");
        idle();
    }

    @Test
    public void fullScreen_someoneLeavingElsewhereIsShownOnceFullScreenEnds() throws Exception {
        // Two guests plus director, host and own window make five windows on two pages.
        enterWithGuests(2);
        assertEquals(2, pages().size());
        LIveVideoGroupLayout before = pages().get(0);
        doubleTap(window("u1001"));
        // x2 on page two leaves while page one is in full screen; the pages are rebuilt when full
        // screen ends, and the old first page is unregistered.
        room().onRemoteUserLeaveRoom("x2", 0);
        idle();
        doubleTap(window("u1001"));
        assertFalse(EventBus.getDefault().isRegistered(before));
        assertEquals(1, pager().getAdapter().getCount());
        assertEquals(1, pages().size());
        assertEquals(List.of("r1_pgm", "r1_host", "u1001", "x1"), ids(pages().get(0)));
        assertEquals(View.GONE, activity.findViewById(R.id.live_page_txt).getVisibility());
    }

    @Test
    public void fullScreen_bigWindowLeavingLetsThePagesSwipeAgain() throws Exception {
        // Three guests give six windows over two pages; full screen on x1 stops paging.
        enterWithGuests(3);
        doubleTap(window("x1"));
        assertFalse(LiveVideoViewPager.canScrollHorizontally);
        room().onRemoteUserLeaveRoom("x1", 0);
        idle();
        assertNull(window("x1"));
        // Five windows remain, still two pages, and x1 leaving ends full screen so paging works
        // again.
        assertEquals(2, pager().getAdapter().getCount());
        assertTrue(LiveVideoViewPager.canScrollHorizontally);
    }

    @Test
    public void director_muteAllAndAvSetOwnMedia() throws Exception {
        enterRoom1();
        // MUTEALL#all#flag: 0 unmutes own audio and 1 mutes it. AV#user#audio#video sets both for
        // that user with 1 meaning on; AV for another user leaves own media as it was.
        director("MUTEALL#all#0");
        assertFalse(cloud.isLocalAudioMuted());
        assertEquals("静音", text(R.id.live_btn_mute_audio_txt));
        director("MUTEALL#all#1");
        assertTrue(cloud.isLocalAudioMuted());
        director("AV#u1001#1#0");
        assertFalse(cloud.isLocalAudioMuted());
        assertTrue(cloud.isLocalVideoMuted());
        assertEquals("开启视频", text(R.id.live_btn_mute_video_txt));
        director("AV#u1001#0#0");
        assertTrue(cloud.isLocalAudioMuted());
        assertTrue(cloud.isLocalVideoMuted());
        director("AV#u1001#0#1");
        assertFalse(cloud.isLocalVideoMuted());
        director("AV#r1_host#1#0");
        assertTrue(cloud.isLocalAudioMuted());
        assertFalse(cloud.isLocalVideoMuted());
    }

    @Test
    public void director_cueTalksPrivatelyThenRestores() throws Exception {
        enterRoom1();
        room().onRemoteUserEnterRoom("r1_pgm");
        room().onRemoteUserEnterRoom("r1_host");
        // A cue for this user mutes other remotes but the director and opens the own mic; #0
        // restores both. A cue for someone else mutes host and director here while the own mic
        // stays muted.
        director("CUE#u1001#r1_pgm#1");
        assertTrue(cloud.isRemoteAudioMuted("r1_host"));
        assertFalse(cloud.isRemoteAudioMuted("r1_pgm"));
        assertFalse(cloud.isLocalAudioMuted());
        assertEquals("导播台正在和你讲话...", text(R.id.single_chat_txt));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.single_chat_txt).getVisibility());
        director("CUE#u1001#r1_pgm#0");
        assertFalse(cloud.isRemoteAudioMuted("r1_host"));
        assertTrue(cloud.isLocalAudioMuted());
        assertEquals(View.GONE, activity.findViewById(R.id.single_chat_txt).getVisibility());
        director("CUE#r1_host#r1_pgm#1");
        assertTrue(cloud.isRemoteAudioMuted("r1_host"));
        assertTrue(cloud.isRemoteAudioMuted("r1_pgm"));
        assertTrue(cloud.isLocalAudioMuted());
    }

    @Test
    public void director_updatesConfigAndUserName() throws Exception {
        enterRoom1();
        room().onRemoteUserEnterRoom("r1_pgm");
        // UPDATECFG#key#value changes one setting at a time; the resolution keeps its entered
        // value.
        director("UPDATECFG#videoFps#25");
        director("UPDATECFG#videoBitrate#1200");
        director("UPDATECFG#micVolume#50");
        assertEquals(25, cloud.getVideoEncoderParam().videoFps);
        assertEquals(1200, cloud.getVideoEncoderParam().videoBitrate);
        assertEquals(108, cloud.getVideoEncoderParam().videoResolution);
        assertEquals(50, cloud.getAudioCaptureVolume());
        // UPDATEUSER#UPDATE#id#name#... renames that user's window.
        director("UPDATEUSER#UPDATE#r1_pgm#新导播#head");
        assertEquals("新导播", ((TextView) window("r1_pgm").findViewById(R.id.item_name_txt)).getText().toString());
    }

    @Test
    public void director_shortCommandsChangeNothing() throws Exception {
        enterRoom1();
        // Commands with too few fields and an unknown one leave the entry state: still muted,
        // volume 80, no chat badge and controls unlocked.
        for (String cmd : new String[]{"EXIT", "FEEDBACK", "CONTROLLOCK", "UPDATECFG#micVolume", "UPDATEUSER#UPDATE#r1_pgm#名",
                "MUTEALL#all", "AV#u1001#1", "CUE#u1001#r1_pgm", "DISMISS", "STATUS#1", "UNKNOWN#1"}) {
            director(cmd);
        }
        // An empty chat message shows no badge, and MUTEALL sent under cmdId 7 is not taken as a
        // director command.
        room().onRecvCustomCmdMsg("r1_pgm", 1, 1, new byte[0]);
        room().onRecvCustomCmdMsg("r1_pgm", 7, 1, "MUTEALL#all#0".getBytes(StandardCharsets.UTF_8));
        assertTrue(cloud.isLocalAudioMuted());
        assertEquals(80, cloud.getAudioCaptureVolume());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.live_chat_info_txt).getVisibility());
        activity.findViewById(R.id.live_btn_mute_audio).performClick();
        assertFalse(cloud.isLocalAudioMuted());
    }

    @Test
    public void kickExitAndDismiss_returnToLoginWithTheReason() throws Exception {
        enterRoom1();
        // onExitRoom with reason 1 and no prior EXIT gives exit type 1; after EXIT naming this
        // user it gives 2; reason 2 gives 3. Each case finishes the activity.
        room().onExitRoom(1);
        assertEquals(1, BaseApplication.getInstance().getExitType());
        assertTrue(activity.isFinishing());
        enterRoom1();
        director("EXIT#r1_host");
        director("EXIT#u1001");
        room().onExitRoom(1);
        assertEquals(2, BaseApplication.getInstance().getExitType());
        assertTrue(activity.isFinishing());
        enterRoom1();
        room().onExitRoom(2);
        assertEquals(3, BaseApplication.getInstance().getExitType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leaving_confirmExitsTheRoomAndReportsIt() throws Exception {
        enterRoom1();
        waitForStatus("1");
        // The exit button and back both show the same confirm popup; cancel only hides it.
        activity.findViewById(R.id.live_txt_exit).performClick();
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(confirm.isShowing());
        confirm.getContentView().findViewById(R.id.exit_cancel_btn).performClick();
        assertFalse(confirm.isShowing());
        activity.onBackPressed();
        assertTrue(confirm.isShowing());
        // Confirm shows the loading view, leaves the room and stops preview and audio; the
        // activity finishes asynchronously and the server then lists the room as not joined.
        confirm.getContentView().findViewById(R.id.exit_confirm_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_loading).getVisibility());
        assertFalse(cloud.isInRoom());
        assertFalse(cloud.isPreviewing());
        assertFalse(cloud.isLocalAudioStarted());
        RoomServer.waitUntil(() -> activity.isFinishing());
        waitForStatus("0");
        LiveVideoView own = window("u1001");
        // Destroy restores the normal audio mode, abandons audio focus with the activity as
        // listener and unregisters the own window from EventBus.
        controller.destroy();
        AudioManager audio = activity.getSystemService(AudioManager.class);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertSame(activity, shadowOf(audio).getLastAbandonedAudioFocusListener());
        assertFalse(EventBus.getDefault().isRegistered(own));
    }

    @Test
    public void chat_sendsReceivesAndMarksNewMessages() throws Exception {
        enterRoom1();
        activity.findViewById(R.id.live_btn_chat).performClick();
        idle();
        PopupWindow chat = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(chat.isShowing());
        View panel = chat.getContentView();
        EditText edit = panel.findViewById(R.id.chat_edit);
        // Whitespace-only input sends nothing; trimmed text goes out under cmdId 1 and the box is
        // cleared.
        edit.setText("  ");
        panel.findViewById(R.id.chat_send_btn).performClick();
        assertTrue(cloud.getSentCmdMsgs().isEmpty());
        edit.setText(" 你好 ");
        panel.findViewById(R.id.chat_send_btn).performClick();
        assertEquals(List.of("1:你好"), cloud.getSentCmdMsgs());
        assertEquals("", edit.getText().toString());
        // Thirty director messages plus the own one make 31 rows; the new-message badge shows, and
        // the list scrolls to the last row.
        for (int i = 0; i < 30; i++) {
            room().onRecvCustomCmdMsg("r1_pgm", 1, i, ("收到" + i).getBytes(StandardCharsets.UTF_8));
        }
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_chat_info_txt).getVisibility());
        ListView list = panel.findViewById(R.id.chat_list);
        assertEquals(31, list.getCount());
        assertEquals("张明: 你好", list.getItemAtPosition(0));
        assertEquals("导播台: 收到29", list.getItemAtPosition(30));
        assertEquals(30, list.getLastVisiblePosition());
        // Closing the popup hides the new-message badge.
        panel.findViewById(R.id.chat_close_img).performClick();
        assertFalse(chat.isShowing());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.live_chat_info_txt).getVisibility());
    }

    @Test
    public void guestList_showsOnAndOffMicUsersInOrder() throws Exception {
        enterRoom1();
        // Four remotes enter, but the list shows four people: director, host, own user and
        // r1_wait, each with a role label, while r1_view is left out and the top bar is hidden.
        for (String id : new String[]{"r1_wait", "r1_view", "r1_host", "r1_pgm"}) {
            room().onRemoteUserEnterRoom(id);
        }
        activity.findViewById(R.id.live_btn_guest_info).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.guest_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.live_top_layout).getVisibility());
        assertEquals("嘉宾列表（4人)", text(R.id.guest_userSize));
        RecyclerView rows = activity.findViewById(R.id.guest_recyclerView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            names.add(((TextView) row.findViewById(R.id.guest_name_tv)).getText() + "/" + ((TextView) row.findViewById(R.id.guest_role_tv)).getText());
        }
        assertEquals(List.of("导播台/节目组", "王主持/主持人", "张明/嘉宾", "刘候场/嘉宾"), names);
        activity.findViewById(R.id.guest_back_img).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.guest_layout).getVisibility());
    }
}
