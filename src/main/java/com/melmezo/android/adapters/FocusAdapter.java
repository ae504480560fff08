/*
 * Shows a grid of users, each with a circular avatar, a nickname and a checkbox, and tracks each
 * row's checked state by position. Every box starts checked. A toggle records the new state in
 * mChecked and then reports it through CheckCallBack, which must be set before the first toggle.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.utils.CircleTransform;
import com.bumptech.glide.Glide;

import java.util.List;

public class FocusAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserEntity> mUsers;
    private CheckCallBack mCallBack;
    /**
     * Checked state keyed by position. A position that was never toggled reads as true, because
     * getView passes true as the default.
     */
    private SparseBooleanArray mChecked = new SparseBooleanArray();

    public FocusAdapter(Context context, List<UserEntity> mUser) {
        mContext = context;
        mUsers = mUser;
    }

    @Override
    public int getCount() {
        return mUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler;
        if (convertView == null) {
            viewHodler = new ViewHodler();
            // The row is inflated without a parent, so layout params from the root of the XML are
            // not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_focus_gv, null);
            viewHodler.cb = (CheckBox) convertView.findViewById(R.id.cb);
            viewHodler.ivAvatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
            viewHodler.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
            // 将布局管理器中的的控件对象封装起来
            convertView.setTag(viewHodler);
        } else {
            // 通过view对象将viewHolder取出来
            viewHodler = (ViewHodler) convertView.getTag();
        }
        UserEntity entity = mUsers.get(position);
        if (entity.avatar != null) {
            // Loads through the application context, so the request is not tied to the hosting
            // activity's lifecycle. A value starting with "http" is kept as is; any other value
            // gets the server prefix.
            Glide.with(mContext.getApplicationContext()).load(entity.avatar.startsWith("http") ? entity.avatar : "http://app.example/" + entity.avatar).bitmapTransform(new CircleTransform(mContext)).into(viewHodler.ivAvatar);
        } else {
            // For a null avatar, any pending load is cleared along with the image, so a recycled
            // cell does not keep the previous user's picture.
            Glide.clear(viewHodler.ivAvatar);
            viewHodler.ivAvatar.setImageDrawable(null);
        }
        viewHodler.tvUserName.setText(entity.nickname);
        // The old listener is removed before setChecked. Otherwise restoring a recycled box would
        // fire it and store this row's state under the previous row's position.
        viewHodler.cb.setOnCheckedChangeListener(null);
        viewHodler.cb.setChecked(mChecked.get(position, true));
        viewHodler.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The state is saved under this bind's position first, and only then reported to
                // the callback.
                mChecked.put(position, isChecked);
                mCallBack.check(position, isChecked);
            }
        });

        return convertView;
    }

    class ViewHodler {
        TextView tvUserName;
        ImageView ivAvatar;
        CheckBox cb;
    }

    public interface CheckCallBack {
        void check(int position, boolean isChecked);
    }

    public void setCheckCallBack(CheckCallBack c) {
        mCallBack = c;
    }
}
