/*
 * Lists the activities that answer ACTION_MAIN with the custom category
 * "com.melmezo.android.SIMPLE", and launches the one the user taps. getData asks the
 * PackageManager for these entries. initialize shows that list in a RecyclerView through
 * CommonAdapterX, labelling each row and starting the tapped activity by its class name.
 */
package com.melmezo.android.ui.activities;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melmezo.android.R;
import com.melmezo.android.adapters.commonadapter.CommonAdapterX;
import com.melmezo.android.adapters.commonadapter.CommonViewHolder;
import com.melmezo.android.adapters.commonadapter.OnItemClickListener;
import com.melmezo.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DemosActivity extends BaseActivity {

    private RecyclerView mRv;
    private RecyclerView.LayoutManager mManager;
    private List<ResolveInfo> mDatas;
    private CommonAdapterX mCommonAdapterX;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
        String intentName = getIntent().getStringExtra("com.melmezo.android.SIMPLE");
        if(StringUtils.isEmpty(intentName)){

        }
        // This second query's result is not stored; the adapter keeps the list fetched in
        // initialize.
        getData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.v_common_rv;
    }

    private void initialize() {
        mManager=new LinearLayoutManager(this);
        mRv= (RecyclerView) findViewById(R.id.rv);
        mDatas = getData();
        mCommonAdapterX=new CommonAdapterX<ResolveInfo>(this,mDatas,R.layout.item_simple_tv) {
            @Override
            public void convert(CommonViewHolder helper, ResolveInfo item) {
                CharSequence label = item.loadLabel(getPackageManager());
                // Uses the activity's label when the PackageManager gives one, and otherwise falls
                // back to the fully qualified class name.
                helper.setText(R.id.tv,label!=null? label.toString():item.activityInfo.name);
            }
        };
        mCommonAdapterX.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent=new Intent();
                // The Context overload pairs this app's package with the listed class name. A
                // match from another package would therefore be looked up inside this app.
                intent.setClassName(DemosActivity.this, mDatas.get(position).activityInfo.name);
                startActivity(intent);
            }
        });

        mRv.setLayoutManager(mManager);
        mRv.setAdapter(mCommonAdapterX);
    }

    private List<ResolveInfo> getData() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory("com.melmezo.android.SIMPLE");

        List<ResolveInfo> packages = getPackageManager().
                queryIntentActivities(intent, 0);
        // Guards against a null result, so the adapter always gets a list; with no matches it
        // simply shows no rows.
        if (packages == null) packages = new ArrayList<ResolveInfo>();

        return packages;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(DemosActivity.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(DemosActivity.class.getSimpleName()); // 保证 onPageEnd 在 MobclickAgent.onPause 之前调用
        MobclickAgent.onPause(this);
    }
}
