package com.melmezo.android.entities;

import java.io.Serializable;

/**
 * Serializable medal record with _b and _s image paths, black-and-white variants, status and
 * is_open ints. path is typed Object, so Gson fills it with whatever JSON shape arrives.
 */
public class MedalsEntity implements Serializable {

    public String black_and_white_b;
    public String medal_id;
    public String black_and_white_s;
    public String path_b;
    public String path_s;
    public String name;
    public String describe;
    public int status;
    public String condition;
    public Object path;
    public int is_open;
}
