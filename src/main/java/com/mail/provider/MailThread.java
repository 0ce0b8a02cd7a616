package com.mail.provider;

import android.content.Context;

import kr.co.belmeto.hsolution.edu.utils.Utils;

/**
 * Sends the exception log mail (Utils.sendMailLogFile) off the calling thread.
 */
public class MailThread extends Thread {
    private final Context mContext;

    public MailThread(Context context) {
        super("MailThread");
        mContext = context;
    }

    @Override
    public void run() {
        // This runs on the new thread only when the caller uses start(), not run().
        Utils.sendMailLogFile(mContext);
    }
}
