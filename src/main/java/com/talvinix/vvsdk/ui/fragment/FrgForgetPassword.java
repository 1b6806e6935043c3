/*
 * Password recovery goes through customer service: the screen lists the channel's support email
 * (opens a mail app) and the service page from the config (opens the in-app browser). Entries
 * without a value are left out.
 */
package com.talvinix.vvsdk.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talvinix.vvsdk.session.ConfigManager;
import com.talvinix.vvsdk.ui.activity.AtyLoginRegister;
import com.talvinix.vvsdk.ui.activity.AtyMLH5;
import com.talvinix.vvsdk.ui.adapter.ServiceListAdapter;
import com.talvinix.vvsdk.util.ItemPair;
import com.talvinix.vvsdk.util.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 忘记密码页: 联系客服找回
 */

public class FrgForgetPassword extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(ResUtil.getLayoutId(getActivity(), "ml_frg_forget_password"), container, false);
        view.findViewById(ResUtil.getId("tv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AtyLoginRegister) getActivity()).getNavigator().onBack();
            }
        });
        ListView serviceList = view.findViewById(ResUtil.getId("lv_service"));
        // With neither a support email nor a service URL the list has no entries and the
        // tv_serviceEmpty view is shown instead.
        serviceList.setEmptyView(view.findViewById(ResUtil.getId("tv_serviceEmpty")));
        serviceList.setAdapter(new ServiceListAdapter(buildServiceEntries()));
        return view;
    }

    /**
     * Builds the rows as label and click-action pairs in a fixed order, support email first and
     * then the service page. Each entry is added only when its value is non-empty, so the result
     * has zero, one or two entries.
     */
    private List<ItemPair<String, View.OnClickListener>> buildServiceEntries() {
        List<ItemPair<String, View.OnClickListener>> entries = new ArrayList<>();
        // Declared final so the click listener below can capture it.
        final String email = ConfigManager.getInstance().getSdkConfig().getSupportEmail();
        if (!TextUtils.isEmpty(email)) {
            entries.add(new ItemPair<String, View.OnClickListener>(ResUtil.getFormattedString("ml_format_support_email", email), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_SENDTO with a mailto: URI targets apps that handle email.
                    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
                }
            }));
        }
        // Read through a static ConfigManager call, unlike the email, which comes from the SDK
        // config instance.
        final String serviceUrl = ConfigManager.getServiceUrl();
        if (!TextUtils.isEmpty(serviceUrl)) {
            entries.add(new ItemPair<String, View.OnClickListener>(ResUtil.getString("ml_service_page"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the service page in AtyMLH5 with first argument 1 and the URL;
                    // FrgLogin passes 0 and null for the protocol page.
                    AtyMLH5.launch(getActivity(), 1, serviceUrl);
                }
            }));
        }
        return entries;
    }
}
