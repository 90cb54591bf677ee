package cn.quataren.npc.constants;

import cn.quataren.npc.model.meeting.MeetingFilterModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DataSource {

    /**
     * Copied into ArrayList because Arrays.asList has a fixed size, so adding to or removing from
     * it would throw. These lists are static and shared, so a change made by one screen is seen by
     * all others.
     */
    public static List<String> shenpiTabs = new ArrayList<>(Arrays.asList("我的", "待审批"));
    public static List<String> xuexiPeixunTabs = new ArrayList<>(Arrays.asList("全部", "宪法", "法律法规", "规章制度", "人大知识"));
    public static List<String> notifyTypes = new ArrayList<>(Arrays.asList("我的待办", "全部通知"));
    public static List<String> shenyiTabs = new ArrayList<>(Arrays.asList("全部", "已通过", "待审批"));
    public static List<String> zixunTabs = new ArrayList<>(Arrays.asList("新闻资讯", "通知公告", "代表风采"));
    public static List<String> huiyiContentTabs = new ArrayList<>(Arrays.asList("会议日程", "会议议程"));
    public static List<String> huiyiSignInTabs = new ArrayList<>(Arrays.asList("未签到", "已签到"));

    /**
     * Builds a new list on every call, so callers may change it freely. Id 0 stands for "全部".
     */
    public static List<MeetingFilterModel> typeMeetingFilterList() {
        List<MeetingFilterModel> typeMeetingFilterList = new ArrayList<>();
        typeMeetingFilterList.add(new MeetingFilterModel(0, "全部"));
        typeMeetingFilterList.add(new MeetingFilterModel(1, "主任会议"));
        typeMeetingFilterList.add(new MeetingFilterModel(2, "常务委员会会议"));
        typeMeetingFilterList.add(new MeetingFilterModel(3, "人民代表大会会议"));
        return typeMeetingFilterList;
    }


}
