/*
 * Eager singleton whose methods each map an SDK moment to a fixed event name and a
 * string-to-string map, then hand both to ApiService's report. Only pay and role submission carry
 * details; the others send an empty map.
 */
package com.talvinix.vvsdk.core;

import com.talvinix.vvsdk.net.ApiService;
import com.talvinix.vvsdk.open.UserExtraData;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports SDK events, with what each call is given, to the account server (fire and forget).
 */
public class StatsReporter {
    private static final StatsReporter instance = new StatsReporter();

    private StatsReporter() {
    }

    public static StatsReporter getInstance() {
        return instance;
    }

    public void startTracking() {
        report("init", new HashMap<String, String>());
    }

    public void onLoginStart() {
        report("login_start", new HashMap<String, String>());
    }

    public void onLogout() {
        report("logout", new HashMap<String, String>());
    }

    // payInfoEmpty: the game passed no usable order, so no pay screen opened
    public void onPay(boolean payInfoEmpty) {
        Map<String, String> params = new HashMap<String, String>();
        // The flag goes as the text true or false.
        params.put("pay_info_empty", String.valueOf(payInfoEmpty));
        report("pay", params);
    }

    public void onRoleSubmit(UserExtraData data) {
        Map<String, String> params = new HashMap<String, String>();
        // data must not be null; its int type goes as digits, e.g. 3 gives "3".
        params.put("data_type", String.valueOf(data.getDataType()));
        // String.valueOf turns a null field into the text "null" rather than leaving the key out,
        // so an unset server is reported as server_id=null.
        params.put("server_id", String.valueOf(data.getServerID()));
        params.put("server_name", String.valueOf(data.getServerName()));
        params.put("role_id", String.valueOf(data.getRoleID()));
        params.put("role_name", String.valueOf(data.getRoleName()));
        params.put("role_level", String.valueOf(data.getRoleLevel()));
        report("role_submit", params);
    }

    public void onExitStart() {
        report("exit_start", new HashMap<String, String>());
    }

    public void onExitConfirm() {
        report("exit_confirm", new HashMap<String, String>());
    }

    public void onUserCenterOpened() {
        report("user_center", new HashMap<String, String>());
    }

    public void onPermissionsResult() {
        report("permissions_result", new HashMap<String, String>());
    }

    /**
     * Every public method goes through here, so this is the one place that decides where events
     * are sent.
     */
    private void report(String event, Map<String, String> params) {
        ApiService.getInstance().report(event, params);
    }
}
