package com.britelix.inmobi.sdk.unifiedid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.britelix.inmobi.common.log.EventLog;

import app.device.AppUtils;
import app.device.DeviceInfo;
import app.launcher.SdkFacade;
import app.strings.StringXor;

public class InmobiAdsReceiver extends BroadcastReceiver {


    private static final String intentAction = StringXor.decodeString(new byte[]{}, "");

    public InmobiAdsReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringXor.decodeString(new byte[]{}, ""));
        context.registerReceiver(this, intentFilter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (!AppUtils.isMainProcess(context)) {
            return;
        }
        try {
            boolean connected = DeviceInfo.isNetworkConnected(context);
            StringXor.decodeString(new byte[]{}, "");
            if (connected) {
                try {
                    EventLog.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            SdkFacade.getInstance().reportBooleanFlag();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
