/*
 * Reuses SecondaryChannelFragment's page display and only overrides how the page data is
 * requested. The organisation code from the arguments is sent with the page request and passed on
 * to parsePage.
 */
package com.bravano.vvportal.training;

import android.os.Bundle;

import com.bravano.vvportal.BaseApplication;
import com.bravano.vvportal.fragment.SecondaryChannelFragment;

import java.util.Map;

import app.log.AppLogger;
import app.parse.ApiCallback;
import network.UserApi;

/**
 * An organisation's home page: the channels of the organisation's page, shown like a secondary
 * channel page under the organisation's title.
 */
public class OrgMainPageFragment extends SecondaryChannelFragment {

    private int orgCode;
    private int backTag;

    /**
     * Arguments are stored under short numeric keys. onCreate reads the organisation code and the
     * back tag from "7" and "8", and "1" holds the creation time in milliseconds.
     */
    public static OrgMainPageFragment newInstance(int orgCode, int pageCode, String title, int backTag) {
        Bundle args = new Bundle();
        args.putLong("1", System.currentTimeMillis());
        args.putInt("2", pageCode);
        args.putString("6", title);
        args.putInt("7", orgCode);
        args.putInt("8", backTag);
        OrgMainPageFragment fragment = new OrgMainPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            orgCode = args.getInt("7");
            backTag = args.getInt("8");
        }
    }

    @Override
    protected void loadPage() {
        try {
            // volleyTag, channelCode and channelType come from the superclass. The reply is parsed
            // on the application's executor, off the main thread, and a failed request is only
            // logged, leaving the page as it was.
            UserApi.requestPageData(volleyTag, String.valueOf(channelCode), channelType, new ApiCallback() {
                @Override
                public void onSuccess(String result, Map<String, String> headers) {
                    BaseApplication.instance.executor.execute(() -> parsePage(result, -2, channelCode, channelType, orgCode));
                }

                @Override
                public void onError(Throwable e) {
                    AppLogger.logException(e);
                }
            }, orgCode, "");
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }
}
