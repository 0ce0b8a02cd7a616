/*
 * Checks error reporting end to end. It covers a crash in a release build reaching the default
 * uncaught-exception handler, error logs sent with Utils.sendLogToServer and read back from the
 * test server's logs table, and the log mail that MailThread sends over SMTP. Uploads and mail run
 * off the test thread, so each test drives the app and then polls with idleUntil until the result
 * shows up. The static log helper gives every LogInfo the same error code and login type, so only
 * the phone and the message change between sends.
 */
package kr.co.belmeto.hsolution.edu;

import static kr.co.belmeto.hsolution.edu.HomeTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.*;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.mail.provider.MailThread;

import org.acra.*;
import org.junit.Test;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.data.model.LogInfo;
import kr.co.belmeto.hsolution.edu.ui.home.HomeActivity;
import kr.co.belmeto.hsolution.edu.utils.Utils;

/** Crash handling, error logs kept by the server, the log mail over SMTP. */
public class ErrorReportTest extends AppTestBase {

    @Test
    public void releaseBuildReportsCrashesAndHomeRestartsTheApp() throws Exception {
        // The crash path under test is the release one, so the test stops at once if the build
        // reports debug mode.
        assertFalse(SharedVariables.isDebugMode());
        assertEquals("crash-reports@app.example", ACRA.getConfig().mailTo());
        // Saved so that the finally block leaves the same default handler in place as before this
        // test, whatever handler opening the home screen installs.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        try {
            HomeActivity home = openHome(startSignedIn(PARENT, "김부모", "01012345678"), 0, 0);
            // Calls the handler directly on the test thread instead of throwing, so the test
            // process keeps running. The handler is then expected to show a toast, start the intro
            // screen and finish the home screen.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
            assertEquals("Alert Exception", ShadowToast.getTextOfLatestToast());
            assertEquals("IntroActivity", target(shadowOf(home).getNextStartedActivity()));
            assertTrue(home.isFinishing());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /**
     * Every log built here carries error code 1603 and the parent login type. Passing an empty
     * phone reaches the fallback to the SIM's number used below.
     */
    static LogInfo log(Context c, String phone, String msg) {
        LogInfo log = new LogInfo(c, phone, PARENT);
        log.setErrCode(1603);
        log.setErrMsg(msg);
        return log;
    }

    /** A log is stored with the state appended; one without phone takes the SIM's number; offline nothing is sent. */
    @Test
    public void sendLogToServerStoresTheLog() throws Exception {
        // The upload is asynchronous, so the next line polls the logs table for up to ten seconds
        // until the row is there.
        Utils.sendLogToServer(context, log(context, "01012345678", "[GCM][1001] Exceed RegId update time"));
        idleUntil(() -> server.table("logs").size() == 1, 10_000);
        Map<String, Object> row = server.table("logs").get(0);
        // Compares three columns as one string, so a failure message shows all of them at once.
        assertEquals("01012345678 1603 " + PARENT, row.get("userPhone") + " " + row.get("errCode") + " " + row.get("loginType"));
        // The stored message is the sent one followed by " :: state = " and a state, so only that
        // prefix is fixed.
        assertTrue(row.get("errMsg").toString().startsWith("[GCM][1001] Exceed RegId update time :: state = "));

        // The SIM number is given in international form. The stored phone checked below shows it
        // with the country prefix replaced by a leading 0.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+821099998888");
        Utils.sendLogToServer(context, log(context, "", "lost"));
        idleUntil(() -> server.table("logs").size() == 2, 10_000);
        // With no phone in the log, the message is stored with a "[NODATA]" prefix as well as the
        // state suffix.
        assertTrue((server.table("logs").get(1).get("userPhone") + " " + server.table("logs").get(1).get("errMsg")).startsWith("01099998888 [NODATA]lost :: "));

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The first pass marks both mobile and Wi-Fi as disconnected and the second marks both as
        // connected. One log is sent after each pass, with the state's name as its message.
        for (NetworkInfo.State state : new NetworkInfo.State[]{NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED}) {
            for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
                shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(null, type, 0, true, state));
            Utils.sendLogToServer(context, log(context, "01012345678", state.name()));
        }
        idleUntil(() -> server.table("logs").size() == 3, 10_000); // the one sent back online, none while offline
        // The third row must be the connected send, which shows that the one sent while offline
        // was dropped rather than stored first.
        assertTrue(server.table("logs").get(2).get("errMsg").toString().startsWith("CONNECTED :: "));
    }

    /** The log mail goes by SMTP to the host of the setting mail.smtp.host; without it no mail leaves. */
    @Test
    public void logMailGoesToTheConfiguredSmtpHost() throws Exception {
        // A thread-safe list, since the listener thread appends to it while the test thread polls
        // it.
        List<String> got = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free port, and backlog 1 on loopback fits the single
        // client expected. The socket closes at the end of the try block.
        try (ServerSocket smtp = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // A minimal SMTP peer. It greets with 220, answers DATA with 354, QUIT with 221 and
            // any other command with 250, and records every line it reads.
            Thread listener = new Thread(() -> {
                try (Socket s = smtp.accept(); BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()))) {
                    PrintStream out = new PrintStream(s.getOutputStream(), true);
                    out.print("220 ready\r\n");
                    boolean data = false;
                    // Each line is added to got in the loop's update part, after its reply. So the
                    // QUIT check ends the loop only after 221 has gone out.
                    for (String line; !got.contains("QUIT") && (line = in.readLine()) != null; got.add(line)) {
                        // Body lines after DATA get no reply. Only the lone "." that ends the body
                        // is answered.
                        if (data && !line.equals(".")) continue;
                        // On the "." line this sets data back to false, so the reply after the
                        // body is 250.
                        data = line.equals("DATA");
                        out.print((data ? "354 go" : line.equals("QUIT") ? "221 bye" : "250 ok") + "\r\n");
                    }
                } catch (Exception ignored) {
                }
            });
            listener.start();
            // With mail.smtp.host unset, this thread must end without connecting, which the empty
            // list checks.
            MailThread unset = new MailThread(context);
            unset.start();
            idleUntil(() -> !unset.isAlive(), 5_000);
            assertTrue(got.isEmpty());

            // Points the mail at the fake server through system properties: host on loopback and
            // the port chosen above.
            System.setProperty("mail.smtp.host", "127.0.0.1");
            System.setProperty("mail.smtp.port", String.valueOf(smtp.getLocalPort()));
            new MailThread(context).start();
            // QUIT is the last command a client sends, so seeing it means the whole transaction
            // has run.
            idleUntil(() -> got.contains("QUIT"), 10_000);
        } finally {
            // Cleared even when the test fails, so later tests run without these SMTP settings.
            System.clearProperty("mail.smtp.host");
            System.clearProperty("mail.smtp.port");
        }
        assertTrue(got.toString(), got.contains("RCPT TO:<errorlog@mailhost.example>") && got.get(got.size() - 1).equals("QUIT"));
        String subject = got.stream().filter(l -> l.startsWith("Subject: =?UTF-8?B?")).findFirst().get();
        // The Subject header is an RFC 2047 encoded word. substring(19, length - 2) strips
        // "Subject: =?UTF-8?B?" (9 + 10 characters) and the closing "?=" before the Base64 decode.
        String decoded = new String(Base64.decode(subject.substring(19, subject.length() - 2), Base64.DEFAULT), "UTF-8");
        assertTrue(decoded, decoded.startsWith("[Edu-Android][" + context.getString(R.string.app_name) + "] Exception Log "));
    }
}
