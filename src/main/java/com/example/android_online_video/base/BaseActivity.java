/*
 * Base screen for the app's activities that ties together permission checking, layout setup, event
 * bus messaging, and toast and keyboard helpers. onCreate runs in a fixed order: the permission
 * check (which opens AuthActivity and finishes when any permission is missing), initConfig,
 * setContentView with initLayout's id, registration with BaseApplication and EventBus, then lookup
 * of the back and title views followed by initView. Clicks on the back image finish the screen and
 * all other clicks go to click. EventBus messages arrive on the main thread and are handed to
 * eventMsg, while the postEvent overloads send them.
 */
package com.example.android_online_video.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.example.android_online_video.R;
import com.example.android_online_video.eventbus.MessageBus;
import com.example.android_online_video.eventbus.MessageWrap;
import com.example.android_online_video.view.AuthActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity implements  View.OnClickListener {

    /**
     * 上下文对象
     */
    public Context context;
    /**
     * Single toast reused by showToast, created on first use.
     */
    private Toast toast;
    protected RelativeLayout main_loading;
    private ImageView mBack;

    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        //检查权限
        if (!checkPermission()) {
            Intent intent = new Intent(BaseActivity.this, AuthActivity.class);
            startActivity(intent);
            finish();
        }

        //初始化
        initConfig();
        //设置布局
        setContentView(initLayout());

        BaseApplication.getInstance().addActivity(this);
        // Registration works because event below is a @Subscribe method inherited by every
        // subclass; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Runs after setContentView so that findViewById can find the back and title views in the
        // subclass layout.
        init();
    }


    private void init() {
        mBack = findViewById(R.id.back_img);
        mTitle = findViewById(R.id.title_tv);
        initView();
    }

    /**
     * Valid only after onCreate has run init, since mBack and mTitle are looked up there; the
     * layout must contain back_img and title_tv or these fields are null.
     */
    public void setTitle(String title){

        mBack.setOnClickListener(this);
        mTitle.setText(title);
    }

    /**
     *  初始化相关操作
     */
    protected abstract void initConfig();

    /**
     * 初始化Layout
     */
    protected abstract int initLayout();

    /**
     * 初始化View
     */
    protected abstract void initView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    public void showToast(final String msg) {

        hideSoftInput();
        try {
            // The screen's one Toast is reused so a new message replaces the shown text instead of
            // queuing another toast.
            if (toast == null) {
                toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
            } else {
                toast.setText(msg);
            }
            // show() is posted to the UI thread, so once the toast exists showToast can be called
            // from any thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast.show();
                }
            });
        } catch (Exception e) {
            // Toast.makeText throws on a thread without a Looper, and this branch then builds the
            // toast inside the UI-thread runnable instead.
            e.printStackTrace();
            // Falls back to a toast made on the main thread, so the calling thread is not blocked.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }
    }

    public void hideSoftInput() {

        //隐藏键盘
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With no focused view there is no window token, so nothing is hidden.
        if (getCurrentFocus() != null && mInputMethodManager != null) {
            mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void showSoftInput() {

        //显示键盘
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null && mInputMethodManager != null) {
            mInputMethodManager.showSoftInput(getCurrentFocus(), 0);
        }
    }

    @Override
    public void onClick(View view) {

        // Only views that have this activity set as their listener arrive here; setTitle sets it
        // for the back image.
        if (view.getId()== R.id.back_img){

            finish();
        } else {
            click(view);
        }
    }

    /**
     * 处理事件消息
     *
     * @param wrap
     */
    abstract protected void eventMsg(MessageWrap wrap);

    /**
     * 1. 该方法的注解中的threadMode指定使用主线程进行订阅func方法或执行func方法
     * 2. func参数泛型说明了订阅的事件类型，EventBus会自动根据key去映射订阅
     * 3. 方法名称随意。
     *
     * @param wrap
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(MessageWrap wrap) {
        eventMsg(wrap);
    }

    /**
     * 发送消息
     */
    protected void postEvent(int type) {
        // Each overload builds a MessageBus with the type and at most one payload field (object,
        // str or volume), leaving the others at their default values, and then posts it wrapped by
        // MessageWrap.
        MessageBus message = new MessageBus();
        message.type = type;
        EventBus.getDefault().post(MessageWrap.getInstance(message));
    }

    /**
     * 发送消息
     */
    protected void postEvent(int type, Object o) {
        MessageBus message = new MessageBus();
        message.type = type;
        message.object = o;
        EventBus.getDefault().post(MessageWrap.getInstance(message));
    }

    /**
     * 发送消息
     */
    protected void postEvent(int type, String msg) {
        MessageBus message = new MessageBus();
        message.type = type;
        message.str = msg;
        EventBus.getDefault().post(MessageWrap.getInstance(message));
    }

    /**
     * 发送消息
     */
    protected void postEvent(int type, int volume) {
        MessageBus message = new MessageBus();
        message.type = type;
        message.volume = volume;
        EventBus.getDefault().post(MessageWrap.getInstance(message));
    }


    protected abstract void click(View view);


    //权限检验机制
    protected boolean checkPermission() {
        //6.0 运行时权限检测
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;

    }


    public int getScreenWidth() {
        WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        // Width in pixels of the default display, read through the deprecated Display getter.
        return wm.getDefaultDisplay().getWidth(); // deprecated

    }

    public int getScreenHeight() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }


    //防止快速点击屏幕，一次点击事件没有结束，多次重复操作
    public abstract class OnSingleClickListener implements View.OnClickListener {
        //两次点击按钮之间的点击间隔不能少于1000毫秒
        private static final int MIN_CLICK_DELAY_TIME = 1000;
        /**
         * Starts at 0, so the first click always passes. A click at t runs, one at t+400 ms is
         * dropped without resetting the time, and one at t+1000 ms runs. Each listener instance
         * keeps its own time.
         */
        private long lastClickTime;

        public abstract void onSingleClick(View view);
        @Override
        public void onClick(View view) {

            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onSingleClick(view);
            }
        }
    }

}
