/*
 * A bottom-anchored list chooser that loads a string array resource and reports the index of the
 * tapped item. The constructor resolves the array immediately. onCreate applies a full-width
 * bottom window with the dialog_bottom animation, and initialize binds the list through an
 * ArrayAdapter using item_simple_tv rows, plus a cancel label. Tapping a row calls the listener
 * with its position and dismisses; cancel only dismisses.
 */
package com.melmezo.android.ui.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melmezo.android.R;

public class CommonBottomDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context mContext;
    private TextView tvCancel;

    public interface OnChooseListener {
        void onChose(int value);
    }

    private OnChooseListener mListener;
    private String[] arrays;
    private ListView listitem;
    private ArrayAdapter mArrayAdapter;

    public CommonBottomDialog(Context context, int resID, OnChooseListener listener) {
        super(context, R.style.dialog_bottom);
        // Resolved at construction, so resID must be a string-array resource; an unknown id makes
        // getStringArray throw here, before the dialog is ever shown.
        this.arrays = context.getResources().getStringArray(resID);
        mContext = context;
        this.mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_my_bottom);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.FILL_PARENT;
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.dialog_bottom;
        params.alpha = 50;
        getWindow().setAttributes(params);

        initialize();
    }

    private void initialize() {
        listitem = (ListView) findViewById(R.id.list_item);
        tvCancel = (TextView) findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);
        mArrayAdapter = new ArrayAdapter<>(mContext, R.layout.item_simple_tv, arrays);
        listitem.setAdapter(mArrayAdapter);
        listitem.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The listener is not null-checked here, so callers must pass one. The position is the
        // zero-based index into the array; for example, the third entry gives 2.
        mListener.onChose(position);
        dismiss();
    }
}
