/*
 * Turns a channel's long videos into ViewPager pages, each a centre-cropped ImageView that shows
 * the video's picture and reports taps with the video's index through a BannerClick listener.
 * Pages are added to the container when created and removed when destroyed, with the view itself
 * as the page key.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melmezo.android.entities.LongVideoEntity;

import java.util.List;

/**
 * A channel's long videos as cover pages; a tap reports the video index.
 */
public class VideoCenterAdapter extends PagerAdapter {
    private Context mContext;
    private List<LongVideoEntity> mVideos;
    /**
     * Needs a listener set before any tap, because the click handler calls it with no null check.
     */
    private BannerClick mBannerClick;

    public interface BannerClick {
        void click(int bannerPosition);
    }

    public VideoCenterAdapter(Context context, List<LongVideoEntity> videos) {
        mContext = context;
        mVideos = videos;
    }

    public void setBannerClick(BannerClick click) {
        mBannerClick = click;
    }

    @Override
    public int getCount() {
        return mVideos.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LongVideoEntity video = mVideos.get(position);
        // Prefers cover and falls back to video_image. If both are null nothing loads, and a value
        // that does not start with "http" is loaded as a relative path under the fixed host.
        String url = video.cover != null ? video.cover : video.video_image;
        if (url != null) {
            Glide.with(mContext).load(url.startsWith("http") ? url : "http://app.example/" + url).into(iv);
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBannerClick.click(position);
            }
        });
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
