package com.example.android_online_video;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.android_online_video.view.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command (not part of the test run): starts the room server stub and the launcher
 * screen under Robolectric, prints the rooms it lists, and stops the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void start() throws Exception {
        // The server starts before the launcher screen so its room-list request has an answer. The
        // finally block stops the server even when the wait below fails.
        RoomServer.start();
        try {
            // the user grants the permissions that the permission screen asks for
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
            // Permissions are granted before the screen is built. Without them the login screen
            // sends the user to the permission screen and finishes.
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            RecyclerView rooms = login.findViewById(R.id.login_room_list);
            // The list loads asynchronously, so rows are read only once at least one is attached.
            RoomServer.waitUntil(() -> rooms.getChildCount() > 0);
            System.out.println("== " + text(login.getWindow().getDecorView(), R.id.login_title_tv) + " ==");
            // getChildCount counts attached rows only, so rows beyond the screen are not printed.
            for (int i = 0; i < rooms.getChildCount(); i++) {
                View row = rooms.getChildAt(i);
                System.out.println(text(row, R.id.room_code_tv) + "  " + text(row, R.id.room_title_tv) + "  "
                        + text(row, R.id.roominname_tv) + "  " + text(row, R.id.time_tv) + " 至 "
                        + text(row, R.id.time_end_tv) + "  " + text(row, R.id.roomlist_item_status));
            }
        } finally {
            RoomServer.stop();
        }
    }
}
