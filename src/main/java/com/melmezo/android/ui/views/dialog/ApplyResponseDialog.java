/*
 * A centered dialog that shows the dg_apply_response layout with a single back button. The
 * constructor only stores the listener. onCreate sets the layout, stretches the window to full
 * width and centers it, then initialize wires the button to this class's onClick. Clicking the
 * button notifies the listener, if one is set, and then dismisses the dialog.
 */
package com.melmezo.android.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.melmezo.android.R;

public class ApplyResponseDialog extends Dialog implements View.OnClickListener {

    public interface OnChooseListener {
        void back();
    }

    private Button btnBack;

    /**
     * Public and may be null; onClick checks it before calling back, so the dialog still closes
     * without a listener.
     */
    public OnChooseListener mListener;

    public ApplyResponseDialog(Context context, OnChooseListener onChoisenListener) {
        super(context, R.style.dialog_center);
        mListener = onChoisenListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_apply_response);
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        wlp.width = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(wlp);

        initialize();
    }

    private void initialize() {
        btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                if(mListener != null)
                    mListener.back();
                dismiss();
                break;
        }
    }

}
