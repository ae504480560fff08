/*
 * A centered input dialog with a title, an EditText prefilled from content, and positive and
 * negative buttons. The constructors store their arguments. onCreate sets a full-width centered
 * window, and initialize binds the views, applies the hide flags and fills in the prefill text.
 * Only the positive button hands the current text to the listener; both buttons dismiss the
 * dialog.
 */
package com.melmezo.android.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.melmezo.android.R;

public class CommonEditDialog extends Dialog implements View.OnClickListener {

    public interface OnChooseListener {
        void onResult(String content);
    }

    private TextView tvTitle, tvNegative, tvPositive;
    private EditText etContent;

    private int resIdTitle;
    /**
     * Stays null with the three-argument constructor, so setText leaves the field empty.
     */
    private String strContent;
    public OnChooseListener mListener;
    /**
     * Both hide flags default to false with the three-argument constructor, so both buttons show.
     */
    private boolean hidePositive;
    private boolean hideNegative;

    public CommonEditDialog(Context context, int title, OnChooseListener onChoisenListener) {
        super(context, R.style.dialog_center);
        resIdTitle = title;
        mListener = onChoisenListener;
    }

    public CommonEditDialog(Context context, int title, String content, OnChooseListener onChoisenListener, boolean hidePos, boolean hideNege) {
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
        setContentView(R.layout.dg_common_edit);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        wlp.width = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(wlp);

        initialize();
    }

    private void initialize() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        etContent = (EditText) findViewById(R.id.etContent);
        tvPositive = (TextView) findViewById(R.id.tvPositive);
        tvNegative = (TextView) findViewById(R.id.tvNegative);
        tvTitle.setText(resIdTitle);
        etContent.setText(strContent);
        if(hideNegative)tvNegative.setVisibility(View.GONE);
        if(hidePositive)tvPositive.setVisibility(View.GONE);
        tvPositive.setOnClickListener(this);
        tvNegative.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNegative:
                // The negative path notifies nobody; whatever was typed is dropped when the dialog
                // dismisses.
                if(mListener != null) {}
                dismiss();
                break;

            case R.id.tvPositive:
                if(mListener != null)
                    mListener.onResult(etContent.getText().toString());
                dismiss();
                break;
        }
    }

}
