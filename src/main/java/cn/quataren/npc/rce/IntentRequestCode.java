/*
 * Holds named int constants used as intent request codes, grouped roughly by tens into chat,
 * group, personal settings, contact selection, forwarding and group management.
 */
package cn.quataren.npc.rce;

/**
 * Every value here is distinct and lies between 0 and 95, so a handler can switch on any of them
 * without two constants clashing.
 */
public class IntentRequestCode {
    /**
     * This is a separate value from CHAT_GROUP_CREATE (20), so a handler can tell the two
     * group-creation codes apart.
     */
    public static final int GROUP_CREATE = 0;//创建群组

    public static final int CHAT_BACKGROUND = 10;

    //Chat
    public static final int CHAT_GROUP_CREATE = 20; //创建群组
    public static final int CHAT_GROUP_QUIT = 21;// 退出群
    public static final int CHAT_PRIVATE_TO_GROUP = 22; // 转为群聊

    //for group
    public static final int GROUP_REMOVE_MEMBER = 30; //删除群成员
    public static final int GROUP_CHANGE_NAME = 31; //修改群组名称
    public static final int GROUP_ADD_MEMBER = 32; //增加群成员



    public static final int SET_UPDATE_PERSONAL_INFO = 40; //修改个人信息
    public static final int SET_STAFF_INFO = 41; //修改个人资料
    public static final int SET_STAFF_ALIAS = 42; //修改个人资料——备注名
    public static final int VIEW_USER_DETAIL = 43;

    public static final int PHONE_CONTACTS = 45;
    public static final int SEARCH_ADD_CONTACT = 50; // 搜索添加联系人
    public static final int SELECT_CONTACT = 51; // 选择联系人
    public static final int SELECT_FRIEND = 52; // 选择朋友
    public static final int RECALL_BACK = 53; /* 撤回消息 */
    public static final int SEARCH_DETAIL = 54; /* 搜索消息，定位聊天消息 */
    public static final int ADD_GROUP_MEMBER = 55; /* 添加群成员*/
    public static final int SELECT_ADD_MEMBER = 56; /* 选择群成员*/

    public static final int REMOVE_ITEMS = 60; /* 移除成员*/
    public static final int REMOVED_OK = 61; /* 移除OK*/
    /**
     * Set to 84 although it is declared among the 60s. The value belongs to the 80 to 87 range
     * used by the forwarding codes below.
     */
    public static final int TO_FORWARD_SELECT_ACTIVITY = 84;//去转发页面

    public static final int GROUP_MANAGEMENT = 90;//群管理



    /**
     * These codes run from 80 through 87, with 84 taken by TO_FORWARD_SELECT_ACTIVITY above.
     */
    public static final int RESULT_BACK = 80;
    public static final int SELECT_CONTACT_CARD_BY_SEARCH = 81; /* 选择好友/群组*/
    public static final int FORWARD_SUCCESS = 82; /*转发成功*/
    public static final int FORWARD_RECALL_BACK = 83; /* 转发 */
    public static final int FORWARD_BACK_FROM_GROUP = 85;/* 逐条转发*/
    public static final int FORWARD_SUCCESS_RETURN = 86;/* 逐条转发-转发成功*/
    public static final int FORWARD_BACK_NULL = 87;

    /**
     * The codes 70 to 74 are declared out of numeric order: 71 comes before 70, and 74 before 73.
     */
    public static final int FORWARD_SELECTED = 71; //直接转发
    public static final int FORWARD_GROUP = 70;/* 创建群组  转发*/
    public static final int FORWARD_NEW_GROUP = 72;  /* 新建群聊 */
    public static final int FORWARD_NEW_CONTACT = 74; /* 新聊天*/
    public static final int FORWARD_MORE_CONTACT = 73; /* 创建群组  更多*/



    public static final int GROUP_UPDATE_ALIAS = 75;//修改群昵称
    public static final int GROUP_SELECT_MUTE_LIST = 76;//群管理——禁言——选择成员;


    public static final int CREATE_GROUP_NOTICE = 91; /* 创建群公告*/
    public static final int TRANSFER_GROUP_OWNER = 92; /* 群管理——转让群主 */
    public static final int TRANSFER_GROUP_OWNER_SEARCH = 93; /* 群管理——转让群主,search */
    public static final int REQUEST_SELECT_OTHER_COMPANY_MEMBER = 95;//搜索——跨企业人员

}
