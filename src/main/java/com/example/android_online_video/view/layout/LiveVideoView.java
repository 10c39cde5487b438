/*
 * A single video tile that wraps a TXCloudVideoView with overlays for the name and role,
 * microphone level, loading state and muted video. setUser binds the tile to a user and subscribes
 * it to EventBus. After that, volume, microphone and camera events of types 300, 301 and 302
 * update the overlays, but only for that user's id. Single and double taps on the tile go to a
 * LiveSubViewListener.
 */
package com.example.android_online_video.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.android_online_video.R;
import com.example.android_online_video.eventbus.MessageWrap;
import com.example.android_online_video.model.FixUser;
import com.tencent.rtmp.ui.TXCloudVideoView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频视窗布局类
 */
public class LiveVideoView extends RelativeLayout {

    /**
     * 包含所有直播画面和文字状态的相对布局
     */
    private RelativeLayout relativeLayout_all;

    /**
     * 视频画面
     */
    private TXCloudVideoView mSubVideoView;

    /**
     * 包含音量图标和音量大小的线性布局
     */
    private LinearLayout item_audio_ll;

    /**
     * 麦克风可视化图片
     */
    private ImageView mMuteAudio;

    private LinearLayout live_sub_view_host;

    private LinearLayout ll_mute_video_loading;

    private RelativeLayout mVideoMutedTipsView;

    private LinearLayout item_name_ll;

    private LinearLayout item_source_ll;

    private TextView mSourceTxt;

    private TextView mName;

    private ImageView item_face_icon;

    private TextView mStatus;

    private Context mContext;

    private FixUser user;

    private LiveSubViewListener mListener;

    public LiveVideoView(Context context) {
        super(context);
        init(context);
    }

    public LiveVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化当前布局
     */
    private void init(Context context) {
        // Kept so setLiveSubViewListener can build its GestureDetector.
        mContext = context;
        // Inflates the child layout into this view, so every findViewById below searches the
        // inflated tree.
        LayoutInflater.from(context).inflate(R.layout.live_sub_view_layout, this);
        relativeLayout_all = findViewById(R.id.subVideo_rl);
        ll_mute_video_loading = findViewById(R.id.ll_mute_video_loading);
        live_sub_view_host = findViewById(R.id.live_sub_view_host);
        item_audio_ll = findViewById(R.id.item_audio_ll);
        mSubVideoView = findViewById(R.id.live_cloud_view);
        mVideoMutedTipsView = findViewById(R.id.ll_mute_video_default);
        item_source_ll = findViewById(R.id.item_source_ll);
        item_name_ll = findViewById(R.id.item_name_ll);
        mSourceTxt = findViewById(R.id.item_Source_txt);
        mName = findViewById(R.id.item_name_txt);
        mStatus = findViewById(R.id.sub_view_status_txt);
        item_face_icon = findViewById(R.id.item_face_icon);
        mMuteAudio = findViewById(R.id.btn_mute_audio);
    }

    /**
     * 设置音量控件图标和大小
     */
    public void setAudioAnimation(int level) {
        // Volume is scaled down by ten before it sets the drawable level, so a volume of 75 gives
        // level 7.
        int mLevel = level / 10;
        mMuteAudio.getDrawable().setLevel(mLevel);
    }

    /**
     * 视频视窗关联用户实体类
     */
    public FixUser getUser() {
        return user;
    }

    public void setUser(FixUser user) {
        // Unregistering first lets setUser be called again on a reused tile without EventBus
        // throwing for a duplicate subscriber.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(this);
        this.user = user;
        // The video view takes the same id, which LIveVideoGroupLayout uses to match tiles with
        // users.
        mSubVideoView.setUserId(user.getUserIdInRoom());
    }

    /**
     * 获取id为live_cloud_view的TXCLoudVideoView
     *
     * @return 返回id为live_cloud_view的TXCLoudVideoView
     */
    public TXCloudVideoView getVideoView() {
        return mSubVideoView;
    }

    /**
     * 4  显示图标和来源"节目组"
     * 5  显示主持人标识，不显示来源
     * 其他不显示来源
     *
     * @param roleId 用户角色
     * @param name   显示的名称
     */
    public void setText(int roleId, String name) {
        // Every overlay is reset to its default before the role is applied, so a reused tile keeps
        // no state from an earlier role.
        item_name_ll.setVisibility(VISIBLE);
        mName.setText(name);
        item_source_ll.setVisibility(VISIBLE);
        item_face_icon.setVisibility(GONE);
        live_sub_view_host.setVisibility(GONE);
        if (roleId == 4) {
            item_face_icon.setVisibility(VISIBLE);
            mSourceTxt.setText("节目组");
        } else if (roleId == 5) {
            item_source_ll.setVisibility(GONE);
            live_sub_view_host.setVisibility(VISIBLE);
        } else {
            item_source_ll.setVisibility(GONE);
        }
    }

    /**
     * 隐藏名称和来源文本
     */
    public void setNoText() {
        item_source_ll.setVisibility(GONE);
        item_name_ll.setVisibility(GONE);
    }

    /**
     * 设置视窗状态
     */
    public void setStatus(String string) {
        // An empty or null status hides the line. A non-empty value other than "1" or "2" shows
        // the line with whatever text it already had.
        if (TextUtils.isEmpty(string)) {
            mStatus.setVisibility(GONE);
            return;
        }
        if ("2".equals(string)) {
            mStatus.setText("您的视窗暂正在公开播放");
        } else if ("1".equals(string)) {
            mStatus.setText("您的视窗暂未公开播放");
        }
        mStatus.setVisibility(VISIBLE);
    }

    /**
     * 设置语音打开和关闭显示
     */
    public void setSwichAudio(boolean audio) {
        item_audio_ll.setVisibility(VISIBLE);
        if (audio) {
            mMuteAudio.setImageResource(R.drawable.audioimage_level);
        } else {
            mMuteAudio.setImageResource(R.mipmap.microphone_closed_s);
        }
    }

    /**
     * 设置loading状态
     */
    public void setLoading(boolean video) {
        if (video) {
            ll_mute_video_loading.setVisibility(VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the loading overlay keeps its place in the
            // RelativeLayout.
            ll_mute_video_loading.setVisibility(INVISIBLE);
        }
    }

    /**
     * 设置视频打开和关闭显示
     */
    public void setSwichVideo(boolean video) {
        if (video) {
            mVideoMutedTipsView.setVisibility(INVISIBLE);
        } else {
            mVideoMutedTipsView.setVisibility(VISIBLE);
        }
    }

    /**
     * 小屏点击和双击监听事件
     */
    public void setLiveSubViewListener(final LiveSubViewListener subViewListener, final LiveVideoView view, final FixUser user) {
        // Returning true from onDown is what lets the detector see the rest of the gesture.
        // onSingleTapConfirmed fires only once the double-tap window has passed without a second
        // tap.
        final GestureDetector gestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            public boolean onDown(MotionEvent e) {
                return true;
            }

            public boolean onSingleTapConfirmed(MotionEvent e) {
                return subViewListener.onSingleTapConfirmed(e, user);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return subViewListener.onDoubleTap(e, view, user);
            }
        });
        // The listener sits on the content layout, and the touch counts as handled only when the
        // detector reports it as handled.
        relativeLayout_all.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        mListener = subViewListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface LiveSubViewListener {
        boolean onSingleTapConfirmed(MotionEvent e, FixUser fixUser);

        //双击
        boolean onDoubleTap(MotionEvent e, LiveVideoView liveVideoView, FixUser fixUser);
    }

    /**
     * 订阅方法，当接收到事件的时候，会调用该方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void event(MessageWrap messageWrap) {
        // Each case acts only when the event's userId matches this tile's user, so setUser must
        // have run before any of these events arrive.
        switch (messageWrap.message.type) {
            /*音量变化*/
            case 300: {
                if (messageWrap.message.userId.equals(user.getUserIdInRoom())) {
                    setAudioAnimation(messageWrap.message.volume);
                }
            }
            break;
            case 301: {
                if (messageWrap.message.userId.equals(user.getUserIdInRoom())) {
                    setSwichAudio(messageWrap.message.available);
                }
            }
            break;
            case 302: {
                if (messageWrap.message.userId.equals(user.getUserIdInRoom())) {
                    setSwichVideo(messageWrap.message.available);
                }
            }
            break;
            default:
                break;
        }
    }

}
