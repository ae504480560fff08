/*
 * String keys and integer codes shared by screens, declared in an interface so every field is
 * implicitly public static final. The ints form a run of hex codes for page refreshes and camera
 * sources, plus one decimal photo-pick code.
 */
package com.melmezo.android.core;

/**
 * 静态的常量
 */
public interface GlobalStaticConstant {
    String GO_XUNLIAN = "GO_XUNLIAN";
    String EXIT = "EXIT";//退出程序
    String KICKED_OUT = "KICKED_OUT";//账号被顶号
    String USER_NAME = "USER_NAME";
    String LOGIN_SUCCESS = "LOGIN_SUCCESS";
    String POST_SUCCESS = "POST_SUCCESS";
    String USER_ID = "USER_ID";
    String MODE_USER_INFO = "MODE_USER_INFO";
    String ACTION_KEY_TO_MYFOLLOWED = "ACTION";

    String BUNDLE_OLD_VIDEO = "BUNDLE_ODL_VIDEO";

    /**
     * 抽屉需要刷新的页面
     */
    //退出登录
    int LOGIN_OUT = 0x1001;
    //头像改变
    int HEADER = 0x1002;
    //页面需要刷新
    int REFLASH = 0x1003;
    //获取作品id
    int WORK_ID = 0x1004;
    //刷新视频删除成功
    int VideoDeleteSuccess = 0x1005;
    //视频上传成功
    int VideoPostSuccess = 0x1006;

    /**
     * 相机上传图片状态码
     */
    int FindCamera = 0x1007;
    /**
     * The camera codes continue the 0x100x run from the refresh codes, while PICK_PHOTO is the
     * decimal 10003.
     */
    int TopicCamera = 0x1008;
    int VideoCamera = 0x1009;
    int ActivityCamera = 0x1010;
    int PICK_PHOTO = 10003;

    /**
     * 评论需要刷新的页面
     */
    //评论页面需要刷新
    int REFLASH_COMMNET = 0x1010;

}
