/*
 * A centered confirm dialog showing a title from a string resource, optional message text, and
 * positive and negative buttons. The constructors only store their arguments. onCreate sets the
 * layout and a full-width centered window, then initialize binds the views and applies the hide
 * flags, so the flags must be set before the dialog is first shown. Either button reports its
 * choice to the listener, if present, and dismisses the dialog.
 */
package com.melmezo.android.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.utils.StringUtils;

public class CommonAlertDialog extends Dialog implements View.OnClickListener {

    public interface OnChooseListener {
        void onResult(boolean ensure);
    }

    private TextView tvTitle, tvContent, tvNegative, tvPositive;

    /**
     * String resource id handed to setText, so it must name a valid string resource rather than
     * arbitrary text.
     */
    private int resIdTitle;
    private String strContent;
    public OnChooseListener mListener;
    /**
     * Both hide flags default to false with the four-argument constructor, so both buttons show.
     */
    private boolean hidePositive;
    private boolean hideNegative;

    public CommonAlertDialog(Context context, int title, String content, OnChooseListener onChoisenListener) {
        super(context, R.style.dialog_center);
        resIdTitle = title;
        strContent = content;
        mListener = onChoisenListener;
    }

    public CommonAlertDialog(Context context, int title, String content, OnChooseListener onChoisenListener, boolean hidePos, boolean hideNege) {
        super(context, R.style.dialog_center);
        resIdTitle = title;
        strContent = content;
        mListener = onChoisenListener;
        hidePositive = hidePos;
        hideNegative = hideNege;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_common_alert);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        wlp.width = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(wlp);

        initialize();
    }

    private void initialize() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvPositive = (TextView) findViewById(R.id.tvPositive);
        tvNegative = (TextView) findViewById(R.id.tvNegative);
        tvTitle.setText(resIdTitle);
        tvContent.setText(strContent);
        if(hideNegative)tvNegative.setVisibility(View.GONE);
        if(hidePositive)tvPositive.setVisibility(View.GONE);
        // The message view is removed from the layout when StringUtils.isEmpty reports the content
        // as empty, leaving a title-only alert.
        if(StringUtils.isEmpty(strContent))tvContent.setVisibility(View.GONE);
        tvPositive.setOnClickListener(this);
        tvNegative.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNegative:
                // Negative reports false and positive reports true; the dialog is dismissed
                // whether or not a listener is set.
                if(mListener != null)
                    mListener.onResult(false);
                dismiss();
                break;

            case R.id.tvPositive:
                if(mListener != null)
                    mListener.onResult(true);
                dismiss();
                break;
        }
    }

}
