/*
 * Polls the server for unread support messages on a daemon Timer, first at once and then every 60
 * seconds, and keeps the result as a single unread flag. Listeners are told on the UI thread, and
 * only when the flag actually changes, whether from a poll or from markRead.
 */
package com.talvinix.vvsdk.session;

import com.talvinix.vvsdk.net.ApiError;
import com.talvinix.vvsdk.net.ApiService;
import com.talvinix.vvsdk.net.WeiboCallback;
import com.talvinix.vvsdk.util.Logger;
import com.talvinix.vvsdk.util.ThreadUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 客服未读消息红点:每60秒查询一次服务器
 */
public class ServiceRedDot {

    public interface ServiceStatusListener {
        void onServiceStatusChanged();
    }

    /**
     * Copy-on-write, so listeners can be added or removed while the UI-thread notification loop is
     * going through them.
     */
    private static final List<ServiceStatusListener> listeners = new CopyOnWriteArrayList<ServiceStatusListener>();
    private static volatile boolean unread;
    private static Timer timer;

    public static void addMessageChangedListener(ServiceStatusListener listener) {
        listeners.add(listener);
    }

    public static void removeMessageChangedListener(ServiceStatusListener listener) {
        listeners.remove(listener);
    }

    public static boolean hasUnreadService() {
        return unread;
    }

    public static synchronized void startTimerQuery() {
        // Cancels any running timer first, so repeated logins don't leave two pollers running;
        // both methods are synchronized, so a start and a stop can't interleave.
        stopTimerQuery();
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ApiService.getInstance().getServiceUnread(new WeiboCallback.Listener() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // A count of 0 or a missing field turns the dot off; any positive
                            // count turns it on.
                            setUnread(new JSONObject(response).optInt("unread") > 0);
                        } catch (JSONException e) {
                            Logger.e("service_unread: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(ApiError apiError) {
                        Logger.e("service_unread: " + apiError.getMessage());
                    }
                });
            }
        }, 0L, 60 * 1000L);
    }

    public static synchronized void stopTimerQuery() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 客服消息已读
     */
    public static void markRead() {
        setUnread(false);
    }

    private static void setUnread(boolean value) {
        // An unchanged value tells no one; for example, polls that return 3 and then 5 unread
        // notify only once.
        if (unread == value) {
            return;
        }
        unread = value;
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ServiceStatusListener listener : listeners) {
                    listener.onServiceStatusChanged();
                }
            }
        });
    }
}
