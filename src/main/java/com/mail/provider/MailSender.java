/*
 * Runs a minimal SMTP exchange over a plain socket. It resolves the host and port, drops blank
 * recipients, then checks the reply code after the greeting and after each command. The message
 * carries UTF-8 text as base64 under ASCII headers, with the subject as a B-encoded word. sendMail
 * is synchronized, so callers sharing one instance send one after another. A wrong reply, a closed
 * connection or a timeout ends in an IOException, and the socket is closed either way.
 */
package com.mail.provider;

import android.util.Base64;

import com.utils.LogMgr;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Sends a plain text mail over SMTP (HELO, MAIL FROM, RCPT TO, DATA).
 * The server is the one of the system properties mail.smtp.host and mail.smtp.port (default 25);
 * when no host is set, no mail is sent.
 */
public class MailSender {
    private static final String TAG = "MailSender";

    public static final String PROPERTY_SMTP_HOST = "mail.smtp.host";
    public static final String PROPERTY_SMTP_PORT = "mail.smtp.port";
    private static final int DEFAULT_SMTP_PORT = 25;
    /**
     * In milliseconds; used for connecting and for each later read.
     */
    private static final int TIMEOUT = 10 * 1000;

    private static final String CRLF = "\r\n";
    /**
     * Protocol lines are written and read as US-ASCII; non-ASCII text only travels inside base64.
     */
    private static final Charset ASCII = Charset.forName("US-ASCII");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public MailSender(String user, String password) {
        // the server is reached without login over a plain connection: the account and its password are not sent
    }

    /**
     * @param recipients one address or several separated by commas
     */
    public synchronized void sendMail(String subject, String body, String sender, String recipients) throws IOException {
        String host = System.getProperty(PROPERTY_SMTP_HOST, "").trim();
        if (host.length() == 0) {
            LogMgr.d(TAG, "no SMTP host set (" + PROPERTY_SMTP_HOST + "), mail not sent");
            return;
        }
        int port = DEFAULT_SMTP_PORT;
        String portValue = System.getProperty(PROPERTY_SMTP_PORT, "").trim();
        if (portValue.length() > 0) {
            // A non-numeric port throws NumberFormatException rather than IOException.
            port = Integer.parseInt(portValue);
        }

        ArrayList<String> to = new ArrayList<String>();
        // "a@x, ,b@y," yields [a@x, b@y]: parts that are blank after trimming are skipped.
        for (String recipient : recipients.split(",")) {
            if (recipient.trim().length() > 0) {
                to.add(recipient.trim());
            }
        }
        if (to.isEmpty()) {
            throw new IOException("no recipient");
        }

        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), TIMEOUT);
            // A server that goes silent makes readLine throw a SocketTimeoutException, which is an
            // IOException.
            socket.setSoTimeout(TIMEOUT);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), ASCII));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), ASCII);

            // The server speaks first, with a 220 greeting.
            readReply(in, 220);
            command(out, in, "HELO localhost", 250);
            command(out, in, "MAIL FROM:<" + sender + ">", 250);
            for (String recipient : to) {
                // 251 is accepted besides 250 for each recipient.
                command(out, in, "RCPT TO:<" + recipient + ">", 250, 251);
            }
            command(out, in, "DATA", 354);
            // Written without waiting for a reply; the "." command then flushes it together with
            // the terminating line and reads a single 250 for the whole message.
            out.write(buildMessage(subject, body, sender, to));
            command(out, in, ".", 250);
            command(out, in, "QUIT", 221);
            LogMgr.d(TAG, "mail sent to " + recipients + " through " + host + ":" + port);
        } finally {
            // Runs on success and on every failure, including when QUIT was never reached.
            socket.close();
        }
    }

    private static String buildMessage(String subject, String body, String sender, ArrayList<String> to) {
        StringBuilder sb = new StringBuilder();
        // Locale.US keeps the day and month names in English whatever the device locale is.
        sb.append("Date: ").append(new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).format(new Date())).append(CRLF);
        sb.append("From: ").append(sender).append(CRLF);
        sb.append("To: ").append(join(to)).append(CRLF);
        // NO_WRAP keeps the encoded subject on the single header line.
        sb.append("Subject: =?UTF-8?B?").append(encode(subject, Base64.NO_WRAP)).append("?=").append(CRLF);
        sb.append("MIME-Version: 1.0").append(CRLF);
        sb.append("Content-Type: text/plain; charset=UTF-8").append(CRLF);
        sb.append("Content-Transfer-Encoding: base64").append(CRLF);
        sb.append(CRLF);
        // base64 lines of 76 characters never start with "." and need no escaping
        String encodedBody = encode(body, Base64.CRLF);
        sb.append(encodedBody);
        // The body must end with CRLF so that the "." line stands alone; an empty body encodes to
        // "" and gets just the CRLF.
        if (!encodedBody.endsWith(CRLF)) {
            sb.append(CRLF);
        }
        return sb.toString();
    }

    private static String encode(String text, int flags) {
        // Null text is sent as empty.
        return Base64.encodeToString((text == null ? "" : text).getBytes(UTF_8), flags);
    }

    private static String join(ArrayList<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String item : list) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(item);
        }
        return sb.toString();
    }

    private static void command(Writer out, BufferedReader in, String line, int... expectedCodes) throws IOException {
        out.write(line + CRLF);
        out.flush();
        readReply(in, expectedCodes);
    }

    /**
     * Reads one reply (its continuation lines "250-..." included) and checks its code.
     */
    private static void readReply(BufferedReader in, int... expectedCodes) throws IOException {
        String line;
        do {
            line = in.readLine();
            if (line == null) {
                throw new IOException("SMTP connection closed");
            }
        } while (line.length() > 3 && line.charAt(3) == '-');

        int code;
        try {
            // A line shorter than 3 characters is parsed as it is, so "25" gives 25, which matches
            // no expected code.
            code = Integer.parseInt(line.substring(0, Math.min(3, line.length())));
        } catch (NumberFormatException e) {
            throw new IOException("SMTP bad reply : " + line);
        }
        for (int expected : expectedCodes) {
            if (code == expected) {
                return;
            }
        }
        throw new IOException("SMTP error : " + line);
    }
}
