/*
 * Shows one medal and, on the viewer's own profile, a button to apply for it. initialize binds the
 * views and then calls getDetail, whose callback fills the texts, chooses the picture by is_open
 * and status, and decides whether the button shows. Ownership is decided by comparing the stored
 * user's id with the "UserEntity" extra. A tap calls askFot, and the apply callback marks the
 * button as applied locally without reloading.
 */
package com.melmezo.android.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melmezo.android.R;
import com.melmezo.android.entities.MedalsEntity;
import com.melmezo.android.entities.UserEntity;
import com.melmezo.android.presenter.MedalDetailPresenter;
import com.melmezo.android.presenter.MedalDetaillPresenterImp;
import com.melmezo.android.ui.views.mvpviews.MedalDetailView;
import com.melmezo.android.utils.PrefUtil;
import com.melmezo.android.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * A medal's detail (extras: the medal id under "MedalsEntity", its owner's id under "UserEntity"):
 * picture, name, description and condition; on one's own medal not yet earned a button applies for it.
 */
public class MedalDetailActivity extends BaseActivity implements MedalDetailView {
    private ImageView ivMedal;
    private TextView tvName;
    private TextView tvDescribe;
    private TextView tvCondition;
    private TextView tvApply;
    private MedalDetailPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getTitleBar().setTitle("勋章详情");
        mPresenter = new MedalDetaillPresenterImp(this);
        initialize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ac_medal_detail;
    }

    private void initialize() {
        ivMedal = (ImageView) findViewById(R.id.ivMedal);
        tvName = (TextView) findViewById(R.id.tvName);
        tvDescribe = (TextView) findViewById(R.id.tvDescribe);
        tvCondition = (TextView) findViewById(R.id.tvCondition);
        tvApply = (TextView) findViewById(R.id.tvApply);
        tvApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.askFot();
            }
        });
        // The request goes out after the views are bound, because its callback writes into them.
        mPresenter.getDetail();
    }

    @Override
    public void getDetail(MedalsEntity medalsEntity) {
        tvName.setText(medalsEntity.name);
        tvDescribe.setText(medalsEntity.describe);
        tvCondition.setText(medalsEntity.condition);
        // The same looks as the wall's: locked, earned in colour, otherwise black and white.
        String path = medalsEntity.status == 1 ? medalsEntity.path_b : medalsEntity.black_and_white_b;
        // Relative paths get the app's image host prefixed; an open medal with a null path leaves
        // the picture untouched.
        if (medalsEntity.is_open == 0) {
            ivMedal.setImageResource(R.mipmap.ic_medal_locked);
        } else if (path != null) {
            Glide.with(this).load(path.startsWith("http") ? path : "http://app.sample-host.example/" + path).into(ivMedal);
        }
        // Compares the logged-in user's id from preferences with the owner extra; when the extra
        // is missing, equals is false and the medal counts as not the viewer's own.
        boolean own = PrefUtil.getInstance(getActivity()).getUserInfo().user_id
                .equals(getIntent().getStringExtra(UserEntity.class.getSimpleName()));
        // The button shows only for one's own open medal that is not yet earned; for example, own,
        // is_open 1 and status 2 shows it disabled as 已申请.
        tvApply.setVisibility(own && medalsEntity.is_open == 1 && medalsEntity.status != 1 ? View.VISIBLE : View.GONE);
        // 2: applied for, waiting for review.
        tvApply.setText(medalsEntity.status == 2 ? "已申请" : "申请勋章");
        tvApply.setEnabled(medalsEntity.status != 2);
    }

    @Override
    public void apply() {
        tvApply.setText("已申请");
        // Disabling blocks a second application from this screen; this state lasts only until the
        // next load.
        tvApply.setEnabled(false);
        ToastUtil.showToast(getApplicationContext(), "申请已提交，请等待审核");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MedalDetailActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MedalDetailActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
