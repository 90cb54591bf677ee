/*
 * Declares the app's HTTP API as a Retrofit service interface, where each method describes one
 * request and Retrofit builds the implementation at runtime. Most calls post a URL-encoded form,
 * either one fixed field or a map the caller builds, and return an RxJava Observable of BaseResult
 * wrapping the typed payload, the shape SubscriberCallBack consumes. Relative paths resolve
 * against the Retrofit base URL, while a few methods give an absolute URL or take a @Url argument
 * instead. No request is sent until the returned Observable is subscribed, so callers pick threads
 * and chain calls through RxJava.
 */
package cn.quataren.npc.retrofit;

import cn.quataren.npc.bean.lvzhi.LvzhiHdListBean;
import cn.quataren.npc.bean.lvzhi.LvzhiZongjieListBean;
import cn.quataren.npc.model.BaseContentModel;
import cn.quataren.npc.model.BaseResult;
import cn.quataren.npc.model.CategoryObj;
import cn.quataren.npc.model.PiBanUserModel;
import cn.quataren.npc.model.SmsResult;
import cn.quataren.npc.model.approval.ApprovalListObj;
import cn.quataren.npc.model.approval.ApprovalModel;
import cn.quataren.npc.model.contact.AddressBookObj;
import cn.quataren.npc.model.jianyi.ShaixuanObj;
import cn.quataren.npc.model.jianyi.SuggestJointStatusObj;
import cn.quataren.npc.model.jianyi.SuggestObj;
import cn.quataren.npc.model.jianyi.UploadFile;
import cn.quataren.npc.model.jianyi.UploadPic;
import cn.quataren.npc.model.meeting.MeetingInfoModel;
import cn.quataren.npc.model.meeting.MeetingListObj;
import cn.quataren.npc.model.meeting.MeetingModel;
import cn.quataren.npc.model.meeting.MeetingSignInObj;
import cn.quataren.npc.model.meeting.MeetingThemeModel;
import cn.quataren.npc.model.meeting.MeetingTopicModel;
import cn.quataren.npc.model.notify.MessageNotifyLastObj;
import cn.quataren.npc.model.notify.MessageNotifyObj;
import cn.quataren.npc.model.post.PostModel;
import cn.quataren.npc.model.post.PostObj;
import cn.quataren.npc.model.post.VideoTokenModel;
import cn.quataren.npc.model.select.GroupModel;
import cn.quataren.npc.model.select.PersonModel;
import cn.quataren.npc.model.select.UnitModel;
import cn.quataren.npc.model.shenyi.ShenyiFayanModel;
import cn.quataren.npc.model.splash.SplashModel;
import cn.quataren.npc.model.user.AddressBookUserInfo;
import cn.quataren.npc.model.user.DaibiaoUserInfo;
import cn.quataren.npc.model.user.DepartmentUserInfo;
import cn.quataren.npc.model.user.UserBean;
import cn.quataren.npc.model.yian.YianObj;
import cn.quataren.npc.model.zixun.NewsChannelsItemModel;
import cn.quataren.npc.model.zixun.NewsModel;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Url;

import rx.Observable;

public interface RetrofitInterface {

    /**
     * @param temp 无意义
     * @return 从服务器获取地址簿
     */
    @FormUrlEncoded
    @POST("/address/book/getaddressbook")
    Observable<BaseResult<AddressBookObj>> getAddressBook(@Field("temp") int temp);
    /**
     * Takes the same meaningless temp field and parses into the same AddressBookObj as
     * getAddressBook, but reads the authority tree path, so only the server decides how the two
     * trees differ.
     */
    @FormUrlEncoded
    @POST("/address/book/authority_tree")
    Observable<BaseResult<AddressBookObj>> getChuangaoAddressBook(@Field("temp") int temp);

    /**
     * @param temp 无意义
     * @return 获取地址簿uuid
     */
    @FormUrlEncoded
    @POST("/address/book/getuuid")
    Observable<BaseResult<String>> getAddressBookUuid(@Field("temp") int temp);

    /**
     * @param temp 无意义
     * @return 获取闪屏图片
     */
    @FormUrlEncoded
    @POST("/login/picture")
    Observable<BaseResult<SplashModel>> getSplashImage(@Field("temp") String temp);

    /**
     * @return 提交建议
     */
    @FormUrlEncoded
    @POST("/people/suggest/add")
    Observable<BaseResult> addSuggest(@FieldMap Map<String, Object> params);

    /**
     * @return 提交建议草稿
     */
    @FormUrlEncoded
    @POST("/people/suggest/save_draft")
    Observable<BaseResult> addSuggestDraft(@FieldMap Map<String, Object> params);

    /**
     * @return 代表、团委我的建议
     */
    @FormUrlEncoded
    @POST("/people/suggest/my_list")
    Observable<BaseResult<SuggestObj>> getDaiobiaoMySuggest(@FieldMap Map<String, Object> params);
    /**
     * @return 代表、团委我的建议
     */
    @FormUrlEncoded
    @POST("/people/suggest/delegation_list")
    Observable<BaseResult<SuggestObj>> getDaiobiaoTuanMySuggest(@FieldMap Map<String, Object> params);
    /**
     * @return 承办建议列表
     */
    @FormUrlEncoded
    @POST("/handle/list")
    Observable<BaseResult<SuggestObj>> getChengbanSuggestList(@FieldMap Map<String, Object> params);
    /**
     * @return 跟换用户单位
     */
    @FormUrlEncoded
    @POST("/people/site/change_site")
    Observable<BaseResult> changeUserSite(@FieldMap Map<String, Object> params);
    /**
     * @return 承办联系签名或者拒绝
     */
    @FormUrlEncoded
    @POST("/handle/signing")
    Observable<BaseResult> chengbanSignSuggest(@FieldMap Map<String, Object> params);
    /**
     * @return 承办办理建议
     */
    @FormUrlEncoded
    @POST("/handle/handle")
    Observable<BaseResult> chengbanDealSuggest(@FieldMap Map<String, Object> params);
    /**
     * @return 代表、团委审议 是否完全通过
     */
    @FormUrlEncoded
    @POST("/people/suggest/delegation_audit")
    Observable<BaseResult> daiBiaoTuan_Shen_Yi_PASS_OR_NOT_PASS(@FieldMap Map<String, Object> params);
    /**
     * @return 代表反馈建议
     */
    @FormUrlEncoded
    @POST("/people/suggest/change_feed_back")
    Observable<BaseResult> daibiaoFeedBackSuggest(@FieldMap Map<String, Object> params);

    /**
     * @return 获取选择分类列表
     */
    @FormUrlEncoded
    @POST("/category/types/{category}")
    Observable<BaseResult<CategoryObj>> getCategory(@FieldMap Map<String, Object> params, @Path("category") int category);

    /**
     * @return 上传图片
     */
    @Multipart
    @POST("https://portal.example/upload/upload-img")
    Observable<BaseResult<UploadPic>> uploadImg(@Part MultipartBody.Part file);

    /**
     * @return 上传文件
     */
    @Multipart
    @POST("https://portal.example/upload/upload-file")
    Observable<BaseResult<UploadFile>> uploadFile(@Part MultipartBody.Part file);

    /**
     * @return 更改用户头像
     */
    @FormUrlEncoded
    @POST("https://portal.example/user/update-icon")
    Observable<BaseResult<YianObj>> updateAvatar(@Field("imgUrl") String imgUrl);

    /**
     * @return 下载文件
     */
    @GET
    Observable<ResponseBody> downLoadFile(@Url String url);



    /**
     * @return 登录
     */
    @FormUrlEncoded
    @POST("/login/client")
    Observable<BaseResult<UserBean>> login(@FieldMap Map<String, Object> params);

    /**
     * @param phone 登陆手机号
     * @return 获取登陆手机号验证码
     */
    @FormUrlEncoded
    @POST("/login/sms")
    Observable<SmsResult> getLoginSmsCode(@Field("phone") String phone, @Field("type ") String type);
    /**
     * @return 个人信息
     */
    @FormUrlEncoded
    @POST("/member/get-client")
    Observable<BaseResult<DaibiaoUserInfo>> getDaibiaoUserInfo(@Field("id") int id);

    /**
     * Posts to the same path with the same id field as getDaibiaoUserInfo; only the target type
     * differs, so the same kind of response is read into DepartmentUserInfo instead.
     */
    @FormUrlEncoded
    @POST("/member/get-client")
    Observable<BaseResult<DepartmentUserInfo>> getUnitUserInfo(@Field("id") int id);

    /**
     * Looks up another user's details from caller-supplied form fields, typed as the address-book
     * variant of user info.
     */
    @FormUrlEncoded
    @POST("/user/get-other")
    Observable<BaseResult<AddressBookUserInfo>> getOtherPeopleUserInfo(@FieldMap Map<String, Object> params);


    /**
     * The payload is typed directly as List<UserBean.SiteBean>, so data must be a JSON array of
     * those nested site entries.
     */
    @FormUrlEncoded
    @POST("/people/site/user_site")
    Observable<BaseResult<List<UserBean.SiteBean>>> userSiteList(@Field("temp") int temp);



    /**
     * The map is sent unchanged as form fields; nothing here checks which keys the server expects.
     */
    @FormUrlEncoded
    @POST("/getnotify/list")
    Observable<BaseResult<MessageNotifyObj>> getMessageNotifyList(@FieldMap Map<String, Object> params);


    /**
     * data is a boxed Integer, so a caller unboxing the count must handle null.
     */
    @FormUrlEncoded
    @POST("/getnotify/getcount")
    Observable<BaseResult<Integer>> getMsgNotifyUnreadCount(@Field("temp") int temp);

    /**
     * Fetches only the newest notification, again with the meaningless temp field.
     */
    @FormUrlEncoded
    @POST("/getnotify/getlast")
    Observable<BaseResult<MessageNotifyLastObj>> getMsgNotifyTheLast(@Field("temp") int temp);


    /**
     * Retrofit URL-encodes the id and substitutes it into the path, so id "12" requests
     * /leave/detail/12; temp only keeps the form non-empty.
     */
    @FormUrlEncoded
    @POST("/leave/detail/{id}") //这里是Path变量
    Observable<BaseResult<ApprovalModel>> Leave_Approval_Detail(@Field("temp") int temp, @Path("id") String id);


    /**
     * Raw BaseResult with no typed payload, so callers read only code and message.
     */
    @FormUrlEncoded
    @POST("/leave/add")
    Observable<BaseResult> Meeting_Leave_Add(@FieldMap Map<String, Object> params);

    /**
     * Parsed into the same ApprovalListObj as Leave_Approval_Of_Mine, so both lists share one
     * model.
     */
    @FormUrlEncoded
    @POST("/leave/approves")
    Observable<BaseResult<ApprovalListObj>> Leave_Approval(@FieldMap Map<String, Object> params);

    /**
     * @return 资讯频道列表
     */
    @FormUrlEncoded
    @POST("/channel/list-channel/{type}")
    Observable<BaseResult<List<NewsChannelsItemModel>>> newsChannels(@Path("type") int category, @Field("name") String name);



    /**
     * Same response type as Leave_Approval but a different path, so only the server decides which
     * records are included.
     */
    @FormUrlEncoded
    @POST("/leave/my")
    Observable<BaseResult<ApprovalListObj>> Leave_Approval_Of_Mine(@FieldMap Map<String, Object> params);

    /**
     * Carousel items come back as a bare list of NewsModel.ContentBean, the entry type that
     * getNewsList wraps inside NewsModel.
     */
    @FormUrlEncoded
    @POST("/news/list-carousel")
    Observable<BaseResult<List<NewsModel.ContentBean>>> getNewsLunBo(@FieldMap Map<String, Object> params);

    /**
     * Returns the NewsModel wrapper, whose ContentBean entries have the same type as the carousel
     * items.
     */
    @FormUrlEncoded
    @POST("/news/list")
    Observable<BaseResult<NewsModel>> getNewsList(@FieldMap Map<String, Object> params);


    /**
     * The absolute URL makes Retrofit ignore the base URL for this call; the map is posted to that
     * host unchanged.
     */
    @FormUrlEncoded
    @POST("https://portal.example/login/put-token")
    Observable<BaseResult> scan_Qrcode_Login_PC_Web(@FieldMap Map<String, Object> params);


    /**
     * temp keeps the form non-empty and id is placed in the path; the result has no typed payload.
     */
    @FormUrlEncoded
    @POST("/getnotify/detail/{id}")
    Observable<BaseResult> postMessageNotifyYidu(@Field("temp") int temp, @Path("id") int id);


    /**
     * The fields come only from the caller's map, and a null value in it makes Retrofit throw
     * before anything is sent.
     */
    @FormUrlEncoded
    @POST("/user/update-password")
    Observable<BaseResult> changePwd(@FieldMap Map<String, Object> params);

    /**
     * Meeting list parsed into MeetingListObj from the my-attend path.
     */
    @FormUrlEncoded
    @POST("/meeting/my-attend")
    Observable<BaseResult<MeetingListObj>> qing_Jia_Meeting_List(@FieldMap Map<String, Object> params);

    /**
     * Sends only the meaningless temp field; nothing beyond code and message is parsed.
     */
    @FormUrlEncoded
    @POST("/client-logout")
    Observable<BaseResult> loginOutTongji(@Field("temp") int temp);

    /**
     * Sign-in list for a meeting, chosen by the keys in the map.
     */
    @FormUrlEncoded
    @POST("/meeting/get-meeting-attend")
    Observable<BaseResult<MeetingSignInObj>> getMettingSigninPeopleList(@FieldMap Map<String, Object> params);

    /**
     * Success or failure is reported only through BaseResult's code.
     */
    @FormUrlEncoded
    @POST("/meeting/sign-meeting")
    Observable<BaseResult> signMeeting(@FieldMap Map<String, Object> params);

    /**
     * The meeting id travels inside the map rather than in the path.
     */
    @FormUrlEncoded
    @POST("/meeting/get")
    Observable<BaseResult<MeetingModel>> getMeetingContentById(@FieldMap Map<String, Object> params);

    /**
     * Returns a list, so data must be a JSON array of MeetingInfoModel.
     */
    @FormUrlEncoded
    @POST("/meeting/get-material")
    Observable<BaseResult<List<MeetingInfoModel>>> getMeetingDetailById(@FieldMap Map<String, Object> params);

    /**
     * Same path as meetingThemeList; the two differ only in reading each element as
     * MeetingTopicModel or MeetingThemeModel.
     */
    @FormUrlEncoded
    @POST("/meeting/theme/list")
    Observable<BaseResult<List<MeetingTopicModel>>> getMeetingTopicsById(@FieldMap Map<String, Object> params);

    /**
     * Same request as getMeetingTopicsById, read into another element type.
     */
    @FormUrlEncoded
    @POST("/meeting/theme/list")
    Observable<BaseResult<List<MeetingThemeModel>>> meetingThemeList(@FieldMap Map<String, Object> params);

    /**
     * Filter values come back as a plain integer list.
     */
    @FormUrlEncoded
    @POST("/meeting/get-period")
    Observable<BaseResult<List<Integer>>> getMeetingJieFilter(@FieldMap Map<String, Object> params);

    /**
     * A second integer filter list, fetched from its own path.
     */
    @FormUrlEncoded
    @POST("/meeting/get-meeting-times")
    Observable<BaseResult<List<Integer>>> getMeetingCiFilter(@FieldMap Map<String, Object> params);

    /**
     * Here both temp and the path id are Strings, unlike the int ids used elsewhere.
     */
    @FormUrlEncoded
    @POST("/news/share/info/{id}")
    Observable<BaseResult<NewsModel.ContentBean>> shareInfo(@Field("temp") String temp, @Path("id") String id);


    /**
     * 议案
     */
    @FormUrlEncoded
    @POST("/motion")
    Observable<BaseResult<YianObj>> getMyYianList(@FieldMap Map<String, Object> params);

    /**
     * Parsed into the same YianObj as getMyYianList but read from the lists path.
     */
    @FormUrlEncoded
    @POST("/motion/lists")
    Observable<BaseResult<YianObj>> getMyYianNoDaibiaoNoChengbanList(@FieldMap Map<String, Object> params);

    /**
     * Shares PostObj with postList, so both manuscript lists use one model.
     */
    @FormUrlEncoded
    @POST("/manuscript/wait_audit")
    Observable<BaseResult<PostObj>> postWaitAuditList(@FieldMap Map<String, Object> params);

    /**
     * Same PostObj as postWaitAuditList, from the my_list path.
     */
    @FormUrlEncoded
    @POST("/manuscript/my_list")
    Observable<BaseResult<PostObj>> postList(@FieldMap Map<String, Object> params);

    /**
     * The int id goes into the path, so id 7 requests /motion/detail/7; the payload is a single
     * YianObj.ContentBean, not the list wrapper.
     */
    @FormUrlEncoded
    @POST("/motion/detail/{id}")
    Observable<BaseResult<YianObj.ContentBean>> getYianDetail(@Field("temp") int temp, @Path("id") int id);

    /**
     * Name search returns a bare list of PersonModel, the same type personsList returns.
     */
    @FormUrlEncoded
    @POST("/member/get-by-name")
    Observable<BaseResult<List<PersonModel>>> searchPersonByName(@FieldMap Map<String, Object> params);

    /**
     * Returns a list of SuggestJointStatusObj for whatever the map identifies.
     */
    @FormUrlEncoded
    @POST("/people/suggest/members")
    Observable<BaseResult<List<SuggestJointStatusObj>>> liangmingDaibiaoConfirmStatusList(@FieldMap Map<String, Object> params);

    /**
     * Posts a status change; no typed payload comes back.
     */
    @FormUrlEncoded
    @POST("/people/suggest/change_union_status")
    Observable<BaseResult> liangmingDaibiaoConfirm(@FieldMap Map<String, Object> params);

    /**
     * @param temp 无意义
     * @return 建议详情
     */
    @FormUrlEncoded
    @POST("/people/suggest/info/{suggestId}")
    Observable<BaseResult<SuggestObj.ContentBean>> getSuggestDetail(@Field("temp") int temp, @Path("suggestId") int suggestId);

    /**
     * @param uuid 视频上传再返回的uuid
     * @return 获取视频链接
     */
    @FormUrlEncoded
    @POST("/upload/get_url")
    Observable<BaseResult<String>> getVideoLink(@Field("uuid") String uuid);

    /**
     * @return 获取七牛上传token
     */
    @FormUrlEncoded
    @POST("/upload/mobile_video_token") //获取七牛token
    Observable<BaseResult<VideoTokenModel>> getQiNiuToken(@Field("imgUrl") String imgUrl);


    /**
     * @return 提交议案
     */
    @POST("/motion/add")
    Observable<BaseResult> addYian(@Body RequestBody body);

    /**
     * @return 新增稿件
     */
    @FormUrlEncoded
    @POST("/manuscript/add")
    Observable<BaseResult> postAdd(@FieldMap Map<String, Object> params);

    /**
     * @return 提交稿件修改
     */
    @FormUrlEncoded
    @POST("/manuscript/update")
    Observable<BaseResult> postUpdate(@FieldMap Map<String, Object> params);

    /**
     * @return 稿件删除
     */
    @FormUrlEncoded
    @POST("/manuscript/delete")
    Observable<BaseResult<PostModel>> postDelete(@FieldMap Map<String, Object> params);

    /**
     * @return 稿件提交
     */
    @FormUrlEncoded
    @POST("/manuscript/commit")
    Observable<BaseResult> sendGaojian(@FieldMap Map<String, Object> params);

    /**
     * @return 稿件审批
     */
    @FormUrlEncoded
    @POST("/manuscript/audit")
    Observable<BaseResult> passOrNot(@FieldMap Map<String, Object> params);

    /**
     * @return 稿件详情
     */
    @FormUrlEncoded
    @POST("/manuscript/find_by_id")
    Observable<BaseResult<PostModel>> postDetail(@FieldMap Map<String, Object> params);

    /**
     * @return 审议议案/发言我的发言列表
     */
    @FormUrlEncoded
    @POST("/discussion/speech/my")
    Observable<BaseResult<BaseContentModel<ShenyiFayanModel>>> shenyiFanyan(@FieldMap Map<String, Object> params);

    /**
     * @return 审议议案/发言待确认列表
     */
    @FormUrlEncoded
    @POST("/discussion/speech/discussions")
    Observable<BaseResult<BaseContentModel<ShenyiFayanModel>>> shenyiFanyanWaitAudit(@FieldMap Map<String, Object> params);

    /**
     * @return 审议议案/发言确认
     */
    @FormUrlEncoded
    @POST("/discussion/speech/confirm")
    Observable<BaseResult> shenyiFanyanShenhe(@FieldMap Map<String, Object> params);

    /**
     * Adds a speech record from the caller's form fields; the result carries only code and
     * message.
     */
    @FormUrlEncoded
    @POST("/discussion/speech/add")
    Observable<BaseResult> shenyiFanyanAdd(@FieldMap Map<String, Object> params);

    /**
     * @return 代表团人员列表
     */
    @FormUrlEncoded
    @POST("/member/find-by-delegation")
    Observable<BaseResult<List<PersonModel>>> personsList(@FieldMap Map<String, Object> params);

    /**
     * @return 代表团列表
     */
    @FormUrlEncoded
    @POST("/delegation/all")
    Observable<BaseResult<List<GroupModel>>> groupsList(@FieldMap Map<String, Object> params);

    /**
     * @return 单位列表
     */
    @POST("/department/tree-type")
    Observable<BaseResult<List<UnitModel>>> unitsList(@Body RequestBody params);

    /**
     * @return 意见反馈
     */
    @FormUrlEncoded
    @POST("/feedback/add")
    Observable<BaseResult> addAppFeedback(@Field("content") String content);


    /**
     * @return 批办建议列表
     */
    @FormUrlEncoded
    @POST("/people/suggest/piban_list")
    Observable<BaseResult<SuggestObj>> getPibanSuggestList(@FieldMap Map<String, Object> params);

    /**
     * @return 获取批办人员列表
     */
    @FormUrlEncoded
    @POST("/pibanUser/find_by_type")
    Observable<BaseResult<List<PiBanUserModel>>> getPibanUserList(@FieldMap Map<String, Object> params);

    /**
     * @return 获取建议筛选条件列表
     */
    @FormUrlEncoded
    @POST("/people/suggest/condition")
    Observable<BaseResult<List<ShaixuanObj>>> suggestFilter(@Field("temp") int temp);

    /**
     * @return 批办建议
     */
    @FormUrlEncoded
    @POST("/people/suggest/change_important_type")
    Observable<BaseResult> pibanSuggest(@FieldMap Map<String, Object> params);

    /**
     * @return 议案初审
     */
    @FormUrlEncoded
    @POST("/motion/audit")
    Observable<BaseResult> yianChushenPresidium(@FieldMap Map<String, Object> params);

    /**
     * @return 承办办理
     */
    @POST("/motion/handle")
    Observable<BaseResult> yianChengbanHandle(@Body RequestBody body);

    /**
     * @return 承办办理列表
     */
    @FormUrlEncoded
    @POST("/motion/handles")
    Observable<BaseResult<YianObj>> yianChengbanHandleList(@FieldMap Map<String, Object> params);

    /**
     * @return 批办审核
     */
    @FormUrlEncoded
    @POST("/motion/examine")
    Observable<BaseResult> yianPibanExamine(@FieldMap Map<String, Object> params);

    /**
     * @return 批办审核列表
     */
    @FormUrlEncoded
    @POST("/motion/examines")
    Observable<BaseResult<YianObj>> yianPibanExamineList(@FieldMap Map<String, Object> params);

    /**
     * @return 批办审核通过
     */
    @POST("/motion/examine")
    Observable<BaseResult> yianPibanExaminePass(@Body RequestBody body);

    /**
     * @return 代表点赞/评论审议
     */
    @FormUrlEncoded
    @POST("/motion/evaluate")
    Observable<BaseResult> yianDaibiaoEvaluate(@FieldMap Map<String, Object> params);

    /**
     * @return 代表点赞/评论审议列表
     */
    @FormUrlEncoded
    @POST("/motion/evaluates")
    Observable<BaseResult<YianObj>> yianDaibiaoEvaluateList(@FieldMap Map<String, Object> params);

    /**
     * @return 附议人确认
     */
    @FormUrlEncoded
    @POST("/motion/seconder/confirm")
    Observable<BaseResult> yianFuyirenConfirm(@FieldMap Map<String, Object> params);

    /**
     * @return 附议人确认列表
     */
    @FormUrlEncoded
    @POST("/motion/seconder/confirms")
    Observable<BaseResult<YianObj>> yianFuyirenConfirmList(@FieldMap Map<String, Object> params);

    /**
     * @return 人大（常委）审批
     */
    @FormUrlEncoded
    @POST("/motion/approve")
    Observable<BaseResult> yianRendaChangweiApprove(@FieldMap Map<String, Object> params);

    /**
     * @return 人大（常委）审批列表
     */
    @FormUrlEncoded
    @POST("/motion/approves")
    Observable<BaseResult<YianObj>> yianRendaChangweiApproveList(@FieldMap Map<String, Object> params);


    /**
     * @return 审查委员组审议
     */
    @FormUrlEncoded
    @POST("/motion/discussion")
    Observable<BaseResult> yianShenchaweiyuanDiscussion(@FieldMap Map<String, Object> params);

    /**
     * @return 审查委员组审议列表
     */
    @FormUrlEncoded
    @POST("/motion/discussions")
    Observable<BaseResult<YianObj>> yianShenchaweiyuanDiscussionList(@FieldMap Map<String, Object> params);

    /**
     * @return 主席团审核
     */
    @FormUrlEncoded
    @POST("/motion/presidium")
    Observable<BaseResult> yianZhuxituanPresidium(@FieldMap Map<String, Object> params);

    /**
     * @return 主席团审核列表
     */
    @FormUrlEncoded
    @POST("/motion/presidiums")
    Observable<BaseResult<YianObj>> yianZhuxituanPresidiumList(@FieldMap Map<String, Object> params);

    /**
     * @return 请假审批我审批
     */
    @FormUrlEncoded
    @POST("/leave/approve/{id}")
    Observable<BaseResult> approvalCheck(@FieldMap Map<String, Object> params, @Path("id") int id);

    /**
     * Activity list parsed into LvzhiHdListBean.
     */
    @FormUrlEncoded
    @POST("/job/activity/mycreate")
    Observable<BaseResult<LvzhiHdListBean>> lvzhiHdList(@FieldMap Map<String, Object> params);

    /**
     * Same LvzhiHdListBean as lvzhiHdList but a different path.
     */
    @FormUrlEncoded
    @POST("/job/activity/mylist")
    Observable<BaseResult<LvzhiHdListBean>> lvzhiJiluList(@FieldMap Map<String, Object> params);

    /**
     * Adds a summary; nothing typed comes back.
     */
    @FormUrlEncoded
    @POST("/personal/summary/add")
    Observable<BaseResult> lvzhiZongjieAdd(@FieldMap Map<String, Object> params);

    /**
     * Lists summaries in LvzhiZongjieListBean.
     */
    @FormUrlEncoded
    @POST("/personal/summary/my/list")
    Observable<BaseResult<LvzhiZongjieListBean>> lvzhiZongjieMyList(@FieldMap Map<String, Object> params);

}
