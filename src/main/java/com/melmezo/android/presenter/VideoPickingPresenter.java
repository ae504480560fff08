/*
 * Keeps one lazily created shared instance, taken under a lock. getVideos asks MediaStore for each
 * video's id and file path. For each row it resolves a thumbnail path by trying, in order, the
 * system thumbnail table, a saved frame file, and finally the video path itself.
 */
package com.melmezo.android.presenter;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.melmezo.android.entities.VideoEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 本机视频，新的在前；缩略图取系统生成的，没有时截一帧存到视频目录（发布时要作为封面上传）。
 */
public class VideoPickingPresenter {
    private static VideoPickingPresenter instance;

    public static synchronized VideoPickingPresenter getInstance() {
        if (instance == null) {
            instance = new VideoPickingPresenter();
        }
        return instance;
    }

    public List<VideoEntity> getVideos(ContentResolver resolver) {
        List<VideoEntity> list = new ArrayList<>();
        // The projection order matters: column 0 is _ID and column 1 is DATA, and both are read by
        // index below.
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA}, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor yields an empty list.
        if (cursor == null)
            return list;
        while (cursor.moveToNext()) {
            VideoEntity entity = new VideoEntity();
            entity.video = cursor.getString(1);
            // Runs one thumbnail lookup per video, so N videos cost N extra queries and possibly N
            // frame decodes.
            entity.video_image = getThumbnail(resolver, cursor.getLong(0), entity.video);
            list.add(entity);
        }
        cursor.close();
        return list;
    }

    private String getThumbnail(ContentResolver resolver, long id, String video) {
        String path = null;
        Cursor cursor = resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Thumbnails.DATA}, MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                path = cursor.getString(0);
            cursor.close();
        }
        return path != null ? path : frame(id, video);
    }

    private String frame(long id, String video) {
        // The file name is keyed by media id, so a frame saved earlier is reused without decoding
        // the video again.
        File file = new File(DirPresenter.getInstance().getVIDEO_PATH(), "thumb_" + id + ".jpg");
        // The bitmap stays null when the file already exists or when no frame could be decoded.
        Bitmap bitmap = file.exists() ? null : ThumbnailUtils.createVideoThumbnail(video, MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap != null) {
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // When no file is present, the video path itself is returned as the image path.
        return file.exists() ? file.getPath() : video;
    }
}
