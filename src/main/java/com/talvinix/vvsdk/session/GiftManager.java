/*
 * Fetches the gift list from the server and keeps the last parsed copy in a static field that the
 * user center reads after each load. Every successful reply is passed on to the optional listener,
 * even when parsing failed and the old list was kept; errors are logged and passed on too.
 */
package com.talvinix.vvsdk.session;

import com.talvinix.vvsdk.net.ApiError;
import com.talvinix.vvsdk.net.ApiService;
import com.talvinix.vvsdk.net.WeiboCallback;
import com.talvinix.vvsdk.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包列表及未读状态
 */
public class GiftManager {

    public static class Gift {
        private String name;
        private String desc;
        private String code;
        private boolean unread;

        public String getName() {
            return name;
        }

        public String getDesc() {
            return desc;
        }

        public String getCode() {
            return code;
        }

        public boolean isUnread() {
            return unread;
        }
    }

    /**
     * This class replaces the list as a whole instead of editing it, so a reader holding the old
     * list still sees it complete. It starts empty, so hasUnreadGift is false before the first
     * load.
     */
    private static volatile List<Gift> gifts = new ArrayList<Gift>();

    /**
     * 从服务器加载礼包列表;listener可为空,成功时收到服务器返回的数据
     */
    public static void loadGifts(final WeiboCallback.Listener listener) {
        ApiService.getInstance().getGifts(new WeiboCallback.Listener() {
            @Override
            public void onSuccess(String response) {
                try {
                    gifts = parse(response);
                } catch (JSONException e) {
                    Logger.e("gifts: " + e.getMessage());
                }
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onError(ApiError apiError) {
                Logger.e("gifts: " + apiError.getMessage());
                if (listener != null) {
                    listener.onError(apiError);
                }
            }
        });
    }

    private static List<Gift> parse(String response) throws JSONException {
        // getJSONArray throws when "gifts" is missing, so such a reply keeps the previous list;
        // inside an item, missing fields become empty strings or false.
        JSONArray array = new JSONObject(response).getJSONArray("gifts");
        List<Gift> list = new ArrayList<Gift>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            Gift gift = new Gift();
            gift.name = item.optString("name");
            gift.desc = item.optString("desc");
            gift.code = item.optString("code");
            gift.unread = item.optBoolean("unread");
            list.add(gift);
        }
        return list;
    }

    public static List<Gift> getGifts() {
        return gifts;
    }

    public static boolean hasUnreadGift() {
        // Example: with three gifts where only the second is unread, the loop returns true at the
        // second; an empty list returns false.
        for (Gift gift : gifts) {
            if (gift.isUnread()) {
                return true;
            }
        }
        return false;
    }
}
