/*
 * View callbacks in which getRooms and getRoomUsers both deliver LiveEntity lists, so one type
 * serves both.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.LiveEntity;

import java.util.List;

public interface LiveView extends BaseView{
    void getRooms(List<LiveEntity> entitys);

    void getRoomUsers(List<LiveEntity> entitys);
}
