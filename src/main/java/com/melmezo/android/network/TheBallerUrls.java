/*
 * Holds the HTTP endpoint addresses the Android client calls, as string constants with no methods
 * and no mutable state. A single API base, PREFIX, is joined with a path of the form
 * /api/group/action, so every request URL except the upload and share ones moves when PREFIX
 * changes. Uploads, share pages and images each have their own base. Each value is a constant
 * expression, so Java copies it into every class that reads it, and those classes must be rebuilt
 * after a value is edited.
 */
package com.melmezo.android.network;

/**
 * Only static constants live here, so callers read them through the class name and nothing needs
 * an instance.
 */
public class TheBallerUrls {
    /**
     * API base with no trailing slash; each path appended to it starts with a slash, so REGISTER
     * becomes this text followed by /api/user/register with exactly one separator. Editing it
     * retargets every API constant except UPLOAD.
     */
    public static final String PREFIX = "http://app.hoopsclub.example/index.php/v3";
    /**
     * Used only by UPLOAD. It holds the same text as PREFIX, but as a separate constant it stays
     * put if PREFIX is pointed elsewhere, unless it is edited too.
     */
    public static final String PREFIX_UPLOAD = "http://app.hoopsclub.example/index.php/v3";
    /**
     * Unlike PREFIX, this base ends in a slash and carries no version path, so a relative path
     * joined to it should not begin with another slash.
     */
    public static final String PREFIX_IMG = "http://app.hoopsclub.example/";
    /**
     * Share page base. Like the five constants after it, it ends in a slash, so text appended
     * directly becomes the last path segment; appending 42 gives .../VideoArticle/index/42.
     */
    public static final String SHARE_URL = "http://app.hoopsclub.example/index.php/wap/VideoArticle/index/";
    /**
     * These share bases sit under /wap on the same host rather than under PREFIX, so changing the
     * API version path leaves them untouched.
     */
    public static final String SHARE_Material = "http://app.hoopsclub.example/index.php/wap/video/index/";
    public static final String SHARE_Topic = "http://app.hoopsclub.example/index.php/wap/topic/index/";
    public static final String SHARE_Image = "http://app.hoopsclub.example/index.php/wap/pictures/index/";
    public static final String SHARE_Long_Video = "http://app.hoopsclub.example/index.php/wap/long_video/index/";
    public static final String SHARE_Activity = "http://app.hoopsclub.example/index.php/wap/activity/index/";

    /**
     * 注册
     */
    public static final String REGISTER = PREFIX + "/api/user/register";

    /**
     * 邮箱登录
     */
    public static final String LOGIN = PREFIX + "/api/user/login";


    /**
     * 频道
     */
    public static final String CHANNELS = PREFIX + "/api/channel/channels";

    /**
     * Tabs share the /api/channel group with CHANNELS, FOCUS, HOT_CHANNELS and CREATE_CHANNEL.
     */
    public static final String TAB = PREFIX + "/api/channel/tabs";

    /**
     * Image channel listing uses the pictures group, as do the image detail, light, relevant,
     * search and share constants further down.
     */
    public static final String CHANNEL_IMAGE = PREFIX + "/api/pictures/pictures";

    /**
     * Differs from CHANNEL_VIDEO_LIST only in its last segment: long_videos versus
     * long_videos_list.
     */
    public static final String CHANNEL_VIDEO = PREFIX + "/api/long_video/long_videos";

    public static final String CHANNEL_VIDEO_LIST = PREFIX + "/api/long_video/long_videos_list";

    public static final String FOCUS = PREFIX + "/api/channel/focus";

    public static final String HOT_CHANNELS = PREFIX + "/api/channel/hotChannels";

    /**
     * Despite the CHANNEL prefix in its name, this targets /api/user/focus, not /api/channel/focus
     * like FOCUS.
     */
    public static final String CHANNEL_FAV = PREFIX + "/api/user/focus";

    /**
     * The three share counters each call a share action in a different group: pictures, long_video
     * and video_article.
     */
    public static final String COUNT_IMAGE_SHARE = PREFIX + "/api/pictures/share";

    public static final String COUNT_VIDEO_SHARE = PREFIX + "/api/long_video/share";

    public static final String COUNT_UGC_VIDEO_SHARE = PREFIX + "/api/video_article/share";

    /**
     * Comment endpoints are split into one group per content kind (pictures_comment,
     * long_video_comment and paper_comment here, with comment and video_comment later). Each group
     * repeats its own list, create, delete or light actions, so a change to one kind's comments
     * does not reach the others.
     */
    public static final String IMAGE_COMMENT_LIST = PREFIX + "/api/pictures_comment/list";

    public static final String VIDEO_COMMENT_LIST = PREFIX + "/api/long_video_comment/list";

    public static final String LIGHT_VIDEO_DETAIL_COMMENT = PREFIX + "/api/long_video_comment/light";

    public static final String IMAGE_COMMENT_CREATE = PREFIX + "/api/pictures_comment/create";

    public static final String PAPER_COMMENT_CREATE = PREFIX + "/api/paper_comment/create";

    public static final String LIGHT_IMAGE_DETAIL_COMMENT = PREFIX + "/api/pictures_comment/light";

    public static final String VIDEO_COMMENT_CREATE = PREFIX + "/api/long_video_comment/create";

    public static final String IMAGE_COMMENT_DELETE = PREFIX + "/api/pictures_comment/delete";

    public static final String VIDEO_COMMENT_DELETE = PREFIX + "/api/long_video_comment/delete";

    public static final String CREATE_CHANNEL = PREFIX + "/api/channel/create";

    public static final String PAPER_COMMENT_LIST = PREFIX + "/api/paper_comment/list";

    /**
     * Resolves to the light action of paper_comment, not to a focus path.
     */
    public static final String PAPER_FOCUS = PREFIX + "/api/paper_comment/light";

    /**
     * Resolves to /api/video/relevant; the other relevant endpoints sit in the pictures and
     * long_video groups.
     */
    public static final String PUC_TUIJIAN = PREFIX + "/api/video/relevant";

    /**
     * 用户信息
     */
    public static final String USER_INFO = PREFIX + "/api/user/user";


    /**
     * 一刻
     */
    public static final String USER_MOMENT = PREFIX + "/api/user/message";

    /**
     * 我的消息
     */
    public static final String USER_MESSAGE = PREFIX + "/api/user/news";

    /**
     * 关注列表
     */
    public static final String USER_CONCERN = PREFIX + "/api/user/concernUserList";


    /**
     * 粉丝列表
     */
    public static final String USER_FANS = PREFIX + "/api/user/fansUserList";


    /**
     * 关注用户列表接口
     */
    public static final String CONCENT_USER = PREFIX + "/api/user/concernUserList";


    /**
     * 获取视频列表
     */
    public static final String GET_LONG_VIDEO = PREFIX + "/api/long_video/recomment_long_video";

    /**
     * get banner list
     */
    public static final String BANNER = PREFIX + "/api/video/getBanner";

    /**
     * tab list
     */
    public static final String GET_VIDEO_TAB = PREFIX + "/api/video/tab";

    /**
     * recommendVideo list
     */
    public static final String GET_VIDEO_RECOMMENT = PREFIX + "/api/video/recomment_video";

    /**
     * article list
     */
    public static final String GET_ARTICLE = PREFIX + "/api/video/getArticle";

    /**
     * Paper listing and a single paper's content share the paper group, while comments on papers
     * go through paper_comment.
     */
    public static final String PAPER_PAPERS = PREFIX + "/api/paper/papers";

    public static final String PAPER_CONTENT = PREFIX + "/api/paper/paper_content";


    /**
     * get videos
     */
    public static final String GET_VIDEO_VIDEOS = PREFIX + "/api/video/videos";


    /**
     * search videos
     */
    public static final String SEARCH_ACTION = PREFIX + "/api/video/search";


    /**
     * These two read from the user group, while GET_IMAGES reads from a pictures group.
     */
    public static final String GET_VIDEO = PREFIX + "/api/user/getVideo";

    public static final String GET_IMAGE = PREFIX + "/api/user/getImage";

    /**
     * The group segment here is written Pictures with a capital P, while the other pictures paths
     * are lower case. Each string is used exactly as written.
     */
    public static final String GET_IMAGES = PREFIX + "/api/Pictures/recomment_pictures";

    /**
     * 发送短信
     */
    public static final String SMS_SEND = PREFIX + "/api/sms/send";

    /**
     * 短信验证码登录
     */
    public static final String SMS_LOGIN = PREFIX + "/api/sms/login";

    /**
     * 第三方账号
     */
    public static final String THIRD_PARTY = PREFIX + "/api/user/thirdparty";

    /**
     * 申请勋章
     */
    public static final String APPLY_MEDAL = PREFIX + "/api/user/applymedal";

    /**
     * 修改头像
     */
    public static final String MODIFY_AVATAR = PREFIX + "/api/user/modifyAvatar";

    /**
     * 修改昵称
     */
    public static final String MODIFY_NICK_NAME = PREFIX + "/api/user/modifyNickname";

    /**
     * 修改密码
     */
    public static final String MODIFY_PWD = PREFIX + "/api/user/modifyPassword";

    /**
     * 修改简介
     */
    public static final String MODIFY_DESC = PREFIX + "/api/user/modifyProfiles";

    /**
     * 修改电话
     */
    public static final String MOD_PHONE = PREFIX + "/api/user/modifyPhone";

    /**
     * 修改信息
     */
    public static final String MOD_INFO = PREFIX + "/api/user/modifyInformation";

    /**
     * 短信确认
     */
    public static final String SMS_CHECK = PREFIX + "/api/user/checkSms";

    /**
     * 检查是否已存在
     */
    public static final String EXISTCHECk = PREFIX + "/api/user/existCheck";

    /**
     * 邮箱找回密码
     */
    public static final String RESET_EMAIL = PREFIX + "/api/user/sendPassword";

    /**
     * 重置密码
     */
    public static final String RESET_PWD = PREFIX + "/api/user/resetPassword";


    /**
     * Article endpoints and the general comment group. LIGHT_VIDEO_DETAIL sits among them but
     * resolves to the long_video group.
     */
    public static final String ARTICLES = PREFIX + "/api/article/articles";
    public static final String ARTICLE_DETAIL = PREFIX + "/api/article/detail";
    public static final String DELETE_ARTICLE = PREFIX + "/api/article/delete";
    public static final String CREATE_ARTICLE = PREFIX + "/api/article/create";
    public static final String COMMENT_LIST = PREFIX + "/api/comment/list";
    public static final String LIGHT_COMMENT = PREFIX + "/api/comment/light";
    public static final String LIGHT_VIDEO_DETAIL = PREFIX + "/api/long_video/light";
    public static final String LIGHT_ARTICLE = PREFIX + "/api/article/light";
    public static final String CREATE_COMMENT = PREFIX + "/api/comment/create";
    /**
     * Its segment is recommendUsers, while RECOMMENT_MYSELF uses recommenMyself; when matching
     * server routes, compare the stored text rather than the constant names.
     */
    public static final String USER_RECOMMENT = PREFIX + "/api/user/recommendUsers";

    public static final String GET_IMAGE_DETAIL = PREFIX + "/api/pictures/detail";
    public static final String LIGHT_IMAGE_DETAIL = PREFIX + "/api/pictures/light";
    public static final String GET_IMAGE_DETAIL_RELEVANT = PREFIX + "/api/pictures/relevant";

    public static final String GET_VIDEO_DETAIL = PREFIX + "/api/long_video/detail";
    /**
     * Relevant items for long videos; image relevance uses the same action name in the pictures
     * group.
     */
    public static final String GET_VIDEO_DETAIL_RELEVANT = PREFIX + "/api/long_video/relevant";

    public static final String SEARCH_IMAGE = PREFIX + "/api/pictures/search";
    public static final String SEARCH_USER = PREFIX + "/api/user/search";
    /**
     * Resolves to the same URL as SEARCH_ACTION, /api/video/search, so both names reach one
     * endpoint and must be changed together if it moves.
     */
    public static final String SEARCH_MATERIAL = PREFIX + "/api/video/search";
    public static final String SEARCH_VIDEO = PREFIX + "/api/long_video/search";
    /**
     * Unlike the other searches, which each target one group, this uses a search_all action in the
     * video group.
     */
    public static final String SEARCH_ALL = PREFIX + "/api/video/search_all";
    public static final String SEARCH_TOPIC = PREFIX + "/api/video_article/search";
    public static final String GET_VIDEO_TOPIC = PREFIX + "/api/video_article/topic";
    public static final String GET_ALL_VIDEO_TOPIC = PREFIX + "/api/video_article/all_topic";

    /**
     * Watch and download counters both live in the long_video group; VIDEO_WATCH counts watches in
     * the video group instead.
     */
    public static final String COUNT_VIDEO_WATCH = PREFIX + "/api/long_video/watch";
    public static final String COUNT_VIDEO_DOWNLOAD = PREFIX + "/api/long_video/download";

    public static final String FEEDBACK = PREFIX + "/api/feedback/create";

    public static final String REPORT = PREFIX + "/api/report/create";

    /**
     * The only constant built on PREFIX_UPLOAD.
     */
    public static final String UPLOAD = PREFIX_UPLOAD + "/api/file/upload";

    /**
     * Same URL as GET_VIDEO_VIDEOS, /api/video/videos.
     */
    public static final String VIDEOS = PREFIX + "/api/video/videos";
    public static final String VIDEO_DETAIL = PREFIX + "/api/video/detail";
    public static final String VIDEO_LIGHT = PREFIX + "/api/video/light";

    /**
     * Video reports use a video_create action in the same report group as REPORT's create.
     */
    public static final String VIDEO_REPORT = PREFIX + "/api/report/video_create";
    public static final String VIDEO_WATCH = PREFIX + "/api/video/watch";
    public static final String GET_LIGHT_USER = PREFIX + "/api/video_article/lightUserList";

    public static final String VIDEO_ARTICLES = PREFIX + "/api/video_article/articles";
    /**
     * Same text as VIDEO_ARTICLE_LIGHT, /api/video_article/light.
     */
    public static final String VIDEO_ARTICLES_LIGHTL = PREFIX + "/api/video_article/light";
    public static final String VIDEO_ARTICLES_BY_NAME = PREFIX + "/api/video_article/articles_by_name";
    public static final String TOP_FIVE = PREFIX + "/api/video_article/top_articles";

    public static final String VIDEO_ARTICLE_CREATE = PREFIX + "/api/video_article/create";
    public static final String VIDEO_ARTICLE_DELETE = PREFIX + "/api/video_article/delete";
    public static final String VIDEO_ARTICLE_DETAIL = PREFIX + "/api/video_article/detail";
    public static final String VIDEO_ARTICLE_LIGHT = PREFIX + "/api/video_article/light";
    /**
     * REPLY_CREATE resolves to this same create action of video_comment, and REPLY_LIST matches
     * VIDEO_COMMNET_LIST, so each pair is one endpoint under two names.
     */
    public static final String VIDEO_ARTICLE_COMMENT_CREATE = PREFIX + "/api/video_comment/create";
    public static final String VIDEO_COMMNET_DELETE = PREFIX + "/api/video_comment/delete";
    public static final String VIDEO_COMMNET_LIST = PREFIX + "/api/video_comment/list";

    public static final String VIDEO_COMMENT_LIGHTL = PREFIX + "/api/video_comment/light";
    public static final String FIND_BANNER = PREFIX + "/api/video_article/getbanner";
    public static final String REPLY_CREATE = PREFIX + "/api/video_comment/create";
    public static final String REPLY_LIST = PREFIX + "/api/video_comment/list";

    /**
     * Both mention lookups use the video_comment group: followUser lists followed users and
     * searchFollowUser searches them.
     */
    public static final String GET_At_FOLLOWUSER = PREFIX + "/api/video_comment/followUser";
    public static final String GET_At_FINDFOLLOWUSER = PREFIX + "/api/video_comment/searchFollowUser";

    public static final String I_HAVE_FUN = PREFIX + "/api/user/recommendMaterial";

    /**
     * 推荐的好友列表
     */
    public static final String RECOMMEND_CONCERN = PREFIX + "/api/user/recommendConcern";
    /**
     * Along with RECOMMEND_CONCERN and FOCUSUSER, this uses the user group with its own action:
     * recommendConcern, confirmFocus and focususer differ only in their last segment.
     */
    public static final String SURE_FOCUS = PREFIX + "/api/user/confirmFocus";
    public static final String FOCUSUSER = PREFIX + "/api/user/focususer";
    public static final String USER_MVP = PREFIX + "/api/user/mvpUsers";

    public static final String HOTUSER = PREFIX + "/api/user/hotUsers";

    /**
     * Despite its name, this reads recomment_video_article from the video_article group.
     */
    public static final String GET_DARENS = PREFIX + "/api/video_article/recomment_video_article";
    public static final String RECOMMENT_MYSELF = PREFIX + "/api/user/recommenMyself";
    public static final String GET_VERSION = PREFIX + "/api/user/getVersion";

    /**
     * Both use the user group; the live-room constants at the end mix the user and live groups.
     */
    public static final String DYNAMIC = PREFIX + "/api/user/dynamic";
    public static final String LIVE = PREFIX + "/api/user/live";

    public static final String GET_VIDEO_Collection = PREFIX + "/api/user/getVideoCollection";

    /**
     * Resolves to /api/user/vipusers.
     */
    public static final String GET_TUIJIAN_FOCUS = PREFIX + "/api/user/vipusers";

    public static final String GET_SYSTEM_MESSAGE = PREFIX + "/api/user/getSystemMessage";
    public static final String GET_MEDALS = PREFIX + "/api/user/getMedals";
    /**
     * Its segment is getMedalBetail, distinct from getMedals.
     */
    public static final String GET_MEDAL = PREFIX + "/api/user/getMedalBetail";

    /**
     * Activity detail and CREATE_JOIN_ACTIVITY share the activity group with the voting list and
     * vote endpoints.
     */
    public static final String ACTIVITY_DETAIL = PREFIX + "/api/activity/detail";

    public static final String CREATE_JOIN_ACTIVITY = PREFIX + "/api/activity/create";

    /**
     * The JINGXUAN constants span two groups: the banner uses newGetBanner in video_article, next
     * to FIND_BANNER's getbanner, while the list and vote actions use activity.
     */
    public static final String JINGXUAN_BANNER = PREFIX + "/api/video_article/newGetBanner";
    public static final String JINGXUAN_TOUPIAO = PREFIX + "/api/activity/partakeList";
    public static final String JINGXUAN_TOUPIAO_INTERFANCE = PREFIX + "/api/activity/vote";

    //正在直播的房间列表
    public static final String GET_LIVE_ROOMS = PREFIX + "/api/user/getRooms";
    //正在直播的房间列表里面的用户列表
    public static final String GET_LIVE_USERS = PREFIX + "/api/user/getRoomUsers";
    //检测是否有创建直播视频的权限
    public static final String CHECK_GROUP = PREFIX + "/api/live/checkAuthority";
    //创建直播间
    public static final String CREATE_ROOM = PREFIX + "/api/user/createRoom";
    //申请直播房间
    public static final String LIVE_APPLY = PREFIX + "/api/live/applyLive";

    //创建直播
    public static final String CREATE_LIVE = PREFIX + "/api/live/createLive";

    //收藏列表
    public static final String GET_USER_Collection = PREFIX + "/api/user/getCollection";

    /**
     * Returns an unread count, while GET_UNREAD_MESSAGE fetches unread system messages through the
     * separate getUnreadSystemMesg action.
     */
    public static final String GET_MESSAGE = PREFIX + "/api/user/getUnreadCount";

    public static final String GET_UNREAD_MESSAGE = PREFIX + "/api/user/getUnreadSystemMesg";

    //搜索邀请好友
    public static final String INVITATION_SEARCH = PREFIX + "/api/user/invitationSearch";

    //邀请好友加入直播间
    public static final String INVITE_USER = PREFIX + "/api/user/invitation";

    //关闭直播
    public static final String CLOSE_LIVE = PREFIX + "/api/live/closeLive";

    //退出登录
    public static final String LOGOUT = PREFIX + "/api/user/logout";
}
