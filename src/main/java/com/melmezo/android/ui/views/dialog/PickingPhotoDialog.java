/*
 * A bottom sheet offering two ways to get photos: taking one with the camera or picking from the
 * gallery, both handed to the PhotoPresenter singleton. The public constructor keeps the activity,
 * the current selection list, the maximum count and the result listener. onCreate sets a
 * full-width bottom window, and initialize wires both labels, hiding the camera option when the
 * device lacks FEATURE_CAMERA. Each choice starts the presenter flow and then dismisses the
 * dialog.
 */
package com.melmezo.android.ui.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melmezo.android.R;
import com.melmezo.android.entities.SimplePhotoEntity;
import com.melmezo.android.presenter.PhotoPresenter;

import java.util.List;

public class PickingPhotoDialog extends Dialog implements View.OnClickListener {
    private TextView tvChoiceFromGallery;
    private TextView tvTitle, tvTakePhoto;
    /**
     * Passed to every PhotoPresenter call as the host activity for the camera or gallery flow.
     */
    private Activity anchorActivity;
    private List<SimplePhotoEntity> mSelected;
    private int maxSelect;
    private PhotoPresenter.OnResultListener mListener;

    /**
     * Private, so callers must use the activity constructor; this one leaves every field unset and
     * ignores theme.
     */
    private PickingPhotoDialog(Context context, int theme) {
        super(context, R.style.dialog_bottom);
    }

    public PickingPhotoDialog(Activity activity, List<SimplePhotoEntity> selected, int max, PhotoPresenter.OnResultListener listener) {
        super(activity, R.style.dialog_bottom);
        anchorActivity = activity;
        mSelected = selected;
        maxSelect = max;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dg_pick_image);
        // The animation is set on the window attributes before they are applied together with
        // gravity and width below.
        getWindow().getAttributes().windowAnimations = R.style.dialog_bottom;
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(wlp);

        initialize();
    }

    private void initialize() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvChoiceFromGallery = (TextView) findViewById(R.id.tvChoiceFromGallery);
        tvTakePhoto = (TextView) findViewById(R.id.tvTakePhoto);
        tvTakePhoto.setOnClickListener(this);
        tvChoiceFromGallery.setOnClickListener(this);

        if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            tvTakePhoto.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTakePhoto:
                // The listener is passed through as-is, even when null; the dialog closes right
                // after the flow starts.
                PhotoPresenter.getInstance().startTaken(anchorActivity, mListener);
                dismiss();
                break;

            case R.id.tvChoiceFromGallery:

                // With a listener, the four-argument startPicking reports back through it; without
                // one, the three-argument overload is used instead. Both pass the current
                // selection and the maxSelect limit.
                if (mListener != null) {
                    PhotoPresenter.getInstance().startPicking(anchorActivity, mSelected, maxSelect, mListener);
                } else {
                    PhotoPresenter.getInstance().startPicking(anchorActivity, mSelected, maxSelect);
                }

                dismiss();
                break;
        }
    }
}
