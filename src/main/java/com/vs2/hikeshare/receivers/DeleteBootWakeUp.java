/*
 * On any broadcast it receives, re-creates the daily cleanup alarm through MainAlaramManager, but
 * only while the advanced cleanup preference is enabled.
 */
package com.vs2.hikeshare.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vs2.hikeshare.object.PreferenceData;

public class DeleteBootWakeUp extends BroadcastReceiver {
    public DeleteBootWakeUp() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean isAdvancedCleanupOn = PreferenceData.getBoolPref(PreferenceData.KEY_ADVANCED_CLEAN_ENABLED, context);
        if(isAdvancedCleanupOn)
            MainAlaramManager.setAdvanceAlaram(context);

    }
}
