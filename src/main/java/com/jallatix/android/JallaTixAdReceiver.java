package com.jallatix.android;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * When a package is installed and JallaTixAdModuleHelper.getJSON returns a record for it, this
 * sends event 2. It also launches the app and sends event 3 when the stored and configured iso are
 * both 1.
 */
public class JallaTixAdReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!Intent.ACTION_PACKAGE_ADDED.equalsIgnoreCase(action)) {
            return;
        }
        Uri mUri = intent.getData();
        // For package broadcasts, the scheme-specific part of the data URI is the package name.
        String mPackage = mUri.getSchemeSpecificPart();
        
        JSONObject appData = JallaTixAdModuleHelper.getJSON(mPackage, true);
        if(null == appData){
        	return;
        }
        
        try {
			String adgroupid = appData.getString("adgroupid");
			String adid = appData.getString("adid");
			String token = appData.getString("token");
			String pid = appData.getString("pid");
			String iso = appData.getString("iso");
			// If iso is not a number, the exception is thrown here, before any tracking action is
			// pushed.
			int _iso = Integer.parseInt(iso);
			int configureISO = (Integer) JallaTixConfigureModule.getInstance()
					.getConfigureData("iso");
			JallaTixAction trackAction = new JallaTixAction();
			trackAction.params.putString("event", "2");
			trackAction.params.putString("adgroupid", adgroupid);
			trackAction.params.putString("adid", adid);
			trackAction.params.putString("token", token);
			trackAction.params.putString("pid", pid);
			JallaTixTrackModule.getInstance().pushJallaTixAction(
					JallaTixCode.Track_CPA_Action, trackAction);

			if (_iso == 1) {
				if (configureISO == 1) {
					Intent mIntent = context.getPackageManager()
							.getLaunchIntentForPackage(mPackage);
					// Event 3 is only sent if startActivity returns. If ActivityNotFoundException
					// is thrown, or the package has no launcher entry, it is skipped.
					if (mIntent == null) {
						return;
					}
					context.startActivity(mIntent);
					
					JallaTixAction trackAction2 = new JallaTixAction();
					trackAction2.params.putString("event", "3");
					trackAction2.params.putString("adgroupid", adgroupid);
					trackAction2.params.putString("adid", adid);
					trackAction2.params.putString("token", token);
					trackAction2.params.putString("pid", pid);
					JallaTixTrackModule.getInstance().pushJallaTixAction(
							JallaTixCode.Track_CPA_Action,
							trackAction2);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
    }
}
