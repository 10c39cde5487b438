/*
 * Checks, under Robolectric, the live-room rules of the remote user manager, the paging video
 * adapter and the grid layout. Each test builds FixUser records through user() and feeds them to
 * the class under test. The manager tests read results back through the IView callbacks, which
 * record into the fields shown, windowsAdded and guestCount. The adapter and layout tests build
 * real LiveVideoView windows with windows() and inspect children and bounds after layout(). JUnit
 * makes a new instance for each test, so these fields start fresh every time.
 */
package com.example.android_online_video;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android_online_video.adapter.RoomVideoAdapter;
import com.example.android_online_video.model.BaseBean;
import com.example.android_online_video.model.FixUser;
import com.example.android_online_video.video.TRTCRemoteUserManager;
import com.example.android_online_video.view.layout.LIveVideoGroupLayout;
import com.example.android_online_video.view.layout.LiveVideoView;
import com.tencent.trtc.TRTCCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The rules the live room rests on: who gets a window and where, pages, and the grid. */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds the list from the last addVideoView, or a one-user list from updateUserInfo; a test
     * sets it to null to see whether either callback fired.
     */
    private List<FixUser> shown;
    private int windowsAdded;
    private int guestCount;

    /**
     * Role, show and index are passed through unchanged; the test names treat show 1 as on mic and
     * show 0 as off mic.
     */
    private static FixUser user(String id, int role, int show, int index) {
        FixUser user = new FixUser();
        user.setUserIdInRoom(id);
        user.setUserNameInRoom("name-" + id);
        user.setRoleId(role);
        user.setShow(show);
        user.setUserIndex(index);
        return user;
    }

    /**
     * The users become the room config's user list, so addUser only knows ids listed here.
     */
    private TRTCRemoteUserManager manager(FixUser... users) {
        BaseBean cfg = new BaseBean();
        cfg.setUserList(new ArrayList<>(List.of(users)));
        TRTCRemoteUserManager manager = new TRTCRemoteUserManager(context, TRTCCloud.sharedInstance(context), null,
                new TRTCRemoteUserManager.IView() {
                    @Override
                    public void addVideoView(List<FixUser> list, HashMap<String, LiveVideoView> views, FixUser user) {
                        shown = list;
                        windowsAdded++;
                    }

                    @Override
                    public void removeVideoView(String userId) {
                    }

                    @Override
                    public void updateUserInfo(FixUser user) {
                        shown = List.of(user);
                    }

                    @Override
                    public void showGuestView(int numPeople) {
                        guestCount = numPeople;
                    }
                }, cfg);
        // Marks the "me" entry as the local user, which the ordering test expects right after
        // host.
        manager.setUserId("me");
        return manager;
    }

    private static List<String> ids(List<FixUser> users) {
        List<String> ids = new ArrayList<>();
        for (FixUser user : users) {
            ids.add(user.getUserIdInRoom());
        }
        return ids;
    }

    @Test
    public void remoteUsers_orderedPgmHostSelfThenIndex_onceEach() {
        // Includes roles 2 and 3, which must get no window, and a duplicate "a" and an unknown
        // "nobody", which must add nothing. That leaves five windows, and b (index 2) sorts before
        // a (index 5).
        TRTCRemoteUserManager manager = manager(user("a", 1, 1, 5), user("me", 1, 1, 9), user("host", 5, 1, 8),
                user("pgm", 4, 1, 7), user("b", 1, 1, 2), user("aud", 3, 1, 1), user("role2", 2, 1, 1));
        for (String id : new String[]{"a", "me", "host", "aud", "pgm", "b", "a", "role2", "nobody"}) {
            manager.addUser(id);
        }
        assertEquals(List.of("pgm", "host", "me", "b", "a"), ids(shown));
        assertEquals(5, windowsAdded);
        // removeVideoView records nothing, so this assertion relies on shown being the manager's
        // own live list, changed in place by the removal.
        manager.removeRemoteUser("host");
        assertEquals(List.of("pgm", "me", "b", "a"), ids(shown));
    }

    @Test
    public void guestList_joinsOnAndOffMicUsersSortedAndForgetsLeavers() {
        // w1 and w2 have show 0, so they enter the guest list but not the video list.
        TRTCRemoteUserManager manager = manager(user("w1", 1, 0, 3), user("me", 1, 1, 9), user("pgm", 4, 1, 7),
                user("w2", 1, 0, 1));
        RecyclerView rows = new RecyclerView(context);
        manager.addUser("me");
        manager.setGuestAdapter(rows);
        // Only "me" has joined so far, giving one guest.
        assertEquals(1, guestCount);
        for (String id : new String[]{"w1", "pgm", "w2", "w1"}) {
            manager.addUser(id);
        }
        manager.setGuestAdapter(rows);
        // The repeated "w1" is counted once: me, pgm, w1 and w2 make four.
        assertEquals(4, guestCount);
        assertEquals(4, rows.getAdapter().getItemCount());
        // Calling setGuestAdapter again must not stack a second item decoration.
        assertEquals(1, rows.getItemDecorationCount());
        manager.removeRemoteUser("w2");
        manager.setGuestAdapter(rows);
        assertEquals(3, guestCount);
    }

    @Test
    public void updateUser_renamesOnlyOnUpdateOfAnOnMicUser() {
        TRTCRemoteUserManager manager = manager(user("pgm", 4, 1, 7), user("w1", 1, 0, 3));
        manager.addUser("pgm");
        manager.addUser("w1");
        shown = null;
        // An ADD command must not rename anyone, and an UPDATE for an off-mic user must not reach
        // updateUserInfo; shown stays null through both.
        manager.receiveUpdateUserCMD("ADD", "pgm", "新名字", "");
        manager.receiveUpdateUserCMD("UPDATE", "w1", "新名字", "");
        assertNull(shown);
        manager.receiveUpdateUserCMD("UPDATE", "pgm", "新名字", "");
        assertEquals("新名字", shown.get(0).getUserNameInRoom());
    }

    /**
     * Each window is bound to its user and keyed by id, as the manager's view map is.
     */
    private HashMap<String, LiveVideoView> windows(List<FixUser> users) {
        HashMap<String, LiveVideoView> views = new HashMap<>();
        for (FixUser user : users) {
            LiveVideoView view = new LiveVideoView(context);
            view.setUser(user);
            views.put(user.getUserIdInRoom(), view);
        }
        return views;
    }

    private static List<FixUser> users(int count) {
        List<FixUser> users = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            users.add(user("u" + i, 1, 1, i));
        }
        return users;
    }

    @Test
    public void videoAdapter_pagesFourUsersEachWithTheLastPagePartial() {
        RoomVideoAdapter adapter = new RoomVideoAdapter(context);
        assertEquals(0, adapter.getCount());
        // Pages hold four users each, so the count is the size divided by four, rounded up. For
        // example, 10 users fill 4 + 4 + 2, giving 3 pages.
        int[][] sizeToPages = {{1, 1}, {4, 1}, {5, 2}, {8, 2}, {10, 3}};
        for (int[] pair : sizeToPages) {
            adapter.setVideoList(users(pair[0]));
            adapter.notifyDataSetChanged();
            assertEquals(pair[1], adapter.getCount());
        }
        List<FixUser> users = users(10);
        adapter.setVideoList(users);
        adapter.setVideoViewMap(windows(users));
        FrameLayout container = new FrameLayout(context);
        // The third page of ten users starts at index 8 and holds only the last two.
        LIveVideoGroupLayout page = (LIveVideoGroupLayout) adapter.instantiateItem(container, 2);
        assertEquals(List.of("u8", "u9"), ids(page.getVideoList()));
        assertEquals(2, page.getChildCount());
        // destroyItem must take off the container the page that instantiateItem added.
        adapter.destroyItem(container, 2, page);
        assertEquals(0, container.getChildCount());
    }

    private static void layout(ViewGroup group, int width, int height) {
        // Requesting layout first makes a second call at the same size still remeasure the
        // children.
        group.requestLayout();
        group.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        group.layout(0, 0, width, height);
    }

    private static String bounds(View view) {
        return view.getLeft() + "," + view.getTop() + "," + view.getWidth() + "x" + view.getHeight();
    }

    @Test
    public void groupLayout_gridThenFullScreenWithSmallWindowThenBack() {
        List<FixUser> users = users(3);
        HashMap<String, LiveVideoView> views = windows(users);
        LIveVideoGroupLayout group = new LIveVideoGroupLayout(context, null);
        group.setData(users, views, 0);
        layout(group, 800, 600);
        // The odd third window is offset by a quarter of the display width, not of the group. On a
        // display 1080 pixels wide it would start at 270.
        int quarter = context.getResources().getDisplayMetrics().widthPixels / 4;
        // An 800x600 group splits into 400x300 cells, two per row.
        assertEquals("0,0,400x300", bounds(views.get("u0")));
        assertEquals("400,0,400x300", bounds(views.get("u1")));
        assertEquals(quarter + ",300,400x300", bounds(views.get("u2")));
        // Full screen on index 1 makes u1 cover the group, puts u0 in a 200x200 window 20 pixels
        // in from the right and top (800 - 200 - 20 = 580), and gives u2 no size.
        group.setFullScreenIndex(true, 1, 0);
        // later passes keep the same users big and small
        for (int pass = 0; pass < 2; pass++) {
            layout(group, 800, 600);
            assertEquals("0,0,800x600", bounds(views.get("u1")));
            assertEquals("580,20,200x200", bounds(views.get("u0")));
            assertEquals("0,0,0x0", bounds(views.get("u2")));
        }
        group.setFullScreenIndex(false, 1, 0);
        layout(group, 800, 600);
        assertEquals("400,0,400x300", bounds(views.get("u1")));
        // a window added after full screen keeps its place in the grid
        List<FixUser> four = users(4);
        // A fourth user gets the next free cell, bottom right at 400,300.
        views.putAll(windows(four.subList(3, 4)));
        group.setData(four, views, 0);
        layout(group, 800, 600);
        assertEquals("400,300,400x300", bounds(views.get("u3")));
        // Shrinking the list to two users must detach u2's window from the group.
        group.setData(users.subList(0, 2), views, 0);
        assertEquals(2, group.getChildCount());
        assertNull(views.get("u2").getParent());
    }
}
