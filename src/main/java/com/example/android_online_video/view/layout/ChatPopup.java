/*
 * Chat panel shown as a focusable PopupWindow. The constructor inflates the layout, routes the
 * send button and close image to this class's onClick, and hands the inflated chat list to the
 * TRTCCloudManager, which fills it. A send trims the input, passes non-empty text to the manager
 * and clears the box. Any other click tells the optional listener and then dismisses the popup.
 */
package com.example.android_online_video.view.layout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.android_online_video.R;
import com.example.android_online_video.video.TRTCCloudManager;

/**
 * 聊天弹窗：聊天列表、输入框、发送和关闭
 */
public class ChatPopup extends PopupWindow implements View.OnClickListener {
    private View mPopView;
    private OnItemClickListener mListener;
    private TRTCCloudManager mTRTCCloudManager;
    private EditText mChatEdit;

    public ChatPopup(Context context, TRTCCloudManager trtcCloudManager) {
        super(context);
        mTRTCCloudManager = trtcCloudManager;
        mPopView = LayoutInflater.from(context).inflate(R.layout.view_chat_popup, null);
        mChatEdit = mPopView.findViewById(R.id.chat_edit);
        mPopView.findViewById(R.id.chat_send_btn).setOnClickListener(this);
        mPopView.findViewById(R.id.chat_close_img).setOnClickListener(this);
        // The manager keeps this list view and fills it; nothing in this class adds rows, so
        // message display lives entirely with the manager.
        mTRTCCloudManager.setChatListView(mPopView.findViewById(R.id.chat_list));
        this.setContentView(mPopView);
        //右侧半屏
        this.setWidth(context.getResources().getDisplayMetrics().widthPixels / 2);
        // Full window height, beside the half-width set just above.
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // Focusable so the EditText inside the popup can take keyboard input.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.DialogAnimation);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public interface OnItemClickListener {
        void setChatCancel(View view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chat_send_btn) {
            // Trimmed first, so input of only spaces counts as empty and sends nothing, while " hi
            // " goes out as "hi".
            String msg = mChatEdit.getText().toString().trim();
            //空消息不发送
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            mTRTCCloudManager.sendChatMsg(msg);
            mChatEdit.setText("");
        } else {
            if (mListener != null) {
                mListener.setChatCancel(v);
            }
            dismiss();
        }
    }
}
