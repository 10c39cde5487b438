package com.example.android_online_video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android_online_video.view.LoginActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @BeforeClass public static void up() throws Exception { RoomServer.start(); }
    @AfterClass public static void down() throws Exception { RoomServer.stop(); }

    @Test public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.login_room_list);
        RoomServer.waitUntil(() -> rv.getAdapter() != null && rv.getChildCount() == 2);
        System.out.println(rv.getChildCount());
    }
}
