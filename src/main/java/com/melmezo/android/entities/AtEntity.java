/*
 * Serializable record of a user who can be mentioned: id, rid, nickname, avatar and f_py.
 */
package com.melmezo.android.entities;

import java.io.Serializable;

public class AtEntity implements Serializable {

    public String user_id;
    public String rid;
    public String nickname;
    public String avatar;
    public String f_py;
}
