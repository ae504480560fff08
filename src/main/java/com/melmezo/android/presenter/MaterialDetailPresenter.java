/*
 * Presenter contract for one material: loading it, liking comments, posting comments.
 */
package com.melmezo.android.presenter;

public interface MaterialDetailPresenter extends BasePresenter{
    void getMaterial();

    void setMaterialId(String m_id);

    void like(int position);

    void createComment(String content,String to_comment_id);
}
