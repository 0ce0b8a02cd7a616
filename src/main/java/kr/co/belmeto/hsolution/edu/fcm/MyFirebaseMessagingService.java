/*
 * Receives Firebase Cloud Messaging callbacks for the app. When Firebase issues a new token, the
 * service reports it to the server through Utils, but only once a user phone number is stored in
 * ConfigMgr. For an incoming message, the data map is wrapped in GCMContents and handed to
 * GCMFunctionInterface, whose load() acts on it. The notification part of a message is only
 * logged.
 */
package kr.co.belmeto.hsolution.edu.fcm;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.utils.LogMgr;

import kr.co.belmeto.hsolution.edu.gcm.GCMContents;
import kr.co.belmeto.hsolution.edu.gcm.GCMFunctionInterface;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;
import kr.co.belmeto.hsolution.edu.utils.Utils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private String TAG = "MyFirebaseMessagingService";
    /**
     * Set to the service itself on each received message and passed to GCMFunctionInterface as its
     * context.
     */
    private Context mContext;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        LogMgr.i(TAG, "[FCM] onNewToken() : " + s);

        String userPhone = ConfigMgr.getUserPhone();
        // With no stored phone number the new token is only logged and no update request is sent.
        if (!userPhone.isEmpty()) {
            String token = s;
            Utils.requestRegIdUpdate(this, token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        mContext = this;

        LogMgr.e(TAG, "[FCM] onMessageReceived");
        // An empty data map starts no app logic, so a message that carries only a notification
        // part is logged and nothing more.
        if (remoteMessage.getData().size() > 0) {
            LogMgr.i(TAG, "[FCM] payload : " + remoteMessage.getData());

            GCMContents fcmContents = new GCMContents(remoteMessage.getData());
            new GCMFunctionInterface(mContext, fcmContents).load();
        }

        if (remoteMessage.getNotification() != null) {
            LogMgr.i(TAG, "[FCM] noti body : " + remoteMessage.getNotification().getBody());
        }
    }
}
