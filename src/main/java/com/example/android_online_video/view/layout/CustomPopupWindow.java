/*
 * Full-width confirmation popup for leaving a room, with a confirm and a cancel button that both
 * route to onClick. It never dismisses itself: the listener set through setOnItemClickListener
 * decides what each button does, and with no listener set a click does nothing at all.
 */
package com.example.android_online_video.view.layout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.android_online_video.R;

/**
 * 退出房间确认弹窗
 */
public class CustomPopupWindow extends PopupWindow implements View.OnClickListener {
    private View mPopView;
    private OnItemClickListener mListener;

    public CustomPopupWindow(Context context) {
        super(context);
        mPopView = LayoutInflater.from(context).inflate(R.layout.view_exit_popup, null);
        mPopView.findViewById(R.id.exit_confirm_btn).setOnClickListener(this);
        mPopView.findViewById(R.id.exit_cancel_btn).setOnClickListener(this);
        this.setContentView(mPopView);
        // Spans the window width and only as tall as its layout.
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.DialogAnimation);
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public interface OnItemClickListener {
        void setConfirmClick(View view);

        void setCancel(View view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener both buttons are inert and the popup stays open.
        if (mListener != null) {
            if (v.getId() == R.id.exit_confirm_btn) {
                mListener.setConfirmClick(v);
            } else {
                mListener.setCancel(v);
            }
        }
    }
}
