/*
 * View callbacks for one MaterialEntity, a CommentEntity list and onLike with an item position.
 * onCreateComment carries no data.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.CommentEntity;
import com.melmezo.android.entities.MaterialEntity;

import java.util.List;

public interface MaterialDetailView extends BaseView {
    void onGetMaterial(MaterialEntity entity);

    void onLike(int pos);

    void onSuccess(List<CommentEntity> entities);

    void onCreateComment();
}
