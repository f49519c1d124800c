/*
 * Holds shared Redis timeout values and key names. Names ending in an underscore are prefixes to
 * which an id or another suffix is appended, as RedisDataService does with COMMENT_TOURIST_DATA
 * and AMC_PICTURE_ID. The rest are complete keys or key parts.
 */
package com.ralralia.amc.service.redis;

/**
 * Redis 数据缓存Key或值
 */
public class RedisKeyConstants {

    public static final String NODE_CODE = "ecdc5307-888e-4322-8817-f04bd81a7e82";
    // 时间
    public static final Long REDIS_TIMEOUT_SECOND_15   = 15L;
    public static final Long REDIS_TIMEOUT_SECOND_30   = 30L;
    public static final Long REDIS_TIMEOUT_SECOND_60   = 60L;
    public static final Long REDIS_TIMEOUT_SECOND_120  = 120L;
    public static final Long REDIS_TIMEOUT_SECOND_900  = 900L;
    /**
     * 2 * 60 * 60 = 7200, the seconds in two hours. The lines below follow the same pattern and
     * give 14400, 432000 and 172800.
     */
    public static final Long REDIS_TIMEOUT_HOURS_2     = 2 * 60 * 60L;
    public static final Long REDIS_TIMEOUT_HOURS_4     = 4 * 60 * 60L;
    public static final Long REDIS_TIMEOUT_DAY_5       = 5 * 24 * 60 * 60L;
    public static final Long REDIS_TIMEOUT_DAY_2       = 2 * 24 * 60 * 60L;
    /**
     * One month is counted as 30 days, so 30 * 24 * 60 * 60 = 2592000.
     */
    public static final Long REDIS_TIMEOUT_MONTH_1     = 30 * 24 * 60 * 60L;

    // 活动资讯列表
    public static final String ACTIVITY_LIST = "activity_list_";
    // 内容详情
    public static final String CONTENT_ACTIVITYT = "activity";
    public static final String CONTENT_IMAGE_TEXT = "image_text";
    public static final String CONTENT_VIDEO = "video";
    public static final String CONTENT_ATLAS = "atlas";
    public static final String CONTENT_OUTERLINK = "outerlink";
    public static final String CONTENT_AUDION = "audion";
    public static final String CONTENT_SPECIAL_BY_ID = "special_by_id";
    public static final String CONTENT_SPECIAL_FOR_COLUMN = "special_for_column";
    public static final String CONTENT_BALLOT = "ballot";
    public static final String CONTENT_DRAW_RAFFLE = "draw_raffle_";
    public static final String CONTENT_PLACEHOLDER_AD = "placeholder_ad";
    public static final String CONTENT_LIVEROOM = "liveroom";

    // 频道订阅推送
    public static final String CHANNEL_SUBSCRIBE_ALREADY = "subscribe_already";
    public static final String CHANNEL_SUBSCRIBE_CAN = "subscribe_can";
    /**
     * The trailing underscore marks this as a prefix; the other channel subscription keys here are
     * used as written.
     */
    public static final String CHANNEL_SUBSCRIBE_IS_UPDATE = "subscribe_is_update_";
    public static final String CHANNEL_SUBSCRIBE_CITY = "subscribe_city";
    public static final String CHANNEL_SUBSCRIBED_COUNTY = "subscribe_county";
    // 栏目详情文章最新
    public static final String DISCLOSEMATERIAL_NEWEST = "discloseMaterial_newest_";
    public static final String DISCLOSEMATERIAL_HOT    = "discloseMaterial_hot_";
    // 栏目父频道列表使用数
    public static final String LIST_CHANNEL_PARENT_USED = "channel_0_is_used";
    
    // 推荐自媒体频道
    public static final String SelfMediaRecommendId="SelfMedia_Recommend_MediNumberId";
    
    //admin_member信息
    public static final String admin_member_info = "admin_member_info_";
	public static final String admin_member_info_refresh_token = "admin_member_info_ refresh_token";

    // 相关推荐图文推荐
    public static final String RELATED_LIST_IMAGETEXT = "relatedList_imagetext";
    public static final String RELATED_LIST_ATLAS = "relatedList_atlas";
    public static final String RELATED_LIST_VIDEO = "relatedList_video";
    public static final String RELATED_LIST_AUDIO = "relatedList_audio";

    // 视频
    public final static String VIDEO_LIST_LONG = "video_list_long_";
    public final static String VIDEO_LIST_SHORT = "video_list_short_";
    // 直播
    public final static String LIVE_LIST = "live_list_";
    public final static String LATEST_CONTENT_PAGE = "latest_content_page_";//推荐信息流首页缓存
    
    //评论游客客户端Id和昵称
    public final static String COMMENT_TOURIST_DATA="jimu_tourist_comment_";
    
    //图集缓存
    public final static String AMC_PICTURE_ID="amc_picture_";
}
