/*
 * Parses the data of the notices call into a list of items. Each item keeps its id, title and html
 * info as given.
 */
package com.talvinix.vvsdk.net.response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告列表
 */
public class Notice {

    /**
     * Filled by parse in array order; an empty notices array leaves it empty.
     */
    public List<NoticeItem> list = new ArrayList<>();

    /**
     * @param data notices接口的data: {"notices":[{"notice_id","title","info"}]}
     * @throws IllegalArgumentException 数据不是公告列表
     */
    public static Notice parse(String data) {
        Notice notice = new Notice();
        try {
            // A missing notices array or a non-object element throws JSONException, rethrown as
            // IllegalArgumentException; missing item fields read as "".
            JSONArray array = new JSONObject(data).getJSONArray("notices");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                notice.list.add(new NoticeItem(item.optString("notice_id"), item.optString("title"), item.optString("info")));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException("notices: " + e.getMessage(), e);
        }
        return notice;
    }

    public static class NoticeItem {
        private final String noticeId;
        private final String title;
        private final String info;

        NoticeItem(String noticeId, String title, String info) {
            this.noticeId = noticeId;
            this.title = title;
            this.info = info;
        }

        public String getNoticeId() {
            return noticeId;
        }

        public String getTitle() {
            return title;
        }

        /**
         * 公告内容(html)
         */
        public String getInfo() {
            return info;
        }
    }
}
