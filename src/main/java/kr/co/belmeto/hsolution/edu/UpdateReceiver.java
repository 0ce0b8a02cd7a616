/*
 * Reacts to a broadcast whose data URI names a package. When that package is this app, it calls
 * Utils.requestRegIdUpdate if a phone number is stored and the app's version code is above 53; if
 * no phone number is stored, it shows a login-request notification instead. Exceptions, including
 * one from a missing data URI, are caught and only printed.
 */
package kr.co.belmeto.hsolution.edu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.utils.LogMgr;

import kr.co.belmeto.hsolution.edu.data.model.EduPreference;
import kr.co.belmeto.hsolution.edu.utils.Utils;

public class UpdateReceiver extends BroadcastReceiver {
    private String TAG = "UpdateReceiver";
    private EduPreference mPref = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        LogMgr.d(TAG, "UpdateReceiver");
        mPref = new EduPreference(context);
        if (intent != null) {
            try {
                Uri u = intent.getData();
                // For a package URI of the form package:<name>, the scheme-specific part is the
                // package name.
                String pkg = u.getSchemeSpecificPart();
                String action = intent.getAction();
                if (context.getPackageName().equals(pkg)) {
                    String phone = mPref.getUserPhone();
                    if (!phone.isEmpty()) {
                        LogMgr.i(TAG, "UpdateReceiver >> FCM register");
                        if (Utils.getCurrentAppVersionCode(context) > 53) {
                            Utils.requestRegIdUpdate(context, null);
                        }
                    } else {
                        Utils.notificationLoginRequestAlert(context);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
