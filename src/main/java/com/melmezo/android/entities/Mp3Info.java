package com.melmezo.android.entities;

// 音频实体
public class Mp3Info{
	public long id; 		// id
	public String title;   // 标题
	public String album; 	// 专辑
	public long album_id;  // 专辑id
	public String artist; 	// 艺术家
	public String url; 	// 音频地址
	public long duration; 	// 时长
	public long size; 		// 大小
    public int isMusic; 	// 其它情况
    /**
     * Starts as false for every new instance.
     */
    public boolean isFavorite = false; 	// 是否收藏
}
