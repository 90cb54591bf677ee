/*
 * Stand-in for the portal's pages that the app opens in its WebViews (part of PortalApi): plain HTML
 * made from the portal's state for the caller of the "token" header. The platform page
 * (/user/modules) offers the modules of the caller's roles through renda.rdlzplatformNative(id); the
 * suggestion and motion pages offer the actions that the caller may take at the item's status
 * through renda.jy*(true) and renda.rdlzplatformNative(code).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

import static stubs.server.PortalApi.has;
import static stubs.server.PortalApi.i;
import static stubs.server.PortalApi.s;

class PortalPages {
    /** Platform modules: id, name and the role that sees it (empty: everyone). */
    private static final String[][] MODULES = {{"1", "我的建议", "deputy"}, {"2", "我的议案", "deputy"}, {"3", "履职活动", ""},
            {"4", "履职记录", ""}, {"5", "审议发言", ""}, {"6", "履职总结", ""}, {"7", "会议请假", ""}, {"8", "请假审批", ""},
            {"9", "学习培训", ""}, {"10", "会议管理", ""}, {"11", "建议批办", "piban"}, {"12", "建议办理", "unit"},
            {"13", "议案批办", "piban"}, {"14", "议案审查", "review"}, {"14", "议案审议", "presidium"}, {"14", "议案审查", "standing"},
            {"15", "议案办理", "unit"}, {"16", "建议初审", "delegation"}, {"17", "议案初审", "delegation"}, {"18", "写稿", ""},
            {"19", "审稿", "post"}};

    private final PortalApi api;

    PortalPages(PortalApi api) {
        this.api = api;
    }

    /** The page of the path, or null. */
    String page(PortalApi.Req r) {
        String path = r.path;
        if (path.equals("/user/modules")) {
            return modules(r);
        }
        if (path.startsWith("/video_player")) {
            return html("视频", "<video controls style=\"width:100%\" src=\"" + esc(query(r, "videosrc")) + "\" poster=\""
                    + esc(query(r, "imgUrl")) + "\"></video>");
        }
        int slash = path.lastIndexOf('/');
        String prefix = path.substring(0, slash + 1);
        String id = path.substring(slash + 1);
        try {
            switch (prefix) {
                case "/news/preview/":
                    JsonObject n = api.find("news", id, "资讯");
                    return html(s(n, "title"), "<p>" + esc(s(n, "source")) + " " + esc(s(n, "pubDate")) + "</p>" + s(n, "body"));
                case "/people/suggest/mobile_suggest_detail/":
                    return suggestion(r, api.find("suggestions", id, "建议"));
                case "/people/suggest/mobile_detail/":
                    JsonObject s = api.find("suggestions", id, "建议");
                    return progress(s, PortalApi.SUGGEST_STATUS.get(i(s, "status")));
                case "/motion/detail/":
                    return motion(r, api.find("motions", id, "议案"));
                case "/motion/progress/detail/":
                    JsonObject m = api.find("motions", id, "议案");
                    return progress(m, PortalApi.MOTION_STATUS.get(i(m, "status")));
                case "/job/activity/detail/":
                case "/job/activity/my/detail/":
                    return activity(api.find("activities", id, "活动"));
                case "/personal/summary/detail/":
                    JsonObject sum = api.find("summaries", id, "总结");
                    return html(s(sum, "title"), "<p>" + time(sum, "createTime") + "</p><p>" + esc(s(sum, "content")) + "</p>");
                case "/manuscript/mobile_detail/":
                    JsonObject p = api.find("manuscripts", id, "稿件");
                    return html(s(p, "title"), "<p>" + esc(PortalApi.POST_STATUS.get(i(p, "status"))) + " · "
                            + esc(name(i(p, "createUserId"))) + " " + time(p, "createTime") + "</p>" + s(p, "content"));
                case "/discussion/speech/detail/":
                    return speech(api.find("speeches", id, "发言"));
                default:
                    return null;
            }
        } catch (PortalApi.Fail e) {
            return html("提示", "<p>" + esc(e.getMessage()) + "</p>");
        }
    }

    private String modules(PortalApi.Req r) {
        StringBuilder body = new StringBuilder();
        if (r.user == null) {
            body.append("<p>登录已失效，请重新登录</p>");
        } else {
            body.append("<p>").append(esc(s(r.user, "userName"))).append(" · ").append(esc(s(r.site, "siteName"))).append("</p><div id=\"modules\">");
            for (String[] m : MODULES) {
                if (m[2].isEmpty() || r.role(m[2])) {
                    body.append(button(m[1], "renda.rdlzplatformNative('" + m[0] + "')"));
                }
            }
            body.append("</div>");
        }
        body.append("<script>var modulesBox = {init: function () {"
                + " return document.getElementById('modules') ? document.getElementById('modules').children.length : 0; }};</script>");
        return html("履职平台", body.toString());
    }

    private String suggestion(PortalApi.Req r, JsonObject s) {
        int status = i(s, "status");
        StringBuilder b = new StringBuilder();
        b.append(row("编号", i(s, "suggestNumber") == 0 ? "未编号" : String.valueOf(i(s, "suggestNumber"))))
                .append(row("状态", PortalApi.SUGGEST_STATUS.get(status)))
                .append(row("领衔代表", s(s, "createMemberName") + "（" + s(s, "delegationName") + "）"))
                .append(row("联名代表", deputies(s.getAsJsonArray("unionIds"), s.getAsJsonArray("confirmed"))))
                .append(row("联系方式", s(s, "phone") + " " + s(s, "postCode") + " " + s(s, "address")))
                .append(row("重点建议", i(s, "importantType") == 1 ? "是" : "否"));
        if (s.has("mainUnits")) {
            b.append(row("批办意见", s(s, "remark"))).append(row("主办单位", units(s.getAsJsonArray("mainUnits"))))
                    .append(row("协办单位", units(s.getAsJsonArray("assistUnits"))));
        }
        b.append("<h3>建议内容</h3>").append(s(s, "content")).append(files("附件", s.getAsJsonArray("fileIds"), r));
        if (s.has("reply")) {
            JsonObject reply = s.getAsJsonObject("reply");
            b.append("<h3>办理答复</h3>").append(row("办理结果", "ABCD".charAt(Math.max(0, Math.min(3, i(reply, "handleResult") - 1))) + "类"))
                    .append(row("办理人", s(reply, "handleUserName") + " " + s(reply, "handleUserPhone")))
                    .append(files("答复意见", reply.getAsJsonArray("opinionFileIds"), r)).append(files("其他附件", reply.getAsJsonArray("fileIds"), r));
        }
        if (s.has("feedBack")) {
            int flag = i(s.getAsJsonObject("feedBack"), "flag");
            b.append(row("代表评价", (flag == 600 ? "满意" : flag == 650 ? "基本满意" : "不满意") + " " + s(s.getAsJsonObject("feedBack"), "text")));
        }
        if (r.user != null) {
            int me = i(r.user, "relationId");
            boolean myUnit = has(s.getAsJsonArray("mainUnits"), me) || has(s.getAsJsonArray("assistUnits"), me);
            if (status == 0 && has(s.getAsJsonArray("unionIds"), me) && !has(s.getAsJsonArray("confirmed"), me)) {
                b.append(button("联名确认", "renda.jyConfirm(true)"));
            }
            if (status == 25 && r.role("delegation") && i(s, "delegationId") == i(r.user, "delegation")) {
                b.append(button("初审通过", "renda.jyDbtAdopt(true)")).append(button("初审不通过", "renda.jyDbtNoAdopt(true)"));
            }
            if ((status == 50 || status == 35) && r.role("piban")) {
                b.append(button("批办", "renda.jyAdopt(true)")).append(button("不予立案", "renda.jyNoAdopt(true)"));
            }
            if (status == 200 && r.role("unit") && myUnit && !has(s.getAsJsonArray("signed"), me)) {
                b.append(button("签收", "renda.jyAccept(true)")).append(button("申请改办", "renda.jyReject(true)"));
            }
            if (status == 300 && r.role("unit") && has(s.getAsJsonArray("mainUnits"), me)) {
                b.append(button("答复", "renda.jyReply(true)"));
            }
            if (status == 350 && r.role("deputy") && i(s, "createMemberId") == me) {
                b.append(button("评价", "renda.jyEvaluate(true)"));
            }
        }
        return html(s(s, "title"), b.toString());
    }

    private String motion(PortalApi.Req r, JsonObject m) {
        int status = i(m, "status");
        StringBuilder b = new StringBuilder();
        b.append(row("状态", PortalApi.MOTION_STATUS.get(status)))
                .append(row("领衔代表", s(m, "ownerName")))
                .append(row("附议代表", deputies(m.getAsJsonArray("seconders"), m.getAsJsonArray("confirmed"))))
                .append(row("联系方式", s(m, "phone") + " " + s(m, "postCode") + " " + s(m, "address")));
        if (m.has("majors")) {
            b.append(row("主办单位", units(m.getAsJsonArray("majors")))).append(row("协办单位", units(m.getAsJsonArray("assists"))));
        }
        b.append("<h3>议案内容</h3>").append(s(m, "content")).append(files("附件", m.getAsJsonArray("attachments"), r));
        if (m.has("reply")) {
            JsonObject reply = m.getAsJsonObject("reply");
            b.append("<h3>办理答复</h3>").append(row("办理人", s(reply, "handleUserName") + " " + s(reply, "handleUserPhone")))
                    .append(files("答复意见", reply.getAsJsonArray("commentAttachId"), r)).append(files("其他附件", reply.getAsJsonArray("attachments"), r));
        }
        if (r.user != null) {
            int me = i(r.user, "relationId");
            String[][] actions = {
                    {"5", "delegation", "12", "初审不通过", "13", "初审通过"},
                    {"20", "piban", "2", "驳回", "3", "批办"},
                    {"30", "review", "4", "审查不通过", "5", "审查通过"},
                    {"40", "presidium", "6", "审议不通过", "7", "审议通过"},
                    {"60", "standing", "9", "不通过", "10", "通过"}};
            for (String[] a : actions) {
                if (String.valueOf(status).equals(a[0]) && r.role(a[1])
                        && (!a[1].equals("delegation") || i(m, "delegation") == i(r.user, "delegation"))) {
                    b.append(act(a[3], a[2])).append(act(a[5], a[4]));
                }
            }
            if (status == 10 && has(m.getAsJsonArray("seconders"), me) && !has(m.getAsJsonArray("confirmed"), me)) {
                b.append(act("不同意附议", "0")).append(act("确认附议", "1"));
            }
            if (status == 50 && r.role("unit") && has(m.getAsJsonArray("majors"), me)) {
                b.append(act("答复", "8"));
            }
            if (status == 80 && r.role("deputy") && i(m, "owner") == me) {
                b.append(act("评价", "11"));
            }
        }
        return html(s(m, "title"), b.toString());
    }

    private String progress(JsonObject item, String status) {
        StringBuilder b = new StringBuilder("<p>当前状态：" + esc(status) + "</p><ol>");
        for (JsonElement e : item.getAsJsonArray("log")) {
            JsonObject entry = e.getAsJsonObject();
            b.append("<li>").append(time(entry, "time")).append(" ").append(esc(s(entry, "user"))).append(" ")
                    .append(esc(s(entry, "action"))).append("</li>");
        }
        return html(s(item, "title"), b.append("</ol>").toString());
    }

    private String activity(JsonObject a) {
        return html(s(a, "name"), row("时间", time(a, "activityDate")) + row("组织部门", s(a, "department")) + row("地点", s(a, "address"))
                + row("参加人员", names(a.getAsJsonArray("participants"))) + "<p>" + esc(s(a, "content")) + "</p>");
    }

    private String speech(JsonObject sp) {
        JsonObject meeting = api.byId("meetings", i(sp, "meetingId"));
        JsonObject theme = PortalApi.theme(meeting, i(sp, "themeId"));
        String[] states = {"待审批", "已通过", "未通过"};
        return html(theme == null ? "审议发言" : s(theme, "name"), row("会议", s(meeting, "name")) + row("发言人", name(i(sp, "userId")))
                + row("状态", states[Math.max(0, Math.min(2, i(sp, "status")))]) + row("审批意见", s(sp, "comment")) + s(sp, "content"));
    }

    // ---- parts

    private String deputies(JsonArray ids, JsonArray confirmed) {
        StringBuilder b = new StringBuilder();
        for (JsonElement id : ids) {
            JsonObject d = api.deputy(id.getAsInt());
            b.append(b.length() > 0 ? "、" : "").append(d == null ? "" : s(d, "userName"))
                    .append(has(confirmed, id.getAsInt()) ? "（已确认）" : "（未确认）");
        }
        return b.length() == 0 ? "无" : b.toString();
    }

    private String names(JsonArray ids) {
        StringBuilder b = new StringBuilder();
        for (JsonElement id : ids) {
            b.append(b.length() > 0 ? "、" : "").append(name(id.getAsInt()));
        }
        return b.toString();
    }

    private String name(int userId) {
        return s(api.byId("users", userId), "userName");
    }

    private String units(JsonArray ids) {
        StringBuilder b = new StringBuilder();
        for (JsonElement id : ids == null ? new JsonArray() : ids) {
            b.append(b.length() > 0 ? "、" : "").append(s(api.byId("departments", id.getAsInt()), "title"));
        }
        return b.length() == 0 ? "无" : b.toString();
    }

    private String files(String label, JsonArray ids, PortalApi.Req r) {
        StringBuilder b = new StringBuilder();
        for (JsonElement id : ids == null ? new JsonArray() : ids) {
            JsonObject f = api.byId("files", id.getAsInt());
            if (f != null) {
                b.append("<li><a href=\"").append(esc(api.fileUrl(r, f))).append("\">").append(esc(s(f, "name"))).append("</a></li>");
            }
        }
        return b.length() == 0 ? "" : "<h4>" + label + "</h4><ul>" + b + "</ul>";
    }

    private static String row(String label, String value) {
        return "<p><b>" + esc(label) + "：</b>" + esc(value) + "</p>";
    }

    private static String button(String label, String script) {
        return "<button onclick=\"" + script + "\">" + esc(label) + "</button> ";
    }

    private static String act(String label, String code) {
        return button(label, "renda.rdlzplatformNative('" + code + "')");
    }

    private static String time(JsonObject o, String key) {
        return o.has(key) ? new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(o.get(key).getAsLong())) : "";
    }

    private static String query(PortalApi.Req r, String key) {
        String v = r.f(key);
        return v == null ? "" : v;
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
