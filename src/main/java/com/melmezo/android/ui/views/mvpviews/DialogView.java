/*
 * View callbacks for CommentEntity lists, a create notice with no data, and lightSuccess with an
 * item position.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.CommentEntity;

import java.util.List;

public interface DialogView extends BaseView{
    void onSuccess(List<CommentEntity> entities);

    void onCreateSuccess();

    void lightSuccess(int pos);
}
