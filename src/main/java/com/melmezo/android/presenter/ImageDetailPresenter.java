package com.melmezo.android.presenter;

/**
 * Declares image detail actions: loading, related lists, lighting, saving and counting share,
 * watch and download.
 */
public interface ImageDetailPresenter {
    void getImages();

    void getTuijian(boolean showDia);

    void light();

    void saveImage(String imgUrl);

    void countShare();

    void countWatch();

    void countDownload();

    void getTuijians(boolean showDia);
}
