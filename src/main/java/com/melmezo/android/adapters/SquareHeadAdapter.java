/*
 * Builds one centre-cropped ImageView per banner entity for a ViewPager, loads its picture with
 * Glide and forwards taps to a BannerClick listener with the banner index. Each view is added to
 * the container when its page is created and removed when it is destroyed, and the view itself
 * serves as the page key.
 */
package com.melmezo.android.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melmezo.android.entities.ImageEntity;

import java.util.List;

/**
 * Square banner pages: one image per banner; a tap reports the banner index.
 */
public class SquareHeadAdapter extends PagerAdapter {
    private Context mContext;
    private List<ImageEntity> mBanners;
    /**
     * Must be set before any page is tapped, because the click handler calls it without a null
     * check.
     */
    private BannerClick mBannerClick;

    public interface BannerClick {
        void click(int p);
    }

    public SquareHeadAdapter(Context context, List<ImageEntity> banners) {
        mContext = context;
        mBanners = banners;
    }

    public void setBannerClick(BannerClick click) {
        mBannerClick = click;
    }

    @Override
    public int getCount() {
        return mBanners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        String url = mBanners.get(position).image_url;
        // A null image_url leaves the page blank. A value that starts with "http" is loaded as it
        // is, and any other value is treated as a relative path under the fixed host, so
        // "img/a.jpg" gets the host prefixed.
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
