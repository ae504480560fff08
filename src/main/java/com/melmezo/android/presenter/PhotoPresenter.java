/*
 * Launches the camera, the multi-image selector and the preview screen, and saves images into the
 * public gallery. One shared instance keeps the listener, the photos already chosen and the camera
 * output URI between launch and result, so a second request started before the first returns
 * replaces them. When a listener is given, start adds a headless ResultFragment that launches the
 * intent and hands its result back to the shared instance. That instance merges the new photos
 * into a copy of the earlier selection before calling the listener.
 */
package com.melmezo.android.presenter;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.melmezo.android.entities.SimplePhotoEntity;
import com.melmezo.android.ui.activities.ImagePreviewActivity;
import com.melmezo.android.utils.GetImageUtil;
import com.melmezo.android.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * 拍照、选图、预览和保存图片。有 listener 时由一个不可见的 Fragment 接收结果交给它；
 * 没有时结果回到 Activity 的 onActivityResult（GetImageUtil 的请求码）。
 */
public class PhotoPresenter {
    /**
     * Shared with ResultFragment, which has no other link to the request that launched it.
     */
    private static PhotoPresenter instance;
    private OnResultListener mListener;
    private List<SimplePhotoEntity> mSelected;
    /**
     * MediaStore row inserted by startTaken for the camera to write into; deleted again if the
     * capture does not succeed.
     */
    private Uri mTakenUri;

    public interface OnResultListener {
        void onResult(List<SimplePhotoEntity> photos);
    }

    public static synchronized PhotoPresenter getInstance() {
        if (instance == null) {
            instance = new PhotoPresenter();
        }
        return instance;
    }

    public void startTaken(Activity activity, OnResultListener listener) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // An empty JPEG row is created first so the camera app has a content URI to write the
        // full-size picture to.
        mTakenUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mTakenUri);
        // Camera results start from an empty list rather than from an earlier selection.
        start(activity, intent, GetImageUtil.CODE_CAMERA_REQUEST, new ArrayList<SimplePhotoEntity>(), listener);
    }

    public void startPicking(Activity activity, List<SimplePhotoEntity> selected, int max) {
        startPicking(activity, selected, max, null);
    }

    public void startPicking(Activity activity, List<SimplePhotoEntity> selected, int max, OnResultListener listener) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        // Only the remaining slots are offered; for example, max 9 with 3 already chosen allows 6
        // more.
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, max - selected.size());
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
        start(activity, intent, GetImageUtil.CODE_GALLERY_REQUEST, selected, listener);
    }

    public void startPreview(Activity activity, String imageUrl) {
        SimplePhotoEntity entity = new SimplePhotoEntity();
        entity.path = imageUrl;
        ArrayList<SimplePhotoEntity> list = new ArrayList<>();
        list.add(entity);
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        intent.putExtra(ImagePreviewActivity.BUNDLE_KEY_SELECT_IMAGES, list);
        intent.putExtra(ImagePreviewActivity.BUNDLE_KEY_SELECT_INDEX, 0);
        activity.startActivity(intent);
    }

    public void saveImageToGallery(final Context context, final String path) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // A path ending in /b.jpg is stored as melmezo/b.jpg under the public Pictures
                // directory, replacing any file of that name.
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "melmezo");
                File file = new File(dir, path.substring(path.lastIndexOf('/') + 1));
                dir.mkdirs();
                // Any path starting with http is downloaded; anything else is read as a local
                // file.
                try (InputStream in = path.startsWith("http") ? new URL(path).openStream() : new FileInputStream(path);
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1)
                        out.write(buffer, 0, n);
                } catch (IOException e) {
                    return false;
                }
                // The scan lets the gallery list the copy, and it runs only after a successful
                // copy.
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean success) {
                ToastUtil.showToast(context, success ? "已保存到相册" : "保存失败");
            }
        }.execute();
    }

    private void start(Activity activity, Intent intent, int requestCode, List<SimplePhotoEntity> selected, OnResultListener listener) {
        // Without a listener the activity itself receives the result under the GetImageUtil
        // request code, and nothing is stored here.
        if (listener == null) {
            activity.startActivityForResult(intent, requestCode);
            return;
        }
        mListener = listener;
        mSelected = selected;
        Bundle args = new Bundle();
        args.putParcelable("intent", intent);
        args.putInt("requestCode", requestCode);
        ResultFragment fragment = new ResultFragment();
        fragment.setArguments(args);
        // The fragment has no view and is added by tag only; it starts the intent from its own
        // onCreate.
        activity.getFragmentManager().beginTransaction().add(fragment, ResultFragment.class.getName()).commit();
    }

    private void onResult(Context context, int requestCode, int resultCode, Intent data) {
        // A cancelled or failed request never reaches the listener; for the camera, the
        // placeholder row is removed so no empty image remains.
        if (resultCode != Activity.RESULT_OK) {
            if (requestCode == GetImageUtil.CODE_CAMERA_REQUEST)
                context.getContentResolver().delete(mTakenUri, null, null);
            return;
        }
        List<SimplePhotoEntity> photos = new ArrayList<>(mSelected);
        if (requestCode == GetImageUtil.CODE_CAMERA_REQUEST) {
            photos.add(toEntity(GetImageUtil.getRealPathFromURI(context, mTakenUri)));
        } else {
            // Gallery results need the selector's returned path list in data.
            for (String path : data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT))
                photos.add(toEntity(path));
        }
        mListener.onResult(photos);
    }

    private SimplePhotoEntity toEntity(String path) {
        SimplePhotoEntity entity = new SimplePhotoEntity();
        entity.path = path;
        // The full path also serves as the thumbnail, and the name is the last path segment.
        entity.thumbnial = path;
        entity.name = new File(path).getName();
        return entity;
    }

    public static class ResultFragment extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Skipped when the fragment is restored with its activity, so the picker or camera is
            // not launched a second time.
            if (savedInstanceState == null)
                startActivityForResult((Intent) getArguments().getParcelable("intent"), getArguments().getInt("requestCode"));
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // The fragment removes itself first, allowing state loss so the commit cannot throw if
            // the activity's state has already been saved.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            getInstance().onResult(getActivity(), requestCode, resultCode, data);
        }
    }
}
