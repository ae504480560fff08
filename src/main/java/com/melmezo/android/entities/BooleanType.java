package com.melmezo.android.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Desc 返回JSON中将布尔值使用0/1代替
 */
public enum BooleanType {
	/**
	 * Gson maps the JSON string "0" to FALSE and "1" to TRUE, so a 0/1 flag reads as a typed
	 * constant.
	 */
	@SerializedName("0")FALSE,
	@SerializedName("1")TRUE
}
