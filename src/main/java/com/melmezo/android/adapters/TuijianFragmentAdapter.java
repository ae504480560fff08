/*
 * Lays out a recommendation screen as a RecyclerView of exactly two rows: a header with a looping
 * banner pager, its indicator dots and a horizontal user list, and a body with a grid of
 * DarenEntity items. Each bind creates fresh child adapters over the current lists, so setDatas
 * and setCount take effect only once the rows are bound again. Taps inside the child adapters are
 * relayed to four callback interfaces, which must be registered through the setters before those
 * taps occur. The isFirst flag limits dot creation to the first header bind that has at least one
 * banner.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.DarenEntity;
import com.melmezo.android.entities.ImageEntity;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.ui.views.custom.LoopViewPager;
import com.melmezo.android.ui.views.custom.MyGridView;
import com.melmezo.android.ui.views.custom.ZoomOutPageTransformer;
import com.melmezo.android.utils.DensityUtils;

import java.util.List;

public class TuijianFragmentAdapter extends RecyclerView.Adapter {
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_ITEM = 1;
    private Context mContext;
    private List<UserEntity> mUsers;
    private List<ImageEntity> mBanners;
    private List<DarenEntity> mDrens;
    private BannerOnclick mBannerOnclick;
    private TuiJianOnclick mTuiJianOnclick;
    private DarenOnclick mDarenOnclick;
    private DarenItemOnclick mDarenItemOnclick;
    /**
     * Passed unchanged into each new SquareRvAdapter on the header bind; setCount affects only
     * binds made after it.
     */
    private  int moreCount;
    public void setCount(int n){
        this.moreCount = n;
    }

    public interface BannerOnclick {
        void onClick(int position);
    }

    public interface TuiJianOnclick {
        void onClick(View v, int position);
    }

    public interface DarenOnclick {
        void onClick(View v, int position);
    }

    public interface DarenItemOnclick {
        void onClick(View v, int position);
    }

    public TuijianFragmentAdapter(Context mContext, List<ImageEntity> mBanner, List<UserEntity> mUser,List<DarenEntity> mImage) {
        this.mUsers = mUser;
        this.mBanners = mBanner;
        this.mDrens = mImage;
        this.mContext = mContext;
    }
    /**
     * Replaces the three list references without notifying the RecyclerView, so the caller has to
     * trigger a rebind for the change to show.
     */
    public void  setDatas(List<ImageEntity> mBanner, List<UserEntity> mUser,List<DarenEntity> mImage)  {
        this.mUsers = mUser;
        this.mBanners = mBanner;
        this.mDrens = mImage;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType comes from getItemViewType: 0 yields a TopHolder and anything else a
        // BottomHolder, which is the pairing that onBindViewHolder's casts rely on.
        if (viewType == VIEW_TYPE_HEADER) {
            view = inflater.inflate(R.layout.item_square_head, parent, false);
            viewHolder = new TopHolder(view);
        } else {
            view = inflater.inflate(R.layout.item_square_bottom, parent, false);
            viewHolder = new BottomHolder(view);
        }

        return viewHolder;
    }

    private boolean isFirst = true;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Branches on the holder's own view type rather than on position, so each cast matches the
        // holder created in onCreateViewHolder.
        if(holder.getItemViewType() == VIEW_TYPE_HEADER){
            final TopHolder topHolder = (TopHolder) holder;
            // A new SquareHeadAdapter on every header bind restarts the pager over the current
            // banner list.
            SquareHeadAdapter squareHeadAdapter = new SquareHeadAdapter(mContext, mBanners);
            topHolder.mViewPager.setAdapter(squareHeadAdapter);
            // Keeps up to four pages on each side of the current one alive.
            topHolder.mViewPager.setOffscreenPageLimit(4);
            // Passing true draws pages in reverse order, as the ViewPager API defines that
            // argument.
            topHolder.mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
            squareHeadAdapter.setBannerClick(new SquareHeadAdapter.BannerClick() {
                @Override
                public void click(int p) {
                    mBannerOnclick.onClick(p);
                }
            });

            if(isFirst){
                // Adds one dot per banner, e.g. three banners give three dots, each 7dp square
                // with a raw 10px left margin. isFirst is cleared inside the loop, so an empty
                // banner list leaves it true.
                for (int i = 0; i < mBanners.size(); i++) {
                    View view = new View(mContext);
                    view.setBackgroundResource(R.drawable.bg_point);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 7), DensityUtils.dp2px(mContext, 7));
                    lp.leftMargin = 10;
                    view.setLayoutParams(lp);
                    // Every dot starts disabled; pointChange then enables only the selected one.
                    view.setEnabled(false);
                    topHolder.llpoints.addView(view);
                    isFirst =false;
                }
                // Marks dot 0 at once so the indicator matches the first banner before any page
                // change.
                pointChange(0,topHolder);
            }
            // setOnPageChangeListener keeps a single listener, so rebinding replaces the old one
            // rather than adding another, and the new one refers to this bind's topHolder.
            topHolder.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    Log.d("TuijianFragmentAdapter","=========position:"+position);
                    pointChange(position,topHolder);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // A new horizontal LinearLayoutManager and SquareRvAdapter are built on each header
            // bind.
            LinearLayoutManager managerTopic = new LinearLayoutManager(mContext);
            managerTopic.setOrientation(LinearLayoutManager.HORIZONTAL);
            topHolder.mRecyclerView.setLayoutManager(managerTopic);
            SquareRvAdapter squareRvAdapter = new SquareRvAdapter(mContext,mUsers,moreCount);
            topHolder.mRecyclerView.setAdapter(squareRvAdapter);
            // The position from SquareRvAdapter is forwarded unchanged.
            squareRvAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    mTuiJianOnclick.onClick(view, position);
                }
            });

        }else{
            final BottomHolder  bottomHolder = (BottomHolder) holder;
            // The grid has two tap kinds: DarenAdapter's OnItemOnClick goes to mDarenOnclick, and
            // its OnSimpleClick goes to mDarenItemOnclick.
            DarenAdapter darenAdapter = new DarenAdapter(mContext,mDrens);
            bottomHolder.gvBottom.setAdapter(darenAdapter);
            darenAdapter.setOnItemOnClick(new DarenAdapter.OnItemOnClick() {
                @Override
                public void click(View v, int p) {
                   mDarenOnclick.onClick(v, p);
                }
            });

            darenAdapter.setSimpleClick(new DarenAdapter.OnSimpleClick() {
                @Override
                public void click(View v, int p) {
                  mDarenItemOnclick.onClick(v, p);
                }
            });

        }
    }

    /**
     *  改变 Banner下的指示点
     */
    private void pointChange(int position, TopHolder holder) {

        Log.d("TuijianFragmentAdapter","====position:====="+position);
        // Enables only the child at position, e.g. position 2 with four dots enables dot 2 and
        // disables 0, 1 and 3.
        for (int i = 0; i < mBanners.size(); i++) {
            //拿到相应的view,设置enable
            View view = holder.llpoints.getChildAt(i);
            // Skips indices that have no dot view, as when the banner list has grown since the
            // dots were created once.
            if (view != null) {
                if (position == i) {
                    holder.llpoints.getChildAt(i).setEnabled(true);
                } else {
                    holder.llpoints.getChildAt(i).setEnabled(false);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Always exactly two rows, header and body, whatever the list sizes, so empty lists still
        // produce both rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }
    /**
     * Header holder whose child views are looked up once, when the holder is created.
     */
    class TopHolder extends RecyclerView.ViewHolder {

        private LoopViewPager mViewPager;
        private RecyclerView mRecyclerView;
        private LinearLayout llpoints;

        public TopHolder(View itemView) {
            super(itemView);
            initialize(itemView);
        }

        /**
         * These ids must exist in item_square_head, and the casts assume those view types.
         */
        private void initialize(View itemView) {
            mViewPager = (LoopViewPager) itemView.findViewById(R.id.viewpager);
            mRecyclerView = (RecyclerView) itemView.findViewById(R.id.rvTuijian);
            llpoints = (LinearLayout) itemView.findViewById(R.id.ll_points);

        }
    }
    /**
     * Body holder whose grid is found under the id rvImage.
     */
    class BottomHolder extends RecyclerView.ViewHolder{

        private  MyGridView gvBottom;
        public BottomHolder(View itemView) {
            super(itemView);
            initialize(itemView);
        }
        private void initialize(View itemView) {
            gvBottom = (MyGridView) itemView.findViewById(R.id.rvImage);
        }
    }


    /**
     * Each setter replaces any callback registered before it.
     */
    public void setBannerOnclick(BannerOnclick mBannerOnclick) {
        this.mBannerOnclick = mBannerOnclick;
    }

    public void setTuiJianOnclick(TuiJianOnclick mTuiJianOnclick) {
        this.mTuiJianOnclick = mTuiJianOnclick;
    }

    public void setDarenOnclick(DarenOnclick mOnclick) {
        this.mDarenOnclick = mOnclick;
    }

    public void setDarenItemOnclick(DarenItemOnclick mOnclick) {
        this.mDarenItemOnclick = mOnclick;
    }
}
