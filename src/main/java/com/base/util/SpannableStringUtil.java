/*
 * Builds SpannableStrings whose names or other segments are ReplySpan links. The two list methods
 * join each map's SPANNABLE_CONTENT with endStr, record each piece's offsets, trim the tail, and
 * attach one span per entry. getCommentSpannableString lays out the author name, an optional reply
 * name and the comment text, and links the names. Every click reaches ReplySpanCallBack with a
 * one-entry map and a type value.
 */
package com.base.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取评论的SpannableString
 *
 */
public class SpannableStringUtil {
    /**
     * 点赞span的type
     */
    public static final int TYPE_LAUD = 0;
    /**
     * 姓名span的type
     */
    public static final int TYPE_NAME = 1;
    /**
     * 回复姓名span的type
     */
    public static final int TYPE_REPLYNAME = 2;

    /**
     * 点击span时回传的url
     */
    public static final String SPANNABLE_URL = "spannable_url";
    /**
     * span显示的文本内容
     */
    public static final String SPANNABLE_CONTENT = "spannable_content";

    /**
     * 点赞用户或评论的姓名
     */
    public static final String COMMENT_NAME = "comment_name";
    /**
     * 被回复用户对应的url
     */
    public static final String SPANNABLE_URL_2 = "spannable_url_2";
    /**
     * 回复用户的姓名
     */
    public static final String COMMENT_REPLYNAME = "comment_replyname";
    /**
     * 评论正文文本
     */
    public static final String COMMENT_TEXT = "comment_text";

    /**
     * The single entry is keyed by the URL itself, not by SPANNABLE_URL, so a callback reads the
     * URL from the key and the shown text from the value.
     */
    private static Map<String, String> getURLMap(String url, String content) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(url, content);
        return map;
    }

    /**
     * 创建多个可点击文本合集的SpannableString
     *
     * @param mContext   上下文
     * @param list       包含数据的list
     * @param endStr     分隔字符串
     * @param callBack   连接的点击回调
     * @param SpanNumber 是哪种Span连接标识符
     * @return
     */
    public static SpannableString getSpannableString(Context mContext, ArrayList<Map<String, String>> list,
                                                     String endStr, ReplySpanCallBack callBack, int SpanNumber) {
        // Each entry adds its content and then endStr; start[j] is where the piece begins, and
        // end[j] lies one before the piece's end, just before endStr's last character.
        StringBuffer sb = new StringBuffer();
        int[] start = new int[list.size()];
        int[] end = new int[list.size()];
        int j = 0;
        for (Map<String, String> map : list) {
            start[j] = sb.length();
            // 编辑需要显示的文本内容
            sb.append(map.get(SPANNABLE_CONTENT));
            sb.append(endStr);
            // 记录该段文字的结束位置
            end[j] = sb.length() - 1;
            j++;
        }
        // Stays null when the list or the joined text is empty, so callers must handle a null
        // result; a joined text of one character makes substring throw.
        SpannableString spanableInfo = null;
        // 如果text不为空
        if (!TextUtils.isEmpty(sb)) {
            // 去掉评论列表中最后一行的多挂的一个顿号
            String text = sb.substring(0, sb.length() - 2);
            // text drops the last two characters, and the last end is cut by one so that the final
            // span ends exactly at text's end. Example: with endStr ", " and "Tom", "Ann", sb is
            // "Tom, Ann, " with starts 0 and 5 and ends 4 and 9; text is "Tom, Ann", and the spans
            // become 0 to 4 and 5 to 8.
            spanableInfo = new SpannableString(text);
            // 去掉评论列表中最后一行的回复符号
            end[j - 1] = end[j - 1] - 1;
            // 配置点赞文字超链接
            for (int i = 0; i <= list.size() - 1; i++) {
                Map<String, String> map = list.get(i);
                // Every span gets SpanNumber as its type; its map pairs this entry's SPANNABLE_URL
                // with its content.
                ReplySpan span = new ReplySpan(getURLMap(map.get(SPANNABLE_URL), map.get(SPANNABLE_CONTENT)),
                        SpanNumber, callBack, mContext);
                spanableInfo.setSpan(span, start[i], end[i],
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spanableInfo;

    }

    /**
     * 专门为点赞用户制定的SpannableString创建方法
     *
     * @param mContext
     * @param laudList
     * @param endStr
     * @param callBack
     * @return
     */
    public static SpannableString getPraiseSpannableString(Context mContext, ArrayList<Map<String, String>> laudList,
                                                           String endStr, ReplySpanCallBack callBack) {
        // Same joining, trimming and offsets as getSpannableString, except that every span carries
        // TYPE_LAUD.
        StringBuffer sb = new StringBuffer();
        int[] start = new int[laudList.size()];
        int[] end = new int[laudList.size()];
        int j = 0;
        for (Map<String, String> map : laudList) {
            start[j] = sb.length();
            // 编辑需要显示的文本内容
            sb.append(map.get(SPANNABLE_CONTENT));
            sb.append(endStr);
            // 记录该段文字的结束位置
            end[j] = sb.length() - 1;
            j++;
        }
        SpannableString spanableInfo = null;
        // 如果text不为空
        if (!TextUtils.isEmpty(sb)) {
            // 去掉评论列表中最后一行的多挂的一个顿号
            String text = sb.substring(0, sb.length() - 2);
            // 去掉评论列表中最后一行的回复符号
            end[j - 1] = end[j - 1] - 1;
            spanableInfo = new SpannableString(text);
            // 配置点赞文字超链接
            for (int i = 0; i < laudList.size(); i++) {
                Map<String, String> laudCache = laudList.get(i);
                ReplySpan span = new ReplySpan(
                        getURLMap(laudCache.get(SPANNABLE_URL), laudCache.get(SPANNABLE_CONTENT)), TYPE_LAUD, callBack,
                        mContext);
                spanableInfo.setSpan(span, start[i], end[i],
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spanableInfo;
    }

    /**
     * 点击评论控制器中评论文本连接SpannableString的封装
     *
     * @param map
     * @param callBack
     * @param mContext
     * @return
     */
    public static SpannableString getCommentSpannableString(Map<String, Object> map,
                                                            ReplySpanCallBack callBack, Context mContext, String endStr) {
        StringBuffer sb = new StringBuffer();
        ReplySpan repspan = null;

        // Values are cast to String, so any other type throws ClassCastException; a null name
        // throws at name.length() below.
        String name = (String) map.get(COMMENT_NAME);
        String replyname = (String) map.get(COMMENT_REPLYNAME);
        String commenttext = (String) map.get(COMMENT_TEXT);
        String spanableid = (String) map.get(SPANNABLE_URL);
        String spanableid2 = (String) map.get(SPANNABLE_URL_2);

        sb.append(name);
        // 如果 replyname不为空，说明是回复评论,不为空则是回复状态
        if (TextUtils.isEmpty(replyname)) {
            // Without a reply name, the text is the name, a full-width colon and the comment; a
            // null part appends as "null".
            sb.append("：");
            sb.append(commenttext);
        } else {
            sb.append(endStr);
            sb.append(replyname);
            sb.append("：");
            sb.append(commenttext);
            repspan = new ReplySpan(getURLMap(spanableid2, replyname), TYPE_REPLYNAME, callBack, mContext);
        }
        SpannableString spanableInfo = new SpannableString(sb);
        // 作者姓名span制作
        int end = sb.indexOf(name) + name.length();
        ReplySpan span_name = new ReplySpan(getURLMap(spanableid, name), TYPE_NAME, callBack, mContext);
        spanableInfo.setSpan(span_name, sb.indexOf(name), end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 回复评论者span制作
        if (repspan != null) {
            // Searching from the author's end finds the second name even when the two are equal.
            // Example: name "Ann", endStr " to ", replyname "Ann" gives "Ann to Ann：hi", and the
            // reply span covers 7 to 10.
            int replyNameStart = sb.indexOf(replyname, end);
            ReplySpan span_replyname = new ReplySpan(getURLMap(spanableid2, replyname), TYPE_REPLYNAME, callBack,
                    mContext);
            spanableInfo.setSpan(span_replyname, replyNameStart,
                    replyNameStart + replyname.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanableInfo;
    }

    /**
     * 这里的回调每次都是调用的接口的实现类
     */
    public interface ReplySpanCallBack {
        /**
         * spanableInfo is the one-entry URL-to-text map, type is a TYPE_ constant or the caller's
         * SpanNumber, and widget is the clicked view.
         */
        void onSpanClick(Map<String, String> spanableInfo, int type, View widget);
    }

}
