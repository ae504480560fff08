/*
 * Bottom dialog for reporting content, where a radio group picks a reason and a text box takes
 * free text. Choosing rbRubbish sets position 1 and any other checked button sets 2, while 0 means
 * nothing is chosen yet. Tapping report either rejects an empty report with a toast, or passes
 * position and text to the registered OnChooseListener and closes. A single static instance is
 * reused and cleared again in onDestroy.
 */
package com.melmezo.android.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.utils.StringUtils;
import com.melmezo.android.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class ReportFragment extends DialogFragment implements View.OnClickListener {

    private static ReportFragment mReportFragment;
    private TextView tvReport;
    private RadioGroup rg;
    private EditText etContent;
    private View rootView;

    private OnChooseListener mOnChooseListener;

    /**
     * 0 means no reason chosen, 1 is rbRubbish, 2 is any other option.
     */
    private int position = 0;

    /**
     * Returns one shared instance, created on the first call and reused until it is destroyed.
     */
    public static ReportFragment getInstance() {
        if (mReportFragment == null) {
            synchronized (BottomDialogFragment.class) {
                mReportFragment = new ReportFragment();
            }
        }
        return mReportFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it sits in onCreate; it
        // removes the title bar and applies the bottom style.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_bottom);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on each view creation so a reopened dialog starts with no reason chosen.
        position = 0;
        rootView = inflater.inflate(R.layout.dg_report_bottom, container, false);
        initialize(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog window exists by then. The window is stretched to the
        // full screen width in pixels, keeps its current height and sits at the bottom.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setWindowAnimations(R.style.dialog_bottom);
    }

    private void initialize(View view) {
        {
            tvReport = (TextView) view.findViewById(R.id.tvReport);
            rg = (RadioGroup) view.findViewById(R.id.rg);
            etContent = (EditText) view.findViewById(R.id.tvText);

            tvReport.setOnClickListener(this);
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.rbRubbish) {
                        position = 1;
                    } else {
                        position = 2;
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvReport:
                // Blocked only when no reason is chosen and the text is empty. For example, with
                // no reason and text "spam" it sends (0, "spam"), and a chosen reason with empty
                // text sends (1, "") or (2, "").
                if (position == 0 && StringUtils.isEmpty(etContent.getText().toString())) {
                    ToastUtil.showToast(getActivity(), R.string.valid_report_fail);
                } else {
                    // setOnChooseListener must have been called before the button is tapped.
                    mOnChooseListener.onChoose(position, etContent.getText().toString());
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    public void setOnChooseListener(OnChooseListener listener) {
        mOnChooseListener = listener;
    }

    public interface OnChooseListener {
        public void onChoose(int position, String content);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ReportFragment.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ReportFragment.class.getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only when the static field still points to this dialog, so destroying an older
        // instance does not drop a newer one; the next getInstance then builds a fresh dialog.
        if (mReportFragment == this) {
            mReportFragment = null;
        }
    }

}
