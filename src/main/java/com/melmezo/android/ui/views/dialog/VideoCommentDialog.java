/*
 * A comment dialog that sits at the bottom of the screen. The constructor applies the
 * dialog_bottom theme and stores the listener. onCreate runs the first time the dialog is shown:
 * it inflates the layout, sets the window to full width at the bottom with 0.9 alpha, then looks
 * up the views and wires their clicks. Tapping close dismisses the dialog, while tapping the edit
 * view only notifies OnChooseListener and leaves the dialog open.
 */
package com.melmezo.android.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.adapters.VideoCommentAdapter;
import com.melmezo.android.entities.CommentEntity;
import com.melmezo.android.ui.views.custom.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频评论
 */
public class VideoCommentDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context mContext;
    /**
     * Called without a null check when the edit view is tapped, so it must be non-null by then.
     */
    private OnChooseListener mListener;
    private List<CommentEntity> mEntities;
    private VideoCommentAdapter mAdapter;
    private ImageView ivBg;
    private PullToRefreshRecyclerView prv;
    private ImageView ivClose;
    private TextView tvEdit;

    public VideoCommentDialog(Context context, OnChooseListener listener) {
        super(context, R.style.dialog_bottom);
        this.mContext = context;
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_video_comment);
        // Full width, bottom gravity, the dialog_bottom animation and alpha 0.9 are written back
        // with setAttributes so the window applies them.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.dialog_bottom;
        params.alpha = 0.9f;
        getWindow().setAttributes(params);
        // This call must come after setContentView, because findViewById searches the inflated
        // layout and returns null before it exists.
        initialize();
    }

    public void setData(List<CommentEntity> entitys) {
        this.mEntities = entitys;
    }

    private void initialize() {
        ivBg = (ImageView) findViewById(R.id.ivCommentBg);
        prv = (PullToRefreshRecyclerView) findViewById(R.id.prv);
        ivClose = (ImageView) findViewById(R.id.ivClose);
        tvEdit = (TextView) findViewById(R.id.tvEdit);
        mEntities = new ArrayList<>();
        ivClose.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.tvEdit:
                mListener.goToComment();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Lets the host decide what happens when the edit view is tapped.
     */
    public interface OnChooseListener {
        void goToComment();
    }

}
