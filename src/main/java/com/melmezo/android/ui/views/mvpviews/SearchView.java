/*
 * View callbacks with one method per result kind. searchAllSuccess takes a combined SearchEntity,
 * while the other five each take a list of UserEntity, LongVideoEntity, ImageEntity,
 * MaterialEntity or TopicEntity. Because each kind has its own method, an implementer never has to
 * check an element's type to know where it belongs.
 */
package com.melmezo.android.ui.views.mvpviews;

import com.melmezo.android.entities.ImageEntity;
import com.melmezo.android.entities.LongVideoEntity;
import com.melmezo.android.entities.MaterialEntity;
import com.melmezo.android.entities.SearchEntity;
import com.melmezo.android.entities.TopicEntity;
import com.melmezo.android.entities.UserEntity;

import java.util.List;

public interface SearchView extends BaseView{
    void searchAllSuccess(SearchEntity entity);

    void searchUserSuccess(List<UserEntity> entitys);

    void searchVideoSuccess(List<LongVideoEntity> entitys);

    void searchImageSuccess(List<ImageEntity> entitys);

    void searchActionSuccess(List<MaterialEntity> entitys);

    void searchTopicSuccess(List<TopicEntity> entitys);
}
