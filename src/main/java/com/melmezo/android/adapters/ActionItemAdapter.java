/*
 * Feeds a two-row RecyclerView for an action's detail page. Row 0 shows the MaterialEntity's video
 * player, rating, like count and like and camera buttons; row 1 shows a grid of related videos and
 * a horizontal strip of recommendations. The entity starts as a fresh MaterialEntity and is
 * replaced through setEntity, and the two video lists are kept by reference. Header buttons and
 * grid cells report through SimpleClick, and the strip reports through BottomClick. The like state
 * is only read from the entity here and never changed.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.MaterialEntity;
import com.melmezo.android.ui.views.custom.MyGridView;
import com.melmezo.android.ui.views.goodview.GoodView;
import com.melmezo.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc：動作相關詳情頁面外層Adapter
 */
public class ActionItemAdapter extends RecyclerView.Adapter {
    private final int VIEW_TYPE_HEADER = 0;
    private final int VIEW_TYPE_ITEM = 1;

    private Context context;
    private MaterialEntity mEntity;
    private List<DynamicEntity> mVideos;
    private List<DynamicEntity> mTuijians;

    public ActionItemAdapter(Context context, List<DynamicEntity> mVideos,
                             List<DynamicEntity> mTuijian) {
        this.context = context;
        this.mVideos = mVideos;
        this.mTuijians = mTuijian;
        // Gives the header a non-null entity to read before setEntity is called.
        mEntity = new MaterialEntity();
    }

    /**
     * Replaces the reference only; the caller must refresh the adapter for the header to show the
     * new entity.
     */
    public void setEntity(MaterialEntity entity) {
        this.mEntity = entity;
    }

    public boolean isHeader(int positon) {
        return positon == 0;
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_HEADER) {
            view = inflater.inflate(R.layout.item_action_header, parent, false);
            // The header uses the generic CommonViewHolder with its setter helpers, and the item
            // row uses BottomHolder.
            holder = new CommonViewHolder(view);
        } else {
            view = inflater.inflate(R.layout.item_action_item, parent, false);
            holder = new BottomHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (isHeader(position)) {
            final CommonViewHolder commonViewHolder = (CommonViewHolder) holder;

            // When video_image is non-empty, video must be non-null too, because its prefix is
            // read; both paths get the app host in front unless they start with "http".
            if (!StringUtils.isEmpty(mEntity.video_image)) {
                commonViewHolder.setVideoParam(R.id.jcvideoplayer, mEntity.video.startsWith
                        ("http") ? mEntity.video : "http://app" +
                        ".sample-host.example/" + mEntity.video, mEntity.video_image.startsWith("http") ? mEntity.video_image :
                        "http://app.sample-host.example/" + mEntity.video_image, "", false);
            }


            commonViewHolder.setRating(R.id.rbRate, mEntity.score);

            commonViewHolder.setText(R.id.tvLight, String.valueOf(mEntity.light) + "人赞");

            // is_light 0 shows the normal icon; any other value shows the selected one.
            if (mEntity.is_light == 0) {
                commonViewHolder.setImageResource(R.id.ivLight, R.mipmap.ic_light_normal);
            } else {
                commonViewHolder.setImageResource(R.id.ivLight, R.mipmap.ic_light_selected);
            }

            // One GoodView per header bind, shared by both like handlers.
            final GoodView mGoodView = new GoodView(context);

            commonViewHolder.setOnClickListener(R.id.ivCamera, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The camera reports 0, and the like handlers report the header position,
                    // which is also 0, so the listener tells them apart by the view.
                    mClick.click(v, 0);
                }
            });

            commonViewHolder.setOnClickListener(R.id.ivLight, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClick.click(v, position);

                    // The floating "+1" in red shows only if is_light is still 0 after the
                    // listener has run; otherwise the effect is reset.
                    if (mEntity.is_light == 0) {
                        mGoodView.setTextInfo("+1", Color.parseColor("#ff0000"), 16);
                        mGoodView.show(commonViewHolder.getView(R.id.ivLight));
                    } else {
                        mGoodView.reset();
                    }

                }
            });

            // Tapping the count text acts like tapping the icon, and the animation is anchored on
            // the icon.
            commonViewHolder.setOnClickListener(R.id.tvLight, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClick.click(v, position);

                    if (mEntity.is_light == 0) {
                        mGoodView.setTextInfo("+1", Color.parseColor("#ff0000"), 16);
                        mGoodView.show(commonViewHolder.getView(R.id.ivLight));
                    } else {
                        mGoodView.reset();
                    }
                }
            });

        } else {
            final BottomHolder bottomHolder = (BottomHolder) holder;

            // With more than three videos only the first three show and tvMore appears; for
            // example, five videos show three until tvMore is tapped.
            if (mVideos.size() > 0) {

                final List<DynamicEntity> temp = new ArrayList<>();
                if (mVideos.size() <= 3) {
                    bottomHolder.tvMore.setVisibility(View.GONE);
                    for (int i = 0; i < mVideos.size(); ++i) {
                        temp.add(mVideos.get(i));
                    }
                } else {
                    bottomHolder.tvMore.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 3; ++i) {
                        temp.add(mVideos.get(i));
                    }
                }

                // Kept in a field so the tvMore handler can later swap in the full list; each bind
                // replaces it.
                gvVideoAdapter = new GvVideoAdapter(context, temp);

                bottomHolder.gv.setAdapter(gvVideoAdapter);
                gvVideoAdapter.setSimpleClick(new GvVideoAdapter.OnSimpleClick() {
                    @Override
                    public void click(View v, int p) {
                        mClick.click(v, p);
                    }
                });
            } else {
                // An empty list hides tvMore and passes the empty list straight to the grid.
                bottomHolder.tvMore.setVisibility(View.GONE);

                gvVideoAdapter = new GvVideoAdapter(context, mVideos);
                bottomHolder.gv.setAdapter(gvVideoAdapter);

                gvVideoAdapter.setSimpleClick(new GvVideoAdapter.OnSimpleClick() {
                    @Override
                    public void click(View v, int p) {
                        mClick.click(v, p);
                    }
                });
            }

            // Expands the grid to every video in place and hides the button; the next bind of this
            // row cuts it back to three.
            bottomHolder.tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gvVideoAdapter.setDatas(mVideos);
                    gvVideoAdapter.notifyDataSetChanged();
                    bottomHolder.tvMore.setVisibility(View.GONE);
                }
            });

            // Recommendations go in a horizontal strip with a new adapter on each bind.
            RvVideoBottomAdapter rvVideoBottomAdapter = new RvVideoBottomAdapter(context, mTuijians);

            LinearLayoutManager manager = new LinearLayoutManager(context);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            bottomHolder.rv.setLayoutManager(manager);

            bottomHolder.rv.setAdapter(rvVideoBottomAdapter);

            rvVideoBottomAdapter.setOnItemClickListener(
                    new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // The position is an index into mTuijians.
                            mBottomClick.click(view, position);
                        }
                    }
            );
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    private SimpleClick mClick;

    public interface SimpleClick {
        void click(View view, int position);
    }

    /**
     * Registers the listener for header buttons and grid cells; the handlers call it directly, so
     * it must be set before any tap.
     */
    public void onSimpleClick(SimpleClick simpleClick) {
        this.mClick = simpleClick;
    }


    /**
     * Grid adapter from the latest bind, shared with the tvMore handler.
     */
    private GvVideoAdapter gvVideoAdapter;
    // Bottom 推荐动作 Click Listener
    private BottomClick mBottomClick;

    /**
     * Holds the video grid, its more button and the recommendation strip.
     */
    class BottomHolder extends RecyclerView.ViewHolder {
        private MyGridView gv;
        private TextView tvMore;
        private RecyclerView rv;

        public BottomHolder(View itemView) {
            super(itemView);
            gv = (MyGridView) itemView.findViewById(R.id.gv);
            tvMore = (TextView) itemView.findViewById(R.id.tvMore);
            rv = (RecyclerView) itemView.findViewById(R.id.rv);
        }
    }

    public interface BottomClick {
        void click(View view, int position);
    }

    /**
     * Registers the listener for the recommendation strip; it must be set before that strip can be
     * tapped.
     */
    public void onBottomClick(BottomClick bottomClick) {
        this.mBottomClick = bottomClick;
    }

}
