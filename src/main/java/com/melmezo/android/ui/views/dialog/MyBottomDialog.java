/*
 * A bottom-anchored chooser with three image buttons that reports a numeric code for the picked
 * option. onCreate sets the dg_my_bottom layout in a full-width bottom window with the
 * dialog_bottom animation. initialize then binds the ivCamara, ivLive and ivCancel views to
 * onClick. ivCamara sends 1 and ivLive sends 0; every click, cancel included, then dismisses the
 * dialog.
 */
package com.melmezo.android.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.melmezo.android.R;

public class MyBottomDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context mContext;
    private ImageView ivCancel, ivLive, ivCamara;

    public interface OnChooseListener {
        void onChose(int value);
    }

    /**
     * Required: onClick calls it for ivCamara and ivLive without a null check.
     */
    private OnChooseListener mListener;
    private String[] arrays;

    public MyBottomDialog(Context context, OnChooseListener listener) {
        super(context, R.style.dialog_bottom);
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_my_bottom);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.dialog_bottom;
        getWindow().setAttributes(params);

        initialize();
    }

    private void initialize() {
        ivCamara = (ImageView) findViewById(R.id.ivCamara);
        ivCancel = (ImageView) findViewById(R.id.ivCancel);
        ivLive = (ImageView) findViewById(R.id.ivLive);
        ivCamara.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        ivLive.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivCamara:
                mListener.onChose(1);
                break;

            case R.id.ivLive:
                mListener.onChose(0);
                break;
        }
        // Sits outside the switch, so a click on any of the three wired views closes the dialog
        // once any callback has run.
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        dismiss();
    }
}
