/*
 * Lists rooms from the server and lets the user pick one. It then asks for a password in PswPopup
 * and sends a login request, passing a parsed session to LiveActivity as the "CFG" extra. The room
 * list is reloaded on each resume. HttpUtils delivers every result on the main thread, so the
 * callbacks update views directly.
 */
package com.example.android_online_video.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android_online_video.R;
import com.example.android_online_video.adapter.LiveListAdapter;
import com.example.android_online_video.base.BaseActivity;
import com.example.android_online_video.base.BaseApplication;
import com.example.android_online_video.eventbus.MessageWrap;
import com.example.android_online_video.https.HttpUtils;
import com.example.android_online_video.https.JsonUtils;
import com.example.android_online_video.model.BaseBean;
import com.example.android_online_video.model.LIveBean;
import com.example.android_online_video.view.layout.PswPopup;

import java.util.List;

/**
 * 登录页：房间列表，选中房间后输入密码进入直播间
 */
public class LoginActivity extends BaseActivity implements PswPopup.OnItemClickListener {
    private RecyclerView mRoomList;
    /**
     * Null until the first rooms response parses; replaced on each reload, which also drops any
     * earlier selection.
     */
    private List<LIveBean> mRooms;
    private PswPopup mPswPopup;
    private LIveBean mSelectRoom;

    @Override
    protected void initConfig() {
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        mRoomList = findViewById(R.id.login_room_list);
        mRoomList.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.login_enter_btn).setOnClickListener(this);
        mPswPopup = new PswPopup(this);
        mPswPopup.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //显示返回登录页的原因
        switch (BaseApplication.getInstance().getExitType()) {
            case 1:
                showToast("您已被踢出房间");
                break;
            case 2:
                showToast("您已被导播移出房间");
                break;
            case 3:
                showToast("房间已解散");
                break;
            default:
                break;
        }
        // Reset right after reading, so the reason toast shows only once and not on every later
        // resume.
        BaseApplication.getInstance().setExitType(0);
        loadRooms();
    }

    private void loadRooms() {
        HttpUtils.get("rooms", new HttpUtils.HttpCallback() {
            @Override
            public void onResult(int code, String body) {
                // A null parse result is reported as failure and leaves the previous adapter in
                // place.
                mRooms = JsonUtils.getArray(body, LIveBean.class);
                if (mRooms == null) {
                    showToast("获取房间列表失败");
                    return;
                }
                // A fresh adapter is built over the new list each time.
                mRoomList.setAdapter(new LiveListAdapter(LoginActivity.this, mRooms, mRoomList));
            }
        });
    }

    @Override
    protected void click(View view) {
        if (view.getId() == R.id.login_enter_btn) {
            mSelectRoom = null;
            // The null check covers a click before rooms have loaded; if several rows are
            // selected, the last one wins.
            for (int i = 0; mRooms != null && i < mRooms.size(); i++) {
                if (mRooms.get(i).isSelected()) {
                    mSelectRoom = mRooms.get(i);
                }
            }
            if (mSelectRoom == null) {
                showToast("请先选择房间");
                return;
            }
            mPswPopup.showAtLocation((View) findViewById(R.id.login_rl), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void setConfirmClick(View v, String psw) {
        if (TextUtils.isEmpty(psw)) {
            showToast("请输入密码");
            return;
        }
        // mSelectRoom is non-null here, because the popup only opens after a selected room was
        // found. The room id and password go as query values, URL-encoded by HttpUtils.
        HttpUtils.get("login", new HttpUtils.HttpCallback() {
            @Override
            public void onResult(int code, String body) {
                BaseBean bean = JsonUtils.getObject(body, BaseBean.class);
                if (bean == null) {
                    // A body that doesn't parse counts as failure. Status 403 is shown as a wrong
                    // password, and anything else, including 0 for no connection, as a general
                    // failure.
                    showToast(code == 403 ? "密码错误" : "进入房间失败");
                    return;
                }
                mPswPopup.dismiss();
                Intent intent = new Intent(LoginActivity.this, LiveActivity.class);
                // Passing the bean as an extra relies on BaseBean being Serializable.
                intent.putExtra("CFG", bean);
                startActivity(intent);
            }
        }, "roomId", mSelectRoom.getRoomId(), "psw", psw);
    }

    @Override
    public void setCancel(View v) {
        mPswPopup.dismiss();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    @Override
    protected void eventMsg(MessageWrap wrap) {
    }
}
