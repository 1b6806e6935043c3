/*
 * Fetches notices, keeps the parsed list for the notice page, and opens that page when any notice
 * has not yet popped up according to the saved popup record.
 */
package com.talvinix.vvsdk.session;

import com.talvinix.vvsdk.antiaddiction.LoginAccountStore;
import com.talvinix.vvsdk.core.AppContext;
import com.talvinix.vvsdk.net.ApiError;
import com.talvinix.vvsdk.net.ApiService;
import com.talvinix.vvsdk.net.WeiboCallback;
import com.talvinix.vvsdk.net.response.Notice;
import com.talvinix.vvsdk.ui.activity.AtyNotice;
import com.talvinix.vvsdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告:从服务器获取,有未弹出过的公告时打开公告页
 */
public class NoticeManager {

    private static volatile List<Notice.NoticeItem> notices = new ArrayList<Notice.NoticeItem>();

    public static void checkNotice() {
        ApiService.getInstance().getNotices(new WeiboCallback.Listener() {
            @Override
            public void onSuccess(String response) {
                try {
                    // If parsing throws, the old list stays and no page opens.
                    notices = Notice.parse(response).list;
                } catch (IllegalArgumentException e) {
                    Logger.e(e.getMessage());
                    return;
                }
                // Stops at the first notice that has not popped up, so one check starts the page
                // at most once, however many notices are new.
                for (Notice.NoticeItem item : notices) {
                    if (!LoginAccountStore.getInstance().isNoticeAlreadyPopup(item.getNoticeId())) {
                        AtyNotice.start(AppContext.getContext());
                        break;
                    }
                }
            }

            @Override
            public void onError(ApiError apiError) {
                Logger.e("notices: " + apiError.getMessage());
            }
        });
    }

    public static List<Notice.NoticeItem> getNotices() {
        return notices;
    }
}
