package cn.quataren.npc.constants;

import android.os.Environment;

/**
 * Most strings here act as keys. Renaming a value orphans anything already saved or passed under
 * the old string.
 */
public final class Constants {

    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";//微信APPId
    public static final String WX_MIN_PROGRAM_APP_ID = "YOUR_WX_MIN_PROGRAM_APP_ID";//微信小程序id

    public static final String USER_ID = "user_id";
    public static final String USERNAME = "username";
    public static final String WAILIAN_WEB_FROM = "wailian_web_from";
    public static final String IS_CACHE = "is_cache";
    public static final String TXT_DESCRIPTION = "txt_description";
    public static final String TXT_DESCRIPTION_H5 = "txt_description_h5";
    public static final String NOTIFY_FROM = "notify_from";
    public static final String JY_KEYPOINT_FLAG = "jy_keypoint_flag";
    public static final String JY_UNIONTYPE = "uniontype";
    public static final String JY_SX = "jianyi_shaixuan";
    public static final String JY_SUGGESTCONSTANTS = "jy_suggestconstants";
    public static final String WAILIAN_WEB_URL = "wailian_web_url";

    /*
        版本
     */
    public static final String OS = "android";
    public static final String UA = "renda_android";
    /**
     * Kept as a string so it is sent exactly as written, e.g. "1.5" rather than a parsed number.
     */
    public static final String JIEKOU_VERSION = "1.5";
    public static final int CHOOSE_IMG_COUNT = 9;
    public static final String JY_YEAR_FLAG = "jy_year_flag";//提案建议的详情归属于哪一届提交的flag

    public static final String ADDRESSBOOK_UUID = "addressbook_uuid";
    public static final String USERINFO = "user_info";

    /**
     * 选择附件类型（议案）
     */
    public static final String SUGGEST = "suggest";
    public static final String YIAN = "yian";
    public static final String YIAN_ID = "yian_id";
    public static final String SUGGEST_ID = "suggest_id";
    /**
     * 文件夹路径
     */
    public static final String ATTACH_FOLDER = Environment.getExternalStorageDirectory() + "/npcfile/";

    public static final String SUGGEST_CHENGBAN_DAFU_FUJIAN = "suggest_chengban_dafu_fujian";

    /**
     * 议案状态
     */
    public static final String YIAN_STATUS = "yian_status";

    public static final String Pi_Ban_User = "pi_ban_user";//议案选择批办人员
    public static final String TITLE = "title";
    public static final String URL = "url";

    /**
     * Keys are case-sensitive, so "Splash_img_url" and "splash_img_url" would name different
     * entries.
     */
    public static final String SPLASH_IMG_URL = "Splash_img_url";
    public static final String SPLASH_LOCAL_IMG_FILE_URL = "Splash_local_img_file_url";
    public static final String SPLASH_MODEL = "Splash";

    public static final String CATEGORY = "category";
    public static final String CATEGORY_FROM = "category_from";

    public static final String FROM_TO_COMMON_WEBVIEW = "from_to_common_webview";

    public static final String FILES = "files";

    public static final String YIAN_USERTYPE = "yian_userType";
    public static final String YIAN_UNIONTYPE = "yian_uniontype";
    public static final String YIAN_CHENGBAN_DAFU_FUJIAN = "yian_chengban_dafu_fujian";

    public static final String APPROVAL_ID = "approval_id";

    public static final String MEETING_ID = "meeting_id";

    public static final String AVATAR_URL = "avatar_url";
    public static final String PATH = "path";
    public static final String Address_Book = "AddressBookObj";
    public static final String ADD_RICHEDITOR_CONTENT_FROM = "add_richeditor_content_from";
    public static final String LOCAL_VIDEO_PATH = "local_video_path";
    public static final String CHOOSE_FUJIAN_FROM = "choose_fujian_from";
    public static final String LOGIN_NAME = "login_name";
    public static final String PWD = "PWD";

}
