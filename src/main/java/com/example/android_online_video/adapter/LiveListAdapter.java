/*
 * Shows live rooms in a RecyclerView and keeps at most one row marked as selected.
 * onBindViewHolder fills each row from a LIveBean, picks the joined or not-joined badge from the
 * login status, and draws the radio image from the bean's selected flag. Each row's click listener
 * moves that flag. Rows that are laid out are repainted directly through the RecyclerView given to
 * the constructor, while rows that are not laid out are refreshed with notifyItemChanged so their
 * next bind reads the flag.
 */
package com.example.android_online_video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android_online_video.R;
import com.example.android_online_video.model.LIveBean;

import java.util.ArrayList;
import java.util.List;

public class LiveListAdapter extends RecyclerView.Adapter<LiveListAdapter.RoomListHolder> {

    private Context mContext;
    private List<LIveBean> mList;
    /**
     * Used to find the holder currently laid out at a position, so a click can repaint that row
     * without rebinding it.
     */
    private RecyclerView mRv;

    public LiveListAdapter(Context context, List<LIveBean> list, RecyclerView rv) {
        mContext = context;
        mRv = rv;
        mList = list;
        // A null list becomes an empty one, so getItemCount returns 0 instead of throwing; a
        // non-null list is kept by reference.
        if (mList == null) mList = new ArrayList<>();
    }

    @NonNull
    @Override
    public RoomListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_roomlist_item, parent, false);
        return new RoomListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RoomListHolder holder, int position) {

        LIveBean model = mList.get(position);
        holder.code.setText("房间号：" + model.getRoomId());
        holder.title.setText(model.getRoomName());
        holder.name.setText(model.getUserNameInRoom());
        holder.time.setText(model.getStartTime());
        holder.endTime.setText(model.getEndTime());
        // A status of "0" shows the grey not-joined badge, and any other value shows the green
        // joined badge.
        if (model.getLoginStatus().equals("0")) {
            holder.status.setBackgroundResource(R.drawable.item_text_hui_shape);
            //复用的行可能带着已加入的颜色，设回未加入的灰色
            holder.status.setTextColor(mContext.getResources().getColor(R.color.color_616161));
            holder.status.setText("未加入");
        } else {
            holder.status.setBackgroundResource(R.drawable.item_text_lv_shape);
            holder.status.setTextColor(mContext.getResources().getColor(R.color.color_505BC646));
            holder.status.setText("已加入");
        }
        //按选中标记设置单选图片，复用的行不保留旧图片
        setSelectedUi(holder, model.isSelected());

        holder.room_list_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //单选：取消之前选中的项，再选中当前项
                RoomListHolder clickedHolder = (RoomListHolder) mRv.findViewHolderForLayoutPosition(position);
                // The clicked row is not laid out at this position, so it is rebound from the flag
                // set below.
                if (clickedHolder == null) {

                    notifyItemChanged(position);
                } else {


                    // Finds the first bean marked as selected. For example, with row 2 selected
                    // and row 5 clicked, row 2's image returns to the radio, its flag is cleared,
                    // row 5 is flagged and shows the selected icon, and the listener returns.
                    for (int j = 0; j < mList.size(); j++) {
                        LIveBean model = mList.get(j);
                        if (model.isSelected()) {
                            RoomListHolder selectedHolder = (RoomListHolder) mRv.findViewHolderForLayoutPosition(j);
                            //之前选中的项可能已滑出屏幕，此时按标记重新绑定
                            if (selectedHolder != null) {
                                setSelectedUi(selectedHolder, false);
                            } else {
                                notifyItemChanged(j);
                            }
                            model.setSelected(false);
                            mList.get(position).setSelected(true);
                            setSelectedUi(clickedHolder, true);
                            return;
                        }
                    }
                }
                // Reached when the clicked row is not laid out, or when no bean is marked; only
                // bean 0's flag is cleared before the clicked bean is marked, and the image
                // changes only when a holder exists.
                mList.get(0).setSelected(false);
                mList.get(position).setSelected(true);
                if (clickedHolder != null) {
                    setSelectedUi(clickedHolder, true);
                }
            }
        });

    }

    /**
     * Changes only the image; the caller keeps the bean's selected flag in step.
     */
    private void setSelectedUi(RoomListHolder holder, boolean isSelected) {

        if (!isSelected) {
            holder.img.setImageResource(R.mipmap.radio);
        } else {
            holder.img.setImageResource(R.mipmap.icon2);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public class RoomListHolder extends RecyclerView.ViewHolder {

        private LinearLayout room_list_item;
        private TextView title, name, time, code, status, endTime;

        private ImageView img;

        public RoomListHolder(View itemView) {
            super(itemView);

            room_list_item = itemView.findViewById(R.id.room_list_item);
            title = itemView.findViewById(R.id.room_title_tv);
            name = itemView.findViewById(R.id.roominname_tv);
            endTime= itemView.findViewById(R.id.time_end_tv);
            time = itemView.findViewById(R.id.time_tv);
            code = itemView.findViewById(R.id.room_code_tv);
            status = itemView.findViewById(R.id.roomlist_item_status);

            img= itemView.findViewById(R.id.item_radio);

        }
    }

}
