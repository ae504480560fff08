/*
 * ListView adapter for a list of AtEntity results, each row showing a nickname and a round avatar.
 * changeData swaps in new results and refreshes the list. A tap on a row's content reports its
 * position to the listener set with setOnResultClickListener.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.entities.AtEntity;
import com.melmezo.android.utils.CircleTransform;
import com.melmezo.android.utils.StringUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class AtResultAdapter extends BaseAdapter
{
    private Context mContext;
    private List<AtEntity> mAtEntities;

    public AtResultAdapter(Context context, List<AtEntity> data) {
        mAtEntities = data;
        mContext = context;
    }

    /**
     * With no list yet, the given list is taken as it is. Otherwise the held list is cleared and
     * refilled, so the list passed to the constructor is changed in place.
     */
    public void changeData(List<AtEntity> entities) {
        if (mAtEntities == null) {
            mAtEntities = entities;
        } else {
            mAtEntities.clear();
            mAtEntities.addAll(entities);
        }
        // Tells the ListView to ask for the count and rows again.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, so getView is not asked for rows until a list is present.
        return mAtEntities == null ? 0 : mAtEntities.size();
    }

    @Override
    public AtEntity getItem(int position) {
        // Returns null while there is no list.
        return mAtEntities == null ? null : mAtEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ResultViewHolder holder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_at_result, parent, false);
            holder = new ResultViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.avatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
            holder.item = (LinearLayout) convertView.findViewById(R.id.llContent);

            convertView.setTag(holder);
        } else {
            holder = (ResultViewHolder) convertView.getTag();
        }

        holder.name.setText(mAtEntities.get(position).nickname);

        // Avatars beginning with "http" are used as they are, and any other value is appended to
        // the fixed host prefix, then cropped to a circle. An empty avatar clears the pending load
        // and the drawable of the reused view.
        if(!StringUtils.isEmpty(mAtEntities.get(position).avatar)) {
            Glide.with(mContext).load(mAtEntities.get(position).avatar.startsWith("http") ? mAtEntities.get(position).avatar : "http://app.example/" + mAtEntities.get(position).avatar)
                    .bitmapTransform(new CircleTransform(mContext)).into(holder.avatar);
        } else {
            Glide.clear(holder.avatar);
            holder.avatar.setImageDrawable(null);
        }

        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called without a null check, so the listener must be set before rows can be
                // tapped. The position is the one captured when this row was bound.
                mClickListener.onitemClick(position);
            }
        });
        return convertView;
    }

    /**
     * Set through setOnResultClickListener; each call replaces the one before.
     */
    private OnResultClickListener mClickListener;

    public void setOnResultClickListener(OnResultClickListener mClickListener) {
        this.mClickListener = mClickListener;
    }

    public interface OnResultClickListener {
        void onitemClick(int position);
    }

    public static class ResultViewHolder {
        TextView name;
        ImageView avatar;
        LinearLayout item;
    }
}
