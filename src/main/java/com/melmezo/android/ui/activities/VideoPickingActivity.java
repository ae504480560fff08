/*
 * Shows the device's videos in a four-column grid and, when one is tapped, passes it to
 * PostVideoActivity together with the material received under BUNDLE_OLD_VIDEO. onCreate reads the
 * incoming material, then sets up the grid, fills it from VideoPickingPresenter, and only then
 * attaches the click listener to the adapter that the fill step created. The picker closes itself
 * once the posting screen returns RESULT_OK for request code 0.
 */
package com.melmezo.android.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.VideoPickingAdapter;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.MaterialEntity;
import com.melmezo.android.entities.VideoEntity;
import com.melmezo.android.presenter.VideoPickingPresenter;
import com.melmezo.android.ui.views.DividerGridItemDecoration;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class VideoPickingActivity extends BaseActivity
{
    /**
     * Intent extra key under which callers pass the previously chosen MaterialEntity; it is read
     * with getSerializableExtra, so a missing extra leaves oldEntity null.
     */
    public static final String    BUNDLE_OLD_VIDEO = "BUNDLE_OLD_VIDEO";
    private             RecyclerView.LayoutManager mManager;
    private             RecyclerView               rv;
    private             VideoPickingPresenter      mPresenter;
    private             List<VideoEntity>          mList;
    private             CommonAdapterX             mAdapterX;
    private VideoEntity    mEntity;
    private MaterialEntity oldEntity;


    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );
        getTitleBar ().setTitle ( R.string.title_picking_video );
        oldEntity = ( MaterialEntity ) getIntent ().getSerializableExtra ( BUNDLE_OLD_VIDEO );
        // Order matters: initialize creates the presenter and RecyclerView that fillUI uses, and
        // fillUI creates mAdapterX, which initListener registers on.
        initialize ();
        fillUI ();
        initListener ();
    }

    private void initListener ()
    {
        mAdapterX.setOnItemClickListener ( new OnItemClickListener ()
        {
            @Override
            public void onItemClick ( View view, int position )
            {
                // position indexes mList, the same list handed to the adapter, so the tapped cell
                // maps directly to its VideoEntity.
                mEntity = mList.get ( position );
                Intent intent = new Intent ( VideoPickingActivity.this, PostVideoActivity.class );
                intent.putExtra ( "BUNDLE_DATA_VIDEO", mEntity );
                // The old material goes under the literal key "BUNDLE_ODL_VIDEO", which the
                // receiving screen has to read by this exact string.
                intent.putExtra ( "BUNDLE_ODL_VIDEO" , oldEntity);
                // Request code 0 is the value onActivityResult checks before closing this picker.
                startActivityForResult ( intent, 0 );
            }
        } );
    }

    private void fillUI ()
    {
        // The presenter is queried only when no list is held yet, so an existing non-empty list is
        // reused; an empty query result is still handed to the adapter as is.
        if ( null == mList || mList.size () == 0 )
        {
            mList = mPresenter.getVideos ( getContentResolver () );
        }
        mAdapterX = new VideoPickingAdapter ( VideoPickingActivity.this, mList );
        rv.setAdapter ( mAdapterX );
    }

    @Override
    public int getLayoutId ()
    {
        return R.layout.v_common_rv;
    }

    private void initialize ()
    {
        mPresenter = VideoPickingPresenter.getInstance ();
        rv = ( RecyclerView ) findViewById ( R.id.rv );
        // Four columns per row.
        mManager = new GridLayoutManager ( this, 4 );
        rv.setLayoutManager ( mManager );
        RecyclerView.ItemDecoration decoration = new DividerGridItemDecoration ( this, R.drawable.grid_divider_gray );
        rv.addItemDecoration ( decoration );
    }

    /**
     * PostVideoActivity 返回成功后关闭本页面
     */
    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult ( requestCode, resultCode, data );
        // Any other outcome, such as backing out of the posting screen, keeps the picker open so
        // another video can be chosen.
        if ( requestCode == 0 && resultCode == Activity.RESULT_OK )
        {
            finish ();
        }
    }

    @Override
    protected void onResume ()
    {
        super.onResume ();
        // Page tracking is paired: onPageStart and onResume here, onPageEnd and onPause in
        // onPause, with the class simple name as the page key.
        MobclickAgent.onPageStart ( VideoPickingActivity.class.getSimpleName () );
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause ()
    {
        super.onPause ();
        MobclickAgent.onPageEnd ( VideoPickingActivity.class.getSimpleName () );
        MobclickAgent.onPause(this);
    }
}
