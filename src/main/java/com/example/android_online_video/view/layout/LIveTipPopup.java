/*
 * Small tip popup whose title and body are filled in by setType, with a single confirm button
 * forwarded to an optional listener. It never dismisses itself, so closing it or acting on the tip
 * is left to the listener.
 */
package com.example.android_online_video.view.layout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.android_online_video.R;

/**
 * 提示弹窗：标题、内容和确定按钮
 */
public class LIveTipPopup extends PopupWindow implements View.OnClickListener {
    private View mPopView;
    private OnItemClickListener mListener;
    private TextView mTitle, mContent;

    public LIveTipPopup(Context context) {
        super(context);
        mPopView = LayoutInflater.from(context).inflate(R.layout.view_tip_popup, null);
        mTitle = mPopView.findViewById(R.id.tip_title_txt);
        mContent = mPopView.findViewById(R.id.tip_content_txt);
        mPopView.findViewById(R.id.tip_confirm_btn).setOnClickListener(this);
        this.setContentView(mPopView);
        // Sized to its content in both directions. Unlike the chat and exit popups it is not made
        // focusable.
        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.DialogAnimation);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    /**
     * Replaces both texts at once; it can be called again to reuse the same popup for another
     * message.
     */
    public void setType(String title, String content) {
        mTitle.setText(title);
        mContent.setText(content);
    }

    public interface OnItemClickListener {
        void setConfirmClick(View view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.setConfirmClick(v);
        }
    }
}
