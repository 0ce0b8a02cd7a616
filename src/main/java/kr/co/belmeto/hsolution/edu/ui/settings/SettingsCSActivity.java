/*
 * Shows one screen for reaching customer support in two modes, email and phone, switched by two
 * tab buttons and first chosen by the "mode" extra. Email mode opens a mail chooser whose body is
 * prefilled with device and app details. Phone mode fetches the support number from the server,
 * caches it in ConfigMgr and opens the dialer with it. requestCenterPhone runs the HTTP call on an
 * HttpThread and reports one of three outcomes to mHandler, which runs on the main looper, sets
 * the number and calls updateContentView to redraw the text. mViewState is shared by onCreate and
 * onClick and decides what the send row does.
 */
package kr.co.belmeto.hsolution.edu.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.JsonUtil;
import com.utils.LogMgr;

import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import kr.co.belmeto.hsolution.edu.BaseActivity;
import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.data.model.EduSchoolInfo;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.server.http.HttpThread;
import kr.co.belmeto.hsolution.edu.server.http.IHttpCallback;
import kr.co.belmeto.hsolution.edu.ui.HeaderView;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;
import kr.co.belmeto.hsolution.edu.utils.Utils;

/**
 * 고객센터 & 이메일
 * 
 */
public class SettingsCSActivity extends BaseActivity implements View.OnClickListener{
    private String TAG = "SettingsCSActivity";
    
    private Context mContext = null;

    private TextView mInfoText, mSendText;
    private Button mCallTab;
    private Button mEmailTab;
    
    private static int MODE_EMAIL = 0;
    private static int MODE_CENTER = 1;
    /**
     * Holds MODE_EMAIL or MODE_CENTER; onClick reads it to choose between dialing and emailing, so
     * each tab handler must set it before the send row is tapped.
     */
    private int mViewState = 0;
    
    /**
     * Only tel is used here. It is null until a request finishes, is written by the HTTP callback,
     * and is read on the main thread after mHandler receives the message.
     */
    private EduSchoolInfo mCustomerCenter = new EduSchoolInfo();
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_customer_center);
        
        mContext = this;
        
        Bundle extra = getIntent().getExtras();
        // A missing "mode" value falls back to MODE_EMAIL, and any value other than MODE_EMAIL is
        // treated as phone mode below.
        mViewState = extra.getInt("mode", MODE_EMAIL);
        
        HeaderView headView = (HeaderView)findViewById(R.id.header);
        if(mViewState == MODE_EMAIL) {
            headView.setHeaderView(false, getString(R.string.settings_email));
        } else {
            headView.setHeaderView(false, getString(R.string.settings_custom_center));
        }
        
        mCallTab = (Button)findViewById(R.id.call_tab);
        mCallTab.setOnClickListener(this);
        mEmailTab = (Button)findViewById(R.id.email_tab);
        mEmailTab.setOnClickListener(this);
        mInfoText = (TextView)findViewById(R.id.customer_center_info_text);
        mSendText = (TextView)findViewById(R.id.send_text);
        mSendText.setOnClickListener(this);
        findViewById(R.id.send_layout).setOnClickListener(this);
        
        // Email mode fills the text right away, while phone mode leaves the info text as it is
        // until the request finishes and updateContentView fills it.
        if(mViewState == MODE_EMAIL) {
            mCallTab.setSelected(false);
            mEmailTab.setSelected(true);
            
            mInfoText.setText(R.string.settings_cs_email_text);
            mSendText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_info_mail, 0, 0, 0);
            mSendText.setText(R.string.settings_cs_send_email);
        } else {
            mCallTab.setSelected(true);
            mEmailTab.setSelected(false);
            
            requestCenterPhone();
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.call_tab :
                // Setting the mode first makes a later tap on the send row dial instead of
                // emailing.
                mViewState = MODE_CENTER;
                mCallTab.setSelected(true);
                mEmailTab.setSelected(false);
                
                // Shows the base call text with characters 19 to 40 highlighted; once a number
                // arrives, updateContentView replaces this with the longer text that includes the
                // number.
                SpannableString call_text = new SpannableString(getString(R.string.settings_cs_call_text));
                call_text.setSpan(new ForegroundColorSpan(0xffcc0000), 19, 40,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mInfoText.setText(call_text);
                
                mSendText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_info_phone, 0, 0, 0);
                mSendText.setText(R.string.settings_cs_send_call);
                // Only a null tel triggers a new request, so a number loaded earlier or taken from
                // ConfigMgr is reused.
                if(mCustomerCenter.tel == null) {
                    requestCenterPhone();
                }
                break;
            case R.id.email_tab :
                mViewState = MODE_EMAIL;
                mCallTab.setSelected(false);
                mEmailTab.setSelected(true);
                
                mInfoText.setText(R.string.settings_cs_email_text);

                mSendText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_info_mail, 0, 0, 0);
                mSendText.setText(R.string.settings_cs_send_email);
                break;
            // The row and its text share one handler, so a tap on either does the same thing.
            case R.id.send_layout :
            case R.id.send_text :
                if(mViewState == MODE_CENTER) {
                    // ACTION_DIAL only fills in the dialer; the user still places the call.
                    Uri call_uri = Uri.parse("tel:" + mCustomerCenter.tel);
                    startActivity(new Intent(Intent.ACTION_DIAL, call_uri));
                } else {
                    // Prefill the mail body with device and app details
                    Uri email_uri = Uri.parse("mailto:help@mail.example?body="+ Uri.encode("Android : "+ Build.VERSION.RELEASE + ", \nAndroid SDK ver : " + Build.VERSION.SDK_INT + ", \nModel name : " +Build.MODEL + ", \nApp Name : "+ getString(R.string.app_name)+", \nApp version : "+Utils.getCurrentAppVersionName(mContext)
                            +", \n---------------------\n[" + getString(R.string.settings_cs_send_email_hint)+ "]\n"+ getString(R.string.settings_cs_send_email_hint2, ConfigMgr.getUserPhone())+ " \n"));
                    // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mail.
                    startActivity(Intent.createChooser(new Intent(Intent.ACTION_SENDTO, email_uri), getString(R.string.settings_cs_send_email_chooser)));
                }
                break;
        }
    }
    
    /**
     * Outcomes the HTTP callback reports to mHandler: a number was read, the server answered with
     * a false result, or the request or parsing failed.
     */
    private static final int CMD_GET_CENTERINFO = 0;
    private static final int CMD_GET_CENTERINFO_FAIL = 1;
    private static final int CMD_GET_CENTERINFO_ERROR = 2;
    
    /**
     * Shows a progress dialog, then POSTs an empty Bundle to the customer center endpoint on an
     * HttpThread, which does nothing until start is called. The callback hides the dialog and
     * sorts the reply. Status 200 with a true result stores tel and sends CMD_GET_CENTERINFO, and
     * status 200 with a false result sends CMD_GET_CENTERINFO_FAIL. Any other status or any
     * exception sends CMD_GET_CENTERINFO_ERROR. For example, a 500 reply leads to the error toast
     * and the cached number.
     */
    private void requestCenterPhone() {
        showProgressDialog(getString(R.string.loading));
        
        Bundle b = new Bundle();
        HttpThread thread = new HttpThread(mContext, HttpResource.MOBILE_SETTING_CUSTOMERCENTER_INFO,
                b, HttpResource.HttpMethods.POST, new IHttpCallback() {
                    @Override
                    public void onResponse(int statusCode, String message) {
                        hideProgressDialog();
                        
                        try {
                            // Message.obtain takes a message from the shared pool instead of
                            // allocating a new one.
                            Message msg = Message.obtain();

                            if(statusCode == HttpsURLConnection.HTTP_OK) {
                                LogMgr.e(message);
                                JsonUtil json = new JsonUtil(message);
                                if(json.getResult()) {
                                    // The number is stored before the message is sent, so the
                                    // handler already sees it when it runs.
                                    mCustomerCenter.tel = json.get("tel");
                                    
                                    msg.what = CMD_GET_CENTERINFO;
                                    mHandler.sendMessage(msg);
                                } else {
                                    msg.what = CMD_GET_CENTERINFO_FAIL;
                                    mHandler.sendMessage(msg);
                                }
                            } else {
                                msg.what = CMD_GET_CENTERINFO_ERROR;
                                mHandler.sendMessage(msg);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Message msg = Message.obtain();
                            msg.what = CMD_GET_CENTERINFO_ERROR;
                            mHandler.sendMessage(msg);
                        }
                    }
                });
        thread.start();
    }
    
    /**
     * Bound to the main looper, so the toasts and view changes run on the UI thread whatever
     * thread the callback ran on. A success saves the fresh number to ConfigMgr. The fail and
     * error cases fall back to whatever ConfigMgr returns, so a number saved by an earlier success
     * is still shown.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CMD_GET_CENTERINFO :
                    ConfigMgr.setCustomerCenterTel(mCustomerCenter.tel);
                    updateContentView();
                    break;
                case CMD_GET_CENTERINFO_FAIL :
                    mCustomerCenter.tel = ConfigMgr.getCustomerCenterTel();
                    Toast.makeText(mContext, getString(R.string.common_server_fail), Toast.LENGTH_SHORT).show();
                    updateContentView();
                    break;
                    
                case CMD_GET_CENTERINFO_ERROR :
                    mCustomerCenter.tel = ConfigMgr.getCustomerCenterTel();
                    Toast.makeText(mContext, getString(R.string.common_server_error), Toast.LENGTH_SHORT).show();
                    updateContentView();
                    break;
            }
        }
    };

    /**
     * Builds the phone-mode text. The number is formatted by PhoneNumberUtils, prefixed with
     * "+82-" when the UI language is not Korean, and inserted into settings_cs_call_text2, which
     * is appended to settings_cs_call_text.
     */
    private void updateContentView() {
        String phoneNumber = PhoneNumberUtils.formatNumber(mCustomerCenter.tel);
        
        // The language code of the configuration's primary locale drives both the prefix and the
        // highlight range.
        Locale local = this.getResources().getConfiguration().locale;
        
        String tel;
        if(!local.getLanguage().equalsIgnoreCase("ko") ) {
            tel = "+82-" + phoneNumber;
        } else {
            tel = phoneNumber;
        }
        
        String desc = getString(R.string.settings_cs_call_text);
        desc = desc + getString(R.string.settings_cs_call_text2, tel);
        
        // The highlight offsets are fixed character positions in the joined string, so they must
        // change with the string resources. setSpan throws IndexOutOfBoundsException if the end
        // passes the text length. For example, language "en" highlights characters 56 to 70, while
        // "ja" is not "ko", so it gets the "+82-" prefix but takes the else range of 20 to 38.
        SpannableString call_text = new SpannableString(desc);
        
        //added english case 
        if(local.getLanguage().equalsIgnoreCase("en") ) {
            call_text.setSpan(new ForegroundColorSpan(0xffcc0000), 56, 70,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            call_text.setSpan(new ForegroundColorSpan(0xffcc0000), 20, 38,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mInfoText.setText(call_text);
                
        mSendText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_info_phone, 0, 0, 0);
        mSendText.setText(R.string.settings_cs_send_call);
    }

}
