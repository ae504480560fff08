/*
 * A form with an address field and a reason field. Send passes both trimmed texts to the
 * presenter's sendFun, and the presenter reports back through the TouGaoView callback onSuccess,
 * which closes the host activity. Only page start and end are recorded here, not the session
 * calls.
 */
package com.melmezo.android.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.melmezo.android.R;
import com.melmezo.android.presenter.TouGaoPresenter;
import com.melmezo.android.presenter.TouGaoPresenterImp;
import com.melmezo.android.ui.views.mvpviews.TouGaoView;
import com.umeng.analytics.MobclickAgent;

/**
 * 投稿·我有料：推荐一段素材的地址和理由
 */
public class IHaveThingsFragmemt extends BaseFragment implements TouGaoView {
    private EditText etUrl;
    private EditText etContent;
    private TouGaoPresenter mPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_have_things, container, false);
        etUrl = (EditText) view.findViewById(R.id.etUrl);
        etContent = (EditText) view.findViewById(R.id.etContent);
        // A new presenter is made each time the view is created, with this fragment as its
        // callback view.
        mPresenter = new TouGaoPresenterImp(this);
        view.findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed only; empty text is passed as it is, with no check here.
                mPresenter.sendFun(etUrl.getText().toString().trim(), etContent.getText().toString().trim());
            }
        });
        return view;
    }

    @Override
    public void onSuccess() {
        // Finishing the host activity closes every tab it holds, not just this page.
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing only; the MobclickAgent.onResume and onPause session calls are made by the
        // activity.
        MobclickAgent.onPageStart(IHaveThingsFragmemt.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(IHaveThingsFragmemt.class.getSimpleName());
    }
}
