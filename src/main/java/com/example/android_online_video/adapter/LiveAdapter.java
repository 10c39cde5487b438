/*
 * Binds a list of FixUser guests into rows inflated from view_guest_item, each showing the user's
 * in-room name and role name. GuestHolder looks up the two TextViews once per inflated row, so
 * binding only sets text.
 */
package com.example.android_online_video.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.android_online_video.R;
import com.example.android_online_video.model.FixUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 嘉宾列表：每行一个用户的名称和角色
 */
public class LiveAdapter extends RecyclerView.Adapter<LiveAdapter.GuestHolder> {

    private Context mContext;
    /**
     * Starts empty so getItemCount returns 0 before any data is set.
     */
    private List<FixUser> mDataList = new ArrayList<>();

    public LiveAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the list reference without notifying the adapter, so the caller must trigger a
     * refresh. The list must not be null, since getItemCount and binding read it directly.
     */
    public void setDataList(List<FixUser> dataList) {
        mDataList = dataList;
    }

    @NonNull
    @Override
    public GuestHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_guest_item, parent, false);
        return new GuestHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GuestHolder holder, int position) {
        FixUser user = mDataList.get(position);
        holder.name.setText(user.getUserNameInRoom());
        holder.role.setText(user.getRoleName());
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public class GuestHolder extends RecyclerView.ViewHolder {

        private TextView name, role;

        public GuestHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.guest_name_tv);
            role = itemView.findViewById(R.id.guest_role_tv);
        }
    }
}
