package cn.quataren.npc.constants;

/**
 * Holds two kinds of value: full URLs that are used as they are, and paths starting with "/" that
 * are joined to BASE_URL.
 */
public class ApiURL {

    public static final String BASE_URL = System.getProperty("npc.server", "https://npc-portal.example");

    /**
     * URLs ending in "/" expect an id appended directly, e.g. NEWS_DETAIL + "42" gives
     * ".../news/preview/42".
     */
    public static final String NEWS_DETAIL = "https://npc-portal.example/news/preview/";
    public static final String UPLOAD_FILE = "https://npc-portal.example/upload/upload-file";
    public static final String UPLOAD_PIC = "https://npc-portal.example/upload/upload-img";
    public static final String UPDATE_AVATAR = "https://npc-portal.example/user/update-icon";
    public static final String Scan_Qrcode_Login_Pc_Web = "https://npc-portal.example/login/put-token";
    public static final String LVZHI_PLATFORM_URL = "https://npc-portal.example/user/modules";
    public static final String YIAN_DETAIL_URL = "https://npc-portal.example/motion/detail/";
    public static final String JIANYI_DETAIL_URL = "https://npc-portal.example/people/suggest/mobile_suggest_detail/";
    public static final String YIAN_DETAIL_STATUS_URL = "https://npc-portal.example/motion/progress/detail/";
    public static final String LVZHI_ZONGJIE_DETAIL = "https://npc-portal.example/personal/summary/detail/";
    public static final String LVZHI_HUODONG_DETAIL = "https://npc-portal.example/job/activity/detail/";
    public static final String JIANYI_DETAIL_STATUS_URL = "https://npc-portal.example/people/suggest/mobile_detail/";
    public static final String POST_DETAIL_LINK = "https://npc-portal.example/manuscript/mobile_detail/";
    /**
     * Unlike the full URLs around it, this is a relative path and must be joined to BASE_URL.
     */
    public static final String LVZHI_ZONGJIE_ADD = "/personal/summary/add";
    public static final String SHENYI_FAYAN_DETAIL = "https://npc-portal.example/discussion/speech/detail/";
    public static final String LvZhi_JiLu_DETAIL = "https://npc-portal.example/job/activity/my/detail/";


    public static final String MEETING_JIE = "/meeting/get-period";
    public static final String MEETING_CI = "/meeting/get-meeting-times";
    public static final String MEETING_THEME_LIET = "/meeting/theme/list";
    public static final String Meeting_List = "/meeting/my-attend";
    public static final String GET_METTING_SIGNIN_PEOPLE_LIST = "/meeting/get-meeting-attend";
    public static final String Sign_Meeting = "/meeting/sign-meeting";
    public static final String Meeting_Leave_Add = "/leave/add";
    public static final String Leave_Approves_Of_Wait = "/leave/approves";
    public static final String Leave_Approves_Of_Mine = "/leave/my";
    /**
     * Ends in "/" so the record id is appended directly, with no separator added.
     */
    public static final String Leave_Approves_Detail = "/leave/detail/";
    /**
     * Text in braces such as {id}, {category} or {type} is a placeholder and must be replaced
     * before the request is sent.
     */
    public static final String APPROVE_CHECK = "/leave/approve/{id}";
    public static final String GET_CATEGORY = "/category/types/{category}";
    public static final String NEWS_CHANNELS = "/channel/list-channel/{type}";
    public static final String NEWS_NOTICE_LIST = "/news/list";
    public static final String GET_MEETING_DETAIL = "/meeting/get-material";
    public static final String GET_MEETING_CONTENT = "/meeting/get";
    public static final String GET_YIAN_DETAIL = "/motion/detail/{id}";
    public static final String POERSONS_LIST = "/member/find-by-delegation";
    public static final String LOGIN = "/login/client";
    public static final String GET_ADDRESSBOOK = "/address/book/getaddressbook";
    public static final String SEARCH_PERSON = "/member/get-by-name";
    public static final String GET_ADDRESSBOOK_UUID = "/address/book/getuuid";
    public static final String NEWS_LUN_BO = "/news/list-carousel";
    public static final String PIBAN_SUGGEST_LIST = "/people/suggest/piban_list";
    public static final String DAIBIAOTUAN_MY_SUGGEST_LIST = "/people/suggest/delegation_list";
    public static final String DAIBIAOTUAN_CHU_SHEN_PASS_OR_NOT_PASS = "/people/suggest/delegation_audit";
    public static final String CHENBAN_SUGGEST_LIST = "/handle/list";
    public static final String CHENBAN_DEAL_SUGGEST = "/handle/handle";
    public static final String CHENBAN_SIGN_SUGGEST = "/handle/signing";
    public static final String PIBAN_SUGGEST = "/people/suggest/change_important_type";
    public static final String DAIBIAO_FEEDBACK_SUGGEST = "/people/suggest/change_feed_back";
    public static final String LIANMING_DAIBIAO_CONFIRM_SUGGEST = "/people/suggest/members";
    public static final String CHANGE_NUION_SUGGEST_STATUS = "/people/suggest/change_union_status";
    public static final String DAIBIAO_MY_SUGGEST_LIST = "/people/suggest/my_list";
    /**
     * Differs from MY_YIAN_LIST_NO_DAIBIAO_CHENGBAN only by "/lists", so an edit to either path
     * can silently reach the other endpoint.
     */
    public static final String MY_YIAN_LIST = "/motion";
    public static final String MY_YIAN_LIST_NO_DAIBIAO_CHENGBAN = "/motion/lists";
    public static final String SUGGEST_DETAIL = "/people/suggest/info/{suggestId}";
    public static final String ADD_SUGGEST_DRAFT = "/people/suggest/save_draft";
    public static final String ADD_SUGGEST = "/people/suggest/add";
    /**
     * Ends in "/" so the id is appended directly.
     */
    public static final String SHARE_INFO = "/news/share/info/";
    public static final String POST_LIST = "/manuscript/my_list";
    public static final String POST_WAIT_AUDITLIST = "/manuscript/wait_audit";
    public static final String POST_ADD = "/manuscript/add";
    public static final String POST_UPDATE = "/manuscript/update";
    public static final String POST_DELETE = "/manuscript/delete";
    public static final String POST_DETAIL = "/manuscript/find_by_id";
    public static final String POST_SEND_GAOJIAN = "/manuscript/commit";
    public static final String POST_SEND_PASSORNOT = "/manuscript/audit";
    public static final String YIAN_SHENHCA_WEIYUAN_DISCUSSION_LIST = "/motion/discussions";
    public static final String YIAN_SHENHCA_WEIYUAN_DISCUSSION = "/motion/discussion";

    /**
     * Each action path differs from its _LIST partner only by a trailing "s", so a one-letter slip
     * reaches the other endpoint.
     */
    public static final String YIAN_CHENGBAN_DANWEI_HANDLE = "/motion/handle";
    public static final String YIAN_CHENGBAN_DANWEI_HANDLE_LIST = "/motion/handles";
    public static final String YIAN_PIBANZU_EXAMINE = "/motion/examine";
    public static final String YIAN_PIBANZU_EXAMINE_LIST = "/motion/examines";
    public static final String YIAN_CHUSHEN_PRESIDIUM = "/motion/audit";
    public static final String YIAN_RENDA_CHANGWEI_APPROVE = "/motion/approve";
    public static final String YIAN_RENDA_CHANGWEI_APPROVE_LIST = "/motion/approves";
    public static final String YIAN_ZHUXITUAN_PRESIDIUM = "/motion/presidium";
    public static final String YIAN_ZHUXITUAN_PRESIDIUM_LIST = "/motion/presidiums";

    public static final String YIAN_DAIBIAO_EVALUATE = "/motion/evaluate";
    public static final String YIAN_DAIBIAO_EVALUATE_LIST = "/motion/evaluates";
    public static final String YIAN_FUYIREN_CONFIRM = "/motion/seconder/confirm";
    public static final String YIAN_FUYIREN_CONFIRM_LIST = "/motion/seconder/confirms";
    public static final String LOGIN_SMS_CODE = "/login/sms";
    public static final String GROUPS_LIST = "/delegation/all";
    public static final String UNITS_LIST = "/department/tree-type";
    public static final String ADDRESSBOOK_USERINFO = "/user/get-other";
    public static final String DAIBIAO_USERINFO = "/member/get-client";  //登录 获取所有基础信息
    public static final String GET_CHUAN_GAO = "/address/book/authority_tree";
    public static final String APP_FEEDBACK = "/feedback/add";
    public static final String SUGGEST_FILTER = "/people/suggest/condition";
    public static final String LVZHI_ZONGJIE_LIST = "/personal/summary/list";
    public static final String LVZHI_HD_MYLIST = "/job/activity/mycreate";
    public static final String LVZHI_JILU_LIST = "/job/activity/mylist";      //履职记录（活动签到）
    public static final String LVZHI_ZONGJIE_MY_LIST = "/personal/summary/my/list";
    public static final String ADD_YIAN = "/motion/add";
    public static final String GET_UPLOAD_VIDEO_LINK = "/upload/get_url";       //视频上传获取地址
    public static final String UPLOAD_QN_VIDEO_TOKEN = "/upload/mobile_video_token";//七牛云获取上传视频的token
    public static final String Pi_Ban_User_Choose_List = "/pibanUser/find_by_type";     //批办转交
    public static final String MESSAGE_NOTIFY_UNREAD_COUNT = "/getnotify/getcount";//未读消息数
    public static final String MESSAGE_NOTIFY_LIST = "/getnotify/list";//消息列表
    public static final String MESSAGE_NOTIFY_THE_LAST = "/getnotify/getlast";//最新一条消息
    public static final String MESSAGE_NOTIFY_YIDU_POST = "/getnotify/detail/{id}";//某一条消息已读
    public static final String SPLASH_IMAGE = "/login/picture";//开机广告
    public static final String LOGIN_OUT_TONGJI = "/client-logout";//登出统计接口
    public static final String SHENYI_FAYAN_ADD = "/discussion/speech/add";      //审议发言 新增发言
    public static final String SHENYI_FAYAN_WAIT_AUDIT = "/discussion/speech/discussions"; //审议发言 待我审核
    public static final String SHENYI_FAYAN = "/discussion/speech/my";               //审议发言 我的发言
    public static final String SHENYI_FAYAN_SHENHE = "/discussion/speech/confirm";               //审议发言 审核发言
    public static final String CHANGE_USER_SITE = "/people/site/change_site";                      //更换当前地点（绑定新的地点）
    public static final String USER_SITE_LIST = "/people/site/user_site";                      //已绑定地点列表
    public static final String CHANGE_PWD = "/user/update-password";                      //修改密码

}
