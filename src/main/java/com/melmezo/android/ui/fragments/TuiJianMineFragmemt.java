/*
 * A self-recommendation form with name, email, an optional video address and an introduction. Send
 * trims every field and calls the presenter's sendSelf. The address is the only field turned into
 * null when empty. On success the presenter calls onSuccess, which closes the host activity.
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
 * 投稿·推荐我：姓名、邮箱、视频地址(选填)和自我介绍
 */
public class TuiJianMineFragmemt extends BaseFragment implements TouGaoView {
    private EditText etName;
    private EditText etEmail;
    private EditText etVideoUrl;
    private EditText etContent;
    private TouGaoPresenter mPresenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_tuijian_mine, container, false);
        etName = (EditText) view.findViewById(R.id.etName);
        etEmail = (EditText) view.findViewById(R.id.etEmail);
        etVideoUrl = (EditText) view.findViewById(R.id.etVideoUrl);
        etContent = (EditText) view.findViewById(R.id.etContent);
        // The presenter is recreated with each view, with this fragment as its TouGaoView
        // callback.
        mPresenter = new TouGaoPresenterImp(this);
        view.findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty address is sent as null, which the presenter treats as "none given".
                String url = etVideoUrl.getText().toString().trim();
                // Name, email and introduction are trimmed but sent even when empty; for the
                // address, "   " trims to "" and goes as null.
                mPresenter.sendSelf(etName.getText().toString().trim(), etEmail.getText().toString().trim(),
                        url.isEmpty() ? null : url, etContent.getText().toString().trim());
            }
        });
        return view;
    }

    @Override
    public void onSuccess() {
        // Closes the whole host activity, so both submission tabs go away together.
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only page timing is recorded here; session tracking belongs to the activity.
        MobclickAgent.onPageStart(TuiJianMineFragmemt.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TuiJianMineFragmemt.class.getSimpleName());
    }
}
