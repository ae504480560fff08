/*
 * Server version number and download URL for an update check.
 */
package com.melmezo.android.entities;

import com.melmezo.android.utils.StringUtils;
import com.google.gson.Gson;

import java.io.Serializable;

public class VersionEntity implements Serializable {
	public int version;
	public String url;

	/**
	 * Returns null for empty input, otherwise parses the JSON with a new Gson.
	 */
	public static VersionEntity fromJson(String json) {
		return StringUtils.isEmpty(json) ? null : (new Gson()).fromJson(json, VersionEntity.class);
	}
}
