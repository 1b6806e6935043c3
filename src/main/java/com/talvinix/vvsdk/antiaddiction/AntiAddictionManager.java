/*
 * Counts a minor's daily play time in one-minute steps and shows a tip popup at 180 minutes and
 * again at 300 minutes. startMonitor schedules a Timer task that runs once a minute. Each run
 * checks that the session is still the one it started with and reads today's row through
 * loadTodayRecord. It then resets the count after a five-hour gap, adds one minute with a replace
 * statement, and flags and shows each tip once. The task and loadTodayRecord share the helper
 * passed to the constructor, and the task stops itself by closing that helper and cancelling its
 * timer.
 */
package com.talvinix.vvsdk.antiaddiction;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.talvinix.vvsdk.session.AccountManager;
import com.talvinix.vvsdk.util.ThreadUtil;
import com.talvinix.vvsdk.util.DebugLog;
import com.talvinix.vvsdk.ui.dialog.AntiAddictionTipPopup;

import java.util.Timer;
import java.util.TimerTask;

public class AntiAddictionManager {
    /**
     * Used by both loadTodayRecord and the timer task; cancelTask closes it.
     */
    private SQLiteOpenHelper dbHelper;


    public AntiAddictionManager(SQLiteOpenHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    /**
     * Reads the row for today's local date and the current account's user id. When no row exists,
     * the record keeps its defaults: a null playTime, zero flags and a lastRecordDatetime of 0,
     * which the task treats as never recorded. The primary key allows at most one row, so the loop
     * sets the fields at most once.
     */
    private AntiAddictionRecord loadTodayRecord() {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery("select * from antiAddiction where antiDate=date('now','localtime') and userId=?", new String[]{
            AccountManager.getCurrentAccount().getUserId()
        });
        AntiAddictionRecord antiAddiction = new AntiAddictionRecord();
        while (cursor.moveToNext()) {
            antiAddiction.setAntiDate(cursor.getString(cursor.getColumnIndex("antiDate")));
            antiAddiction.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
            antiAddiction.setPlayTime(cursor.getInt(cursor.getColumnIndex("playTime")));
            antiAddiction.setIsAlready3HToast(cursor.getInt(cursor.getColumnIndex("isAlready3HToast")));
            antiAddiction.setIsAlready5HToast(cursor.getInt(cursor.getColumnIndex("isAlready5HToast")));
            antiAddiction.setLastRecordDatetime(cursor.getLong(cursor.getColumnIndex("lastRecordDatetime")));
        }
        cursor.close();

        DebugLog.warn("AntiAddition: " + antiAddiction.toString());
        return antiAddiction;
    }

    public void startMonitor() {
        Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            // Captured once when the task is built. Later runs compare these with the live account
            // to detect a switch to another user, or a fresh login by the same user.
            private String userId = AccountManager.getCurrentAccount().getUserId();
            private long loginTimestamp = AccountManager.getCurrentAccount().getLastLoginTime();
            // Minutes added per run. The task runs once a minute, so playTime counts minutes.
            private final int count = 1;

            // Closes the shared helper, then cancels both this task and the whole timer. It is
            // called on every stop condition and on any exception.
            private void cancelTask() {
                dbHelper.close();

                cancel();
                timer.cancel();
            }


            @Override
            public void run() {
                try {
                    DebugLog.debug("定时器执行! userId:" + userId);

                    // 如果没有登录或者当前userId为空,则cancel任务
                    if (!AccountManager.isLoggedIn() || TextUtils.isEmpty(userId)) {

                        cancelTask();
                        return;
                    }

                    // 如果已成年账号,则cancel任务
                    if (AccountManager.isAdult()) {

                        DebugLog.warn("userId:" + userId + "已经成年,不需要防沉迷提醒!");
                        cancelTask();
                        return;
                    }

                    // 如果正在运行的task的userId 与 当前登录的userId不一致,则cancel任务
                    String curUserId = AccountManager.getCurrentAccount().getUserId();
                    if (!userId.equalsIgnoreCase(curUserId)) {

                        DebugLog.warn("当前userId已经是" + curUserId + ", 取消userId-" + userId + "的定时任务!");
                        cancelTask();
                        return;
                    }

                    // Same user but a different login time means a newer login has its own task.
                    // This older task stops, so two tasks do not each add a minute.
                    if (loginTimestamp != AccountManager.getCurrentAccount().getLastLoginTime()) {
                        DebugLog.warn("该task的userId:" + userId + " 登录时间不一致,说明切换了同个账号,这是旧的task");
                        cancelTask();
                        return;
                    }

                    // The writes below use this handle, while loadTodayRecord gets its own handle
                    // from the same helper.
                    SQLiteDatabase db = dbHelper.getReadableDatabase();
                    AntiAddictionRecord todayRecord = loadTodayRecord();

                    // 1.如果今天的防沉迷提醒都已执行完毕，则取消定时任务
                    if (todayRecord.getIsAlready3HToast() == 1 && todayRecord.getIsAlready5HToast() == 1) {
                        DebugLog.debug("今天userId:" + userId + "的所有防沉迷提示都已提醒,结束task");
                        cancelTask();
                        return;
                    }

                    // 5小时没有再计数,话则清空已有记录
                    long curTime = System.currentTimeMillis();
                    DebugLog.info("curTime:" + curTime + " recordTime:" + todayRecord.getLastRecordDatetime() + " 相差:" + (curTime - todayRecord.getLastRecordDatetime()));
                    // A gap of at least 18,000,000 ms (5 h) since the last write resets the count
                    // to 0 before this minute is added. For example, a last write at 10:00 and a
                    // run at 15:00 leave playTime at 1 after this run. A time of 0 means no row
                    // was loaded, so the reset is skipped.
                    if (todayRecord.getLastRecordDatetime() != 0L && curTime - todayRecord.getLastRecordDatetime() >= 5 * 1000 * 60 * 60) {
                        DebugLog.info("超过5小时,清空已累计的时间!");
                        db.execSQL("update antiAddiction set playTime = 0 where antiDate=date('now','localtime') and userId=?", new String[]{userId});
                    }

                    // 2. 如果还未到提醒阈值,则原子性自增1分钟
                    db.execSQL("replace into antiAddiction (antiDate,userId,playTime, lastRecordDatetime,isAlready3HToast,isAlready5HToast) " +
                        "values(date('now','localtime'), ?, ifnull((select playTime from antiAddiction where antiDate=date('now','localtime') and userId=?),0) + " + count + ", " +
                        "strftime('%s','now') * 1000," +
                        // isAlready3HToast
                        "(select isAlready3HToast  from antiAddiction where antiDate=date('now','localtime') and userId=?)," +
                        // isAlready5HToast
                        "(select isAlready5HToast  from antiAddiction where antiDate=date('now','localtime') and userId=?)" +
                        ");", new String[]{userId, userId, userId, userId});

                    // Reloaded so the threshold checks see the count that was just written.
                    todayRecord = loadTodayRecord();

                    // 3.判断是否需要提醒3小时
                    if (todayRecord.getIsAlready3HToast() != 1 && todayRecord.getPlayTime() >= 3 * 60) {
                        // 提醒3小时
                        ThreadUtil.execute(new Runnable() {
                            @Override
                            public void run() {
                                new AntiAddictionTipPopup().showTip(0);
                            }
                        });
                        db.execSQL("update antiAddiction set isAlready3HToast = 1 where antiDate=date('now','localtime') and userId=?;", new String[]{userId});
                    }

                    // 4. 判断是否需要提醒5小时
                    if (todayRecord.getIsAlready5HToast() != 1 && todayRecord.getPlayTime() >= 5 * 60) {
                        // 提醒5小时
                        ThreadUtil.execute(new Runnable() {
                            @Override
                            public void run() {
                                new AntiAddictionTipPopup().showTip(1);
                            }
                        });
                        db.execSQL("update antiAddiction set isAlready5HToast = 1 where antiDate=date('now','localtime') and userId=?;", new String[]{userId});

                        cancelTask();
                    }


                } catch (Exception e) {
                    // Any failure, such as a database error, stops monitoring for this session.
                    e.printStackTrace();
                    cancelTask();
                }
            }
        };

        // The first run comes 60 s after scheduling, then one every 60 s. Each startMonitor call
        // creates its own timer, and the session checks in run stop the outdated ones.
        timer.schedule(timerTask, 60 * 1000L, 60 * 1000L);
    }

    /**
     * Holds one table row; fields not found in the cursor keep their Java defaults.
     */
    public class AntiAddictionRecord {
        private String antiDate;
        /**
         * Boxed, so it is null when no row was loaded. The task only unboxes it after the replace
         * statement has created the row.
         */
        private Integer playTime;
        private int isAlready3HToast;
        private int isAlready5HToast;
        private long lastRecordDatetime;
        private String userId;

        public void setAntiDate(String antiDate) {
            this.antiDate = antiDate;
        }

        public Integer getPlayTime() {
            return playTime;
        }

        public void setPlayTime(Integer playTime) {
            this.playTime = playTime;
        }

        public int getIsAlready3HToast() {
            return isAlready3HToast;
        }

        public void setIsAlready3HToast(int isAlready3HToast) {
            this.isAlready3HToast = isAlready3HToast;
        }

        public int getIsAlready5HToast() {
            return isAlready5HToast;
        }

        public void setIsAlready5HToast(int isAlready5HToast) {
            this.isAlready5HToast = isAlready5HToast;
        }

        public long getLastRecordDatetime() {
            return lastRecordDatetime;
        }

        public void setLastRecordDatetime(long lastRecordDatetime) {
            this.lastRecordDatetime = lastRecordDatetime;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        @Override
        public String toString() {
            return "AntiAddition{" +
                "antiDate='" + antiDate + '\'' +
                ", playTime=" + playTime +
                ", isAlready3HToast=" + isAlready3HToast +
                ", isAlready5HToast=" + isAlready5HToast +
                ", lastRecordDatetime=" + lastRecordDatetime +
                ", userId='" + userId + '\'' +
                '}';
        }
    }
}
