/*
 * Starts the gallery picker, camera and video recorder with fixed request codes, so the calling
 * Activity can tell their results apart in onActivityResult. It also builds timestamped target
 * files under external storage and reads a file path back from a content Uri. takeVideo creates
 * its target file first and returns it, so the caller knows where the recording will land. The
 * file builders return null when their directory cannot be created.
 */
package com.melmezo.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 相机工具类
 */
public class GetImageUtil {

    /**
     * 请求相机
     */
    public static final int CODE_CAMERA_REQUEST = 1001;
    /**
     * 请求相册
     */
    public static final int CODE_GALLERY_REQUEST = 1000;

    /**
     * 请求视频
     */
    public static final int CODE_VIDEO_REQUEST = 1002;

    /**
     * A fixed name, so every camera capture through choseHeadImageFromCameraCapture writes to the
     * same file in the external storage root.
     */
    public static final String IMAGE_FILE_NAME = "melmezo.jpg";

    public static void choseHeadImageFromGallery(Activity context) {
        Intent intentFromGallery = new Intent();
        // 设置文件类型
        intentFromGallery.setType("image/*");
        intentFromGallery.setAction("android.intent.action.GET_CONTENT");
        //返回选中的图片；
        context.startActivityForResult(intentFromGallery, CODE_GALLERY_REQUEST);
    }


    public static void choseHeadImageFromCameraCapture(Activity context) {
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可用，存储照片文件
        if (SDCardUtils.isSDCardMounted()) {
            // The output file is set only when storage is mounted; otherwise no EXTRA_OUTPUT is
            // sent and the camera app decides how to return the picture.
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                    .fromFile(new File(Environment.getExternalStorageDirectory(),
                            IMAGE_FILE_NAME)));
        }
        context.startActivityForResult(intentFromCapture, CODE_CAMERA_REQUEST);
    }

    public static File takeVideo(Activity context) {
        // 指定存储路径，这里指定的是一个临时文件
        File mMediaFile = null;
        Uri imageUri = null;
        // An IOException is only printed: imageUri stays null, the intent is still started, and
        // null is returned.
        try {
            mMediaFile = createVideoFilePath();
            if (mMediaFile != null) {
                imageUri = Uri.fromFile(mMediaFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent cameraIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        //视频质量设为1
        cameraIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        context.startActivityForResult(cameraIntent, CODE_VIDEO_REQUEST);
        // The caller keeps this File to find the recording once CODE_VIDEO_REQUEST returns; it is
        // null if the directory could not be made.
        return mMediaFile;
    }

    /**
     * 根据时间戳生成一个图片存储路径
     *
     * @return 文件File
     * @throws IOException
     */
    public static File createImageFile() throws IOException {

        File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/melmezo");

        // A failed mkdirs returns null rather than throwing, despite the throws IOException
        // signature.
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // The pattern has one-second resolution, so two calls in the same second produce the same
        // BIL_<timestamp>.jpg name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        // 文件名为BIL_时间
        String imageFileName = "BIL_" + timeStamp;
        // 文件扩展名为.jpg
        String suffix = ".jpg";

        // Only a File object is built; nothing is created on disk here.
        return new File(mediaStorageDir + File.separator + imageFileName + suffix);
    }
    public static String createImageFilePath() {
        File mediaStorageDir = null;
        Log.d("GetImageUtil","SDCardUtils.isSDCardMounted():"+SDCardUtils.isSDCardMounted());
        // When storage is not reported as mounted, the fixed path /sdcard/melmezo/image is used
        // instead.
        if(SDCardUtils.isSDCardMounted()){
            mediaStorageDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/melmezo/image");

        }else{
            mediaStorageDir = new File("/sdcard/melmezo/image");
        }

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        // 文件名为BIL_时间
        String imageFileName = "BIL_" + timeStamp;
        // 文件扩展名为.jpg
        String suffix = ".jpg";

        File mMediaFile = new File(mediaStorageDir + File.separator + imageFileName + suffix);
        // Returns the absolute path text, or null when the image directory could not be created.
        return mMediaFile.getAbsolutePath();
    }
    public static File createVideoFilePath() throws IOException {

        // Videos go into a melmezo folder under the shared public Movies directory, not the app's
        // own folder.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "melmezo");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        // 文件名为BIL_时间
        String imageFileName = "BIL_" + timeStamp;
        // 文件扩展名为.mp4
        String suffix = ".mp4";

        return new File(mediaStorageDir + File.separator + imageFileName + suffix);
    }
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        String res = null;
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        try {
            // Only the first row's DATA column is read; an empty cursor leaves res null, and
            // finally closes the cursor even if the column lookup throws.
            if(cursor.moveToFirst()){
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                res = cursor.getString(column_index);
            }
        } finally {
            cursor.close();
        }
        return res;
    }


}
