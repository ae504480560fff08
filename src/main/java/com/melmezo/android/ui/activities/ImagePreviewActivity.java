/*
 * Shows a full-screen, swipeable preview of photos passed in through the launching Intent, and
 * saves the photo now on screen to the gallery. onCreate hides the title bar, binds the views,
 * reads the photo list and start index from the extras, and then builds the pager adapter from
 * that list. The save button uses the pager's current page to choose which photo's path goes to
 * PhotoPresenter.
 */
package com.melmezo.android.ui.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.ImagePreviewAdapter;
import com.melmezo.android.entities.SimplePhotoEntity;
import com.melmezo.android.presenter.PhotoPresenter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager vp;

    private List<SimplePhotoEntity> mPhotoList = new ArrayList<>();

    /**
     * Index of the page shown first. It is read from BUNDLE_KEY_SELECT_INDEX and is 0 when the
     * extra is absent.
     */
    private int selectedIndex = 0;

    public static final String BUNDLE_KEY_SELECT_IMAGES = "BUNDLE_KEY_SELECT_IMAGES";

    public static final String BUNDLE_KEY_SELECT_INDEX = "BUNDLE_KEY_SELECT_INDEX";

    private TextView tvSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getTitleBar().hideTitleBar();
        initialize();
        // Must come after initialize, which binds vp, and before the adapter line, because
        // getIntentData replaces the empty mPhotoList with the list from the Intent.
        getIntentData();
        vp.setAdapter(new ImagePreviewAdapter(this.getApplicationContext(), mPhotoList));
        // The start page is set only when the list exists and the index is no greater than its
        // size. With 3 photos, index 3 passes (3 + 1 > 3) and index 4 does not.
        if (mPhotoList != null && mPhotoList.size() + 1 > selectedIndex) {
            vp.setCurrentItem(selectedIndex);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ImagePreviewActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ImagePreviewActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    private void getIntentData() {
        mPhotoList = (List<SimplePhotoEntity>) getIntent().getSerializableExtra(BUNDLE_KEY_SELECT_IMAGES);
        selectedIndex = getIntent().getIntExtra(BUNDLE_KEY_SELECT_INDEX, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_image_preview;
    }

    private void initialize() {
        vp = (ViewPager) findViewById(R.id.vp);
        tvSave = (TextView) findViewById(R.id.tvSave);
        tvSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSave:
                // The page position indexes straight into mPhotoList because the adapter was built
                // from this same list.
                String path = mPhotoList.get(vp.getCurrentItem()).path;
                PhotoPresenter.getInstance().saveImageToGallery(this.getApplicationContext(), path);
                break;
            default:
                break;
        }
    }


}
