/*
 * View callbacks for CommentEntity lists and create notices. lightSuccess and onDelete each name
 * an item position.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.CommentEntity;

import java.util.List;

public interface DiscussView extends BaseView{
    void onSuccess(List<CommentEntity> entities);

    void onCreateSuccess();

    void lightSuccess(int pos);

    void onDelete(int pos);
}
