/*
 * Gates the app on storage, camera and microphone permissions. initView goes straight to
 * LoginActivity when they are already granted and asks for them otherwise. The result callback
 * either continues to login or shows a message and closes. Both paths finish this screen, so back
 * navigation does not return to it.
 */
package com.example.android_online_video.view;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.example.android_online_video.R;
import com.example.android_online_video.base.BaseActivity;
import com.example.android_online_video.eventbus.MessageWrap;

/**
 * 申请权限页：全部同意后进入登录页，拒绝则提示并退出
 */
public class AuthActivity extends BaseActivity {
    private static final int REQUEST_CODE = 1;
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE};

    //本页负责申请权限，不再跳转到自己
    @Override
    protected boolean checkPermission() {
        return true;
    }

    @Override
    protected void initConfig() {
    }

    @Override
    protected int initLayout() {
        return R.layout.activity_auth;
    }

    @Override
    protected void initView() {
        // Calls the base check directly, because this class's own override always answers true.
        if (super.checkPermission()) {
            toLogin();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code is not checked, since this screen issues only one request; the outcome
        // is judged by rechecking rather than from grantResults.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (super.checkPermission()) {
            toLogin();
        } else {
            showToast("未获得相机、麦克风和存储权限，无法使用");
            finish();
        }
    }

    private void toLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    protected void eventMsg(MessageWrap wrap) {
    }

    @Override
    protected void click(View view) {
    }
}
