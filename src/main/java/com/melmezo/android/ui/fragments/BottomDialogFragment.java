/*
 * Bottom sheet dialog that lists the strings of a resource array and reports the tapped index to a
 * CommonBottomDialog.OnChooseListener. One static instance is shared, so the array id and listener
 * set on it carry over between shows. onCreate reads the array, onCreateView fills the list, and
 * onStart stretches the window to screen width at the bottom. Tapping an item calls the listener
 * if one is set and then dismisses, while Cancel only dismisses.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.ui.views.dialog.CommonBottomDialog;
import com.umeng.analytics.MobclickAgent;

public class BottomDialogFragment extends DialogFragment implements View.OnClickListener {
    private String[] arrays;
    private ListView listitem;
    private TextView tvCancel;
    private CommonBottomDialog.OnChooseListener mOnChooseListener;
    private View rootView;
    private ArrayAdapter mArrayAdapter;
    /**
     * Shared instance handed out by getInstance. Its fields, including the listener and array_id,
     * live as long as this static reference does.
     */
    private static BottomDialogFragment mBottomDialogFragment;
    private int array_id;

    /**
     * Creates the instance only on the first call; every later call returns the same object with
     * whatever array id and listener were set before.
     */
    public static BottomDialogFragment getInstance() {
        if (mBottomDialogFragment == null) {
            synchronized (BottomDialogFragment.class) {
                mBottomDialogFragment = new BottomDialogFragment();
            }
        }
        return mBottomDialogFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_bottom);
        // array_id is read here, so setArrayID must be called before the dialog is created. The
        // default value of 0 falls back to array_share.
        if (array_id != 0)
            arrays = getActivity().getResources().getStringArray(array_id);
        else
            arrays = getActivity().getResources().getStringArray(R.array.array_share);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dg_common_bottom, container, false);
        initialize(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Done in onStart because the dialog window exists by then. The width becomes the full
        // screen width and the window's current height is kept.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        getDialog().getWindow().setWindowAnimations(R.style.dialog_bottom);
    }

    private void initialize(View view) {
        listitem = (ListView) view.findViewById(R.id.list_item);
        tvCancel = (TextView) view.findViewById(R.id.tvCancel);
        mArrayAdapter = new ArrayAdapter(getActivity(), R.layout.item_simple_tv, arrays);
        listitem.setAdapter(mArrayAdapter);
        tvCancel.setOnClickListener(this);
        listitem.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no listener set, tapping an item only closes the sheet.
                if (mOnChooseListener != null) {
                    mOnChooseListener.onChose(position);
                }
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;
        }
    }

    public void setOnChooseListener(CommonBottomDialog.OnChooseListener listener) {
        mOnChooseListener = listener;
    }

    public interface OnChooseListener {
        void onChoose(int positon);
    }

    public void setArrayID(int resID) {
        this.array_id = resID;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(BottomDialogFragment.class.getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(BottomDialogFragment.class.getSimpleName());
    }
}
