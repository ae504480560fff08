/*
 * Base RecyclerView adapter for items that share one layout. onCreateViewHolder inflates the
 * layout into a CommonViewHolder and wires the click and long-click handlers once per holder, and
 * onBindViewHolder passes the holder and the item at that position to the subclass's convert. The
 * listeners are read only when an event fires, so they may be set after holders already exist.
 */
package com.melmezo.android.adapters.commonadapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter: one item layout, items bound in convert through a CommonViewHolder. Item
 * clicks and long clicks report the adapter position, which indexes the data list.
 */
public abstract class CommonAdapterX<T> extends RecyclerView.Adapter<CommonViewHolder> {
    protected Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;
    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;

    public CommonAdapterX(Context context, List<T> datas, int itemLayoutId) {
        mContext = context;
        mDatas = datas;
        mItemLayoutId = itemLayoutId;
    }

    /**
     * Only the reference is swapped, so a notifyDataSetChanged or narrower notify call is still
     * needed.
     */
    public void setDatas(List<T> datas) {
        mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final CommonViewHolder holder = new CommonViewHolder(LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The position is read at click time, so it follows moves; it is
                    // RecyclerView.NO_POSITION (-1) while the item is being removed, so the
                    // listener must not index mDatas with it unchecked.
                    mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // With no listener the long press is left unconsumed, so the view can still treat
                // the press as an ordinary click.
                if (mOnItemLongClickListener == null) {
                    return false;
                }
                mOnItemLongClickListener.onLongClick(v, holder.getAdapterPosition());
                return true;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        convert(holder, mDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public abstract void convert(CommonViewHolder helper, T item);
}
