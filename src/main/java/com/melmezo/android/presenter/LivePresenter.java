/*
 * Contract for listing live rooms and one room's users.
 */
package com.melmezo.android.presenter;

public interface LivePresenter {
    void setRoomId(String id);
    void getRoomUsers();
    void getRooms();
}
