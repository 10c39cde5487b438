/*
 * A full-screen popup for entering a password, with confirm and cancel buttons. Button clicks and
 * the field's focus changes are passed to an OnItemClickListener, and the confirm click also
 * carries the trimmed text. The input and the confirm button switch backgrounds while the field
 * holds text. A touch that is released above the content panel dismisses the popup.
 */
package com.example.android_online_video.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.android_online_video.R;

public class PswPopup extends PopupWindow implements View.OnClickListener, View.OnFocusChangeListener {
    private View mPopView;
    private OnItemClickListener mListener;
    private Button btnCancel;
    private Button btnConfirm;
    private EditText pswEdit;

    public PswPopup(Context context) {
        super(context);
        init(context);
        setPopupWindow();
    }

    private void init(Context context) {
        mPopView = LayoutInflater.from(context).inflate(R.layout.view_psw_popup, null);
        btnConfirm = mPopView.findViewById(R.id.view_psw_login);
        btnCancel = mPopView.findViewById(R.id.view_psw_close);
        pswEdit = mPopView.findViewById(R.id.view_login_psw_edit);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        pswEdit.setOnFocusChangeListener(this);
        pswEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both backgrounds switch on non-empty input and back once the text is cleared.
                if (s.length() > 0) {
                    pswEdit.setBackgroundResource(R.drawable.edit_background2);
                } else {
                    pswEdit.setBackgroundResource(R.drawable.edit_background);
                }
                if (s.length() > 0) {
                    btnConfirm.setBackgroundResource(R.drawable.login_btn_select);
                } else {
                    btnConfirm.setBackgroundResource(R.drawable.login_btn_normal);
                }
            }
        });
    }

    private void setPopupWindow() {
        this.setContentView(mPopView);
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // Focusable so the EditText can take keyboard input inside the popup.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.DialogAnimation);
        // A transparent background drawable lets the content's own background show around the
        // panel.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        mPopView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top edge in the root's coordinates, the same space as event.getY()
                // on this root view.
                int height = mPopView.findViewById(R.id.view_psw_ll).getTop();
                int y = (int) event.getY();
                // 点击弹窗内容区域上方时关闭
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // The touch is always consumed, so touches on the root never pass through to the
                // window below.
                return true;
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (mListener != null) {
            mListener.onFocusChange(v, hasFocus);
        }
    }

    public interface OnItemClickListener {
        void setConfirmClick(View v, String psw);

        void setCancel(View v);

        void onFocusChange(View v, boolean hasFocus);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored and the popup stays open.
        if (mListener != null) {
            if (v.getId() == R.id.view_psw_login) {
                String psw = pswEdit.getText().toString().trim();
                mListener.setConfirmClick(v, psw);
            } else {
                // Any view other than the confirm button counts as cancel; only the two buttons
                // have this listener.
                mListener.setCancel(v);
            }
        }
    }


}
