package com.melmezo.android.entities;

import java.io.Serializable;

/**
 * Serializable live-room record with host user, room id, cover image, address, an int status, and
 * pushUrl and play address strings.
 */
public class LiveEntity implements Serializable {

    public String user_id;
    public String room_id;
    public String nickname;
    public String avatar;
    public String time;
    public String address;
    public String image_url;
    public String id;
    public int status;
    public String description;
    public String pushUrl;
    public String play;
}
