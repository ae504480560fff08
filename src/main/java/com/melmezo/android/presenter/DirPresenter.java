/*
 * Holds the app's storage directory paths in one lazily created singleton. initDir derives them
 * from the default storage path that DirectoryUtils returns for a Context, and creates the video
 * directory. The getters return those strings as they are, so they give null until initDir has
 * run. The video temp path is set from outside, through its setter.
 */
package com.melmezo.android.presenter;

import android.content.Context;

import com.melmezo.android.utils.DirectoryUtils;

import java.io.File;

public class DirPresenter
{

	/**
	 * volatile pairs with the double-checked lock in getInstance so other threads see a fully
	 * built instance.
	 */
	private static volatile DirPresenter	mPresenter;
	private String							BASE_PATH;

	private String							APP_PATH;

	private String							TEMP_PATH;

	private String							VIDEO_PATH;

	private String							VIDEO_TEMP_PATH;

	private String							PICTURE_PATH;

	private String							GIF_PATH;

	private String							APK_PATH;

	private String							FONT_PATH;
	private String							FONT_CACHE_PATH;

	private String							FILTER_PATH;

	private String							SCENE_PATH;

	private String							CACHE_PATH_FRAMES;
	private String							CACHE_PATH;

	private String VIDEO_FRAMES_PATH;

	private long							maxMemory;

	private DirPresenter()
	{

	}

	public static DirPresenter getInstance()
	{
		if (mPresenter == null)
		{
			synchronized (DirPresenter.class)
			{
				if (mPresenter == null)
				{
					mPresenter = new DirPresenter();
				}
			}
		}

		return mPresenter;
	}

	public void initDir(Context mContext)
	{
		BASE_PATH = DirectoryUtils.getDefaultStoragePath(mContext);

		// Every path hangs off APP_PATH. With a base B, video files go under B/melmezo/VIDEO and
		// pictures under B/melmezo/pictrue.
		APP_PATH = BASE_PATH + File.separator + "melmezo";
		VIDEO_PATH = APP_PATH + File.separator + "VIDEO";
		PICTURE_PATH = APP_PATH + File.separator + "pictrue";
		TEMP_PATH = APP_PATH + File.separator + "temp";
		GIF_PATH = APP_PATH + File.separator + "gif";
		APK_PATH = APP_PATH + File.separator + "apk";

		// Only the video directory is created here, together with its parents. The temp, picture,
		// gif and apk directories are not created by this method.
		File base_dir = new File(VIDEO_PATH);
		if (!base_dir.exists())
			base_dir.mkdirs();
	}

	public String getVIDEO_PATH()
	{
		return VIDEO_PATH;
	}

	public long getMaxMemory()
	{
		return maxMemory;
	}

	public String getBasePath()
	{
		return BASE_PATH;
	}

	public String getAppPath()
	{
		return APP_PATH;
	}

	public String getTempPath()
	{
		return TEMP_PATH;
	}

	public String getVIDEO_TEMP_PATH()
	{
		return VIDEO_TEMP_PATH;
	}

	public void setVIDEO_TEMP_PATH(String VIDEO_TEMP_PATH)
	{
		this.VIDEO_TEMP_PATH = VIDEO_TEMP_PATH;
	}

	public String getPicturePath()
	{
		return PICTURE_PATH;
	}

	public String getGifPath()
	{
		return GIF_PATH;
	}

	public String getApkPath()
	{
		return APK_PATH;
	}

}
