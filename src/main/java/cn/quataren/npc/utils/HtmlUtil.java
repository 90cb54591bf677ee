/*
 * Regex helpers for rich text. escape puts a backslash before each double quote and drops tabs,
 * filter strips every tag, and filterTag keeps only a, p and br tags and turns each line break
 * into <br/>. For example, "<b>hi</b>\n<p>x</p>" becomes "hi<br/><p>x</p>".
 */
package cn.quataren.npc.utils;

/**
 * 富文本
 */

public class HtmlUtil {

    public static final String filterTag = "<[^>]*>";
    public static final String filterSaveTag = "<[^>ap(br)]*>";

    public static final String escape(String src) {
        return src.replaceAll("\\\"", "\\\\\"").replaceAll("\\\t", "");
    }

    public static final String filter(String content) {
        return content.replaceAll("<[^>]*>", "");
    }

    public static final String filterTag(String content) {
        String filterStr = content.replaceAll("<(?!/?(?:a|p|br)\\b)[^>]*>", "");
        String result = filterStr.replaceAll("(\r\n)|(\r)|(\n)", "<br/>");
        return result;
    }
}
