/*
 * Lists a user's videos in a three-column pull-to-refresh grid, with an empty-state panel when
 * nothing comes back. WorksPresenterImp loads the data and reports through the WorksView callbacks
 * onSuccess and showError, which refill the shared mVideos list, switch between the grid and the
 * empty panel, and end the refresh spinner. Reloads start on creation, on restart, on pull-down
 * and on a video_delete event from EventBus, and scrolling to the last row asks the presenter for
 * more. The activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.WorksAdapter;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.entities.DynamicEntity;
import com.melmezo.android.entities.QueryEvent;
import com.melmezo.android.entities.VideoEntity;
import com.melmezo.android.presenter.WorksPresenter;
import com.melmezo.android.presenter.WorksPresenterImp;
import com.melmezo.android.ui.views.DividerGridItemDecoration;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;
import com.melmezo.android.ui.views.mvpviews.WorksView;
import com.melmezo.android.utils.PrefUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WorksActivity extends BaseActivity implements WorksView
{
    private WorksPresenter       mWorksPresenter;
    private PullToRefreshRecyclerView prv;
    private List<VideoEntity>    mVideos;
    private WorksAdapter         mAdapter;
    private GridLayoutManager    manager;
    private TextView             tvOne;
    private TextView             tvTwo;
    private RelativeLayout       llNoData;
    private Button               btGo;
    /**
     * User id from the USER_ID extra, compared in onSuccess with the signed-in user to pick the
     * empty-state text; it is null if the extra is absent, and the presenter is given the stored
     * user's id instead of this value.
     */
    private String               id;

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );
        id = getIntent ().getStringExtra ( "USER_ID" );
        getTitleBar ().setTitle ( R.string.lbl_myworks );
        // Registration lets onEventMainThread receive QueryEvent posts on the main thread;
        // onDestroy undoes it.
        EventBus.getDefault ().register ( this );
        // initialize must run first, because it creates mVideos and the presenter that initAdapter
        // and the listeners use.
        initialize ();
        initAdapter();
        initListener ();
    }

    @Override
    protected void onRestart ()
    {
        super.onRestart ();
        // Coming back to this screen from another activity reloads the data, so changes made there
        // show up.
        mWorksPresenter.loadData ( false );
    }

    private void initListener ()
    {
        prv.setOnRefreshListener ( new PullToRefreshBase.OnRefreshListener< RecyclerView >()
        {
            @Override
            public void onRefresh ( PullToRefreshBase< RecyclerView > refreshView )
            {
                // Pull-down reloads the data; the spinner is stopped in onSuccess or showError.
                mWorksPresenter.loadData ( false );
            }
        } );

        btGo.setOnClickListener ( new View.OnClickListener ()
        {
            @Override
            public void onClick ( View v )
            {
                startActivity ( new Intent ( getActivity (), MaterialActivity.class ) );
            }
        } );

        mAdapter.setOnItemClickListener ( new OnItemClickListener ()
        {
            @Override
            public void onItemClick ( View view, int position )
            {
                Intent intent = new Intent ( getActivity (), UgcDetailActivity.class );
                // The extra key is the simple name DynamicEntity, and the value is the video's
                // video_article_id rather than the entity itself.
                intent.putExtra ( DynamicEntity.class.getSimpleName (), mVideos.get ( position ).video_article_id );
                startActivity ( intent );
            }
        } );
        prv.getRefreshableView ().setOnScrollListener ( new RecyclerView.OnScrollListener ()
        {
            @Override
            public void onScrollStateChanged ( RecyclerView recyclerView, int newState )
            {
                super.onScrollStateChanged ( recyclerView, newState );
                switch ( newState )
                {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        // More is requested only when scrolling stops with the last item visible;
                        // with 12 items the check is lastVisiblePosition >= 11, and with 0 items
                        // even the -1 returned when nothing is visible passes.
                        int lastVisiblePosition = manager.findLastVisibleItemPosition ();
                        if ( lastVisiblePosition >= manager.getItemCount () - 1 )
                        {
                            mWorksPresenter.loadMore ( false );
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }

            @Override
            public void onScrolled ( RecyclerView recyclerView, int dx, int dy )
            {
                super.onScrolled ( recyclerView, dx, dy );

            }
        } );
    }

    private void initAdapter ()
    {
        mAdapter = new WorksAdapter ( getActivity (), mVideos );
        prv.setAdapter ( mAdapter );
    }

    private void initialize ()
    {
        tvOne = ( TextView ) findViewById ( R.id.tvOne );
        tvTwo = ( TextView ) findViewById ( R.id.tvTwo );
        llNoData = ( RelativeLayout ) findViewById ( R.id.llNoWorks );
        btGo = ( Button ) findViewById ( R.id.btGo );
        prv = ( PullToRefreshRecyclerView ) findViewById ( R.id.prv );
        // Three columns per row.
        manager = new GridLayoutManager ( getActivity (), 3 );
        prv.setLayoutManager ( manager );
        prv.addItemDecoration ( new DividerGridItemDecoration ( getActivity () ) );
        // The list is created once and afterwards only cleared and refilled, so the adapter built
        // in initAdapter keeps seeing the same reference.
        mVideos = new ArrayList<> ();
        mWorksPresenter = new WorksPresenterImp ( this );
        // The presenter is keyed on the stored signed-in user's id.
        mWorksPresenter.setId(PrefUtil.getInstance(getActivity()).getUserInfo().user_id);
        mWorksPresenter.loadData ( false );
    }


    @Override
    public void onSuccess ( List< VideoEntity > entities )
    {
        // An empty result shows the empty panel without clearing mVideos, so earlier items stay in
        // the list while the grid is hidden.
        if ( null != mVideos && entities.size () > 0 )
        {
            mVideos.clear();
            mVideos.addAll ( entities );
            mAdapter.notifyDataSetChanged ();
            prv.setVisibility ( View.VISIBLE );
            llNoData.setVisibility ( View.GONE );
        }
        else
        {
            llNoData.setVisibility ( View.VISIBLE );
            prv.setVisibility ( View.GONE );
            // equals is called on the stored user id: the signed-in user's own empty list gets the
            // two-line notice, and anyone else's gets one line with the first line blanked.
            if (PrefUtil.getInstance ( getApplicationContext () ).getUserInfo ().user_id .equals(id) )
            {
                tvOne.setText ( R.string.works_notice_1 );
                tvTwo.setText ( R.string.works_notice_2 );
            }
            else
            {
                tvOne.setText ( "" );
                tvTwo.setText ( R.string.works_notice_3 );
            }
        }
        // Both branches end the pull-to-refresh spinner.
        prv.onRefreshComplete ();
    }

    @Override
    public int getLayoutId ()
    {
        return R.layout.fg_works;
    }

    public void onEventMainThread ( QueryEvent event )
    {
        // Only the text video_delete triggers a reload; the constant is on the left, so a null
        // text is simply ignored.
        if ( "video_delete".equals(event.text) )
        {
            mWorksPresenter.loadData ( false );
        }
    }

    @Override
    public void showError ( String resId,int code )
    {
        super.showError ( resId, code );
        // Failures stop the spinner too, so a failed refresh does not leave it running.
        prv.onRefreshComplete ();
    }

    @Override
    protected void onResume ()
    {
        super.onResume ();
        // Tracking pairs with onPageEnd and onPause in onPause, keyed by the class simple name.
        MobclickAgent.onPageStart( WorksActivity.class.getSimpleName() );
        MobclickAgent.onResume( this );
    }

    @Override
    protected void onPause ()
    {
        super.onPause ();
        MobclickAgent.onPageEnd( WorksActivity.class.getSimpleName() );
        MobclickAgent.onPause( this );
    }

    @Override
    public void onDestroy ()
    {
        super.onDestroy ();
        // Pairs with the register call in onCreate, so the bus keeps no reference to the destroyed
        // activity.
        EventBus.getDefault ().unregister ( this );
    }
}
