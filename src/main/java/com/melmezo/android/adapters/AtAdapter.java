/*
 * ListView adapter for picking a person to mention from a list of AtEntity. The list is expected
 * to be grouped by f_py, with entries of the same letter next to each other. A row shows a letter
 * header only when its f_py differs from the previous entry's f_py, and the constructor runs the
 * same test to record where each group starts. getLetterPosition finds the first row with a given
 * letter. A tap on a row's content reports its position to the listener, if one is set.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.text.TextUtils;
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

import java.util.HashMap;
import java.util.List;

public class AtAdapter extends BaseAdapter
{
    private Context                 mContext;
    private LayoutInflater          inflater;
    private List<AtEntity>          mEntities;
    /**
     * Has the same length as the list. It holds the letter at each index where a new group starts
     * and null elsewhere. For example, f_py values A, A, B give {"A", null, "B"}.
     */
    private String[]                sections;
    /**
     * Maps each letter to the index where its group starts. If a letter comes back after another
     * letter, the later start overwrites the earlier one: A, B, A gives A=2, B=1.
     */
    private HashMap<String, Integer> letterIndexes;

    public AtAdapter(Context context, List<AtEntity> entities) {
        mContext = context;
        mEntities = entities;

        inflater = LayoutInflater.from(context);
        // The size is read once, so later changes to the list are not reflected in sections or
        // letterIndexes.
        int size = mEntities.size();
        letterIndexes = new HashMap<>();
        sections = new String[size];
        for (int i = 0; i < size; i++)
        {
            // 当前汉语拼音首字母
            String currentStr = entities.get(i).f_py;
            // 上一个汉语拼音首字母，如果不存在为""
            String previewStr = i >= 1 ? entities.get(i-1).f_py : "";
            // TextUtils.equals treats two nulls as equal, so consecutive entries without a letter
            // count as one group.
            if (!TextUtils.equals(currentStr,previewStr))
            {
                letterIndexes.put(currentStr, i);
                sections[i] = currentStr;
            }
        }
    }

    /**
     * Scans from the start and returns the first index whose f_py equals the letter, or -1 if none
     * does. For example, with A, A, B the letter B gives 2, the first row of that group.
     */
    public int getLetterPosition(String letter) {

        for (int i = 0; i < mEntities.size(); i++)
            if (TextUtils.equals(letter, mEntities.get(i).f_py)) return i;
        return -1;
    }

    @Override
    public int getCount() {
        return mEntities.size();
    }

    @Override
    public AtEntity getItem(int position) {
        return mEntities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CityViewHolder holder;
        // A holder is made only when a row view is inflated and is kept in its tag, so reused
        // views skip the findViewById calls.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_at_all, parent, false);
            holder = new CityViewHolder();
            holder.letter = (TextView) convertView.findViewById(R.id.tv_letter);
            holder.name = (TextView) convertView.findViewById(R.id.tvUserName);
            holder.avatar = (ImageView) convertView.findViewById(R.id.ivAvatar);
            holder.item = (LinearLayout) convertView.findViewById(R.id.llContent);

            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }

        AtEntity city = mEntities.get(position);
        final String currentStr = city.f_py;
        // Uses the same neighbour test as the constructor to decide whether this row shows the
        // letter header.
        String previewStr = position >= 1 ? mEntities.get(position - 1).f_py : "";
        holder.name.setText(city.nickname);

        // Values beginning with "http" are used as they are, and any other value is appended to
        // the fixed host prefix, then cropped to a circle. Without an avatar, the pending load and
        // the drawable are cleared, so a reused row does not keep the previous person's picture.
        if(!StringUtils.isEmpty(city.avatar)) {
            Glide.with(mContext).load(city.avatar.startsWith("http") ? city.avatar : "http://app.example/" + city.avatar)
                    .bitmapTransform(new CircleTransform(mContext)).into(holder.avatar);
        } else {
            Glide.clear(holder.avatar);
            holder.avatar.setImageDrawable(null);
        }

        if (!TextUtils.equals(currentStr,previewStr)) {
            holder.letter.setVisibility(View.VISIBLE);
            holder.letter.setText(currentStr);
        } else {
            holder.letter.setVisibility(View.GONE);
        }
        // The listener is set again on every bind, so the position it captures belongs to the row
        // being shown.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSimpleClickListener != null) {
                    mOnSimpleClickListener.onSimpleClick(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Stays null until it is set, and taps are ignored while it is null.
     */
    private OnSimpleClickListener   mOnSimpleClickListener;

    public void setOnSimpleClickListener(OnSimpleClickListener mOnSimpleClickListener) {
        this.mOnSimpleClickListener = mOnSimpleClickListener;
    }

    public interface OnSimpleClickListener {
        void onSimpleClick(int position);
    }

    public static class CityViewHolder {
        TextView letter;
        TextView name;
        ImageView avatar;
        LinearLayout item;
    }
}
