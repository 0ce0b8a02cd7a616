package kr.co.belmeto.hsolution.edu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.acra.ACRA;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import kr.co.belmeto.hsolution.edu.devserver.DevServer;
import kr.co.belmeto.hsolution.edu.server.http.HttpResource;
import kr.co.belmeto.hsolution.edu.ui.home.HomeActivity;
import kr.co.belmeto.hsolution.edu.ui.view.start.NewSelectChildAndEduSchActivity;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;
import kr.co.belmeto.hsolution.edu.utils.Utils;

/**
 * Starts the replacement server on a free port of 127.0.0.1 and points the app at it through its own
 * debug-server setting, as IntroActivity reads it; resets the library singletons after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected DevServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        try {
            ACRA.getErrorReporter().setEnabled(false);
        } catch (IllegalStateException notInitialised) {
            // ACRA is only set up in release mode
        }
        server = DevServer.start(0, "stubs/server/data.json");
        context.getSharedPreferences("HSolutionEduPreference", Context.MODE_PRIVATE).edit()
                .putBoolean("is_debugging_mode", true)
                .putString("debugging_ip", "127.0.0.1:" + server.port())
                .commit();
        HttpResource.ROOT_URL_DEBUG = "http://127.0.0.1:" + server.port();
        // Robolectric creates no <provider> of the manifest: create Firebase's as Android would at start.
        Robolectric.buildContentProvider(FirebaseInitProvider.class).create();
    }

    @After
    public void stopServer() {
        server.stop();
        FirebaseApp.clearInstancesForTest();
        // FCM keeps its token store in a static field: drop it so a token stored in one test stays there
        org.robolectric.util.ReflectionHelpers.setStaticField(com.google.firebase.messaging.FirebaseMessaging.class, "store", null);
        ImageLoader.getInstance().destroy();
    }

    /**
     * Saves a sign-in as LoginActivity does (auto-login on) and starts the app from its launcher intent;
     * IntroActivity logs in again on the server and opens the selection screen, which is returned.
     */
    protected NewSelectChildAndEduSchActivity startSignedIn(int loginType, String name, String phone) throws Exception {
        return Robolectric.buildActivity(NewSelectChildAndEduSchActivity.class, nextStarted(launch(loginType, name, phone))).setup().get();
    }

    /** Saves the sign-in and starts IntroActivity from the launcher intent. */
    protected IntroActivity launch(int loginType, String name, String phone) {
        ConfigMgr.setUserName(name);
        ConfigMgr.setUserPhone(phone);
        ConfigMgr.setUserLoginType(loginType);
        ConfigMgr.setSettingAutoLogin(true);
        ConfigMgr.setFirstAgree(true);
        shadowOf((Application) context).grantPermissions(Utils.getPermissionList().toArray(new String[0]));
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(IntroActivity.class, launcher).setup().get();
    }

    /** Taps a child's academy in the selection screen (group = child, child = academy); returns HomeActivity. */
    protected HomeActivity openHome(NewSelectChildAndEduSchActivity select, int group, int child) throws Exception {
        return Robolectric.buildActivity(HomeActivity.class, pickAcademy(select, group, child)).setup().get();
    }

    /** Taps a child's academy in the selection screen as openHome does; returns the intent that opens home. */
    protected static Intent pickAcademy(NewSelectChildAndEduSchActivity select, int group, int child) throws Exception {
        ExpandableListView list = select.findViewById(R.id.list_targetList);
        list.expandGroup(group);
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
        return nextStarted(select);
    }

    /** Taps the home menu tile with the given title; returns the intent it starts. */
    protected static Intent tapMenu(HomeActivity home, int titleRes) throws Exception {
        String title = home.getString(titleRes);
        android.widget.GridView[] g = new android.widget.GridView[1];
        idleUntil(() -> (g[0] = home.findViewById(R.id.home_gridview_menu_layout)) != null && g[0].getAdapter() != null, 10_000);
        for (int p = 0; p < g[0].getAdapter().getCount(); p++) {
            if (title.equals(((kr.co.belmeto.hsolution.edu.data.model.HomeMainViewItem) g[0].getAdapter().getItem(p)).title)) {
                g[0].performItemClick(null, p, 0);
            }
        }
        return nextStarted(home);
    }

    /** A request to the server from outside the app (the academy's staff pages, another device); returns its answer. */
    protected String post(String path, String body) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + server.port() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** The next activity the given one starts, waiting for the answers it waits for. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10_000);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps a view as a user can: laid out on the screen with a size, showing a label (its text, or a child's, or its art). */
    public static void tap(View view) {
        pressable(view);
        view.performClick();
    }

    /** Taps a view as tap does, with a finger's touch at its centre: it goes to whatever the screen has on top there. */
    public static void touch(View view) {
        pressable(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pressable(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) throw new AssertionError(view + " has no size on the screen");
        if (!labelled(view)) throw new AssertionError(view + " shows no label");
    }

    private static boolean labelled(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().length() > 0; // a word, also on a button with art
        if (view instanceof ImageView) return ((ImageView) view).getDrawable() != null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                if (child.isShown() && labelled(child)) return true;
            }
        }
        return false;
    }

    /**
     * Opens a screen while the server holds its answers, then steps (stepUntil) until the list of the given id has
     * been told of a row besides its headers and footers.
     */
    protected <T extends Activity> T openWatching(int listId, java.util.concurrent.Callable<T> open) throws Exception {
        T screen;
        View list;
        IntSupplier told;
        synchronized (server) {
            screen = open.call();
            list = screen.findViewById(listId);
            if (list instanceof PullToRefreshBase) list = ((PullToRefreshBase<?>) list).getRefreshableView();
            told = told(list);
        }
        View shown = list;
        stepUntil(list, told, () -> told.getAsInt() > (shown instanceof ListView
                ? ((ListView) shown).getHeaderViewsCount() + ((ListView) shown).getFooterViewsCount() : 0));
        return screen;
    }

    /** The rows a list has been told of: a ListView keeps that count itself, a RecyclerView's is counted from now on. */
    protected static IntSupplier told(View list) {
        if (list instanceof ListView) return ((ListView) list)::getCount;
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        int[] rows = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { rows[0] = adapter.getItemCount(); }
            @Override public void onItemRangeInserted(int at, int count) { rows[0] += count; }
            @Override public void onItemRangeRemoved(int at, int count) { rows[0] -= count; }
        });
        return () -> rows[0];
    }

    /**
     * Runs the main looper one task at a time until cond holds. Before each task the list must have been told of its
     * adapter's rows, as a layout pass at that moment demands: rows changed off the main thread, or in a step that
     * does not tell the adapter, fail here.
     */
    protected static void stepUntil(View list, IntSupplier told, BooleanSupplier cond) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        org.robolectric.shadows.ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (true) {
            int rows = list instanceof ListView ? ((ListView) list).getAdapter().getCount() : ((RecyclerView) list).getAdapter().getItemCount();
            if (rows != told.getAsInt()) throw new AssertionError("the list's adapter changed without a notification");
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("condition not met in 10000 ms");
            if (main.isIdle()) {
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(10));
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
    }

    /** Pulls a pull-to-refresh list down with a finger, as far as it goes, and lets go. */
    protected static void pullToRefresh(PullToRefreshBase<?> list) {
        long t = SystemClock.uptimeMillis();
        int[] moves = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        int[] ys = {10, 40, 60, 600, 600};
        for (int i = 0; i < moves.length; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, moves[i], 100, ys[i], 0));
    }

    /** Runs the main looper until cond holds (background HTTP threads post back to it); fails after timeoutMs. */
    public static void idleUntil(BooleanSupplier cond, long timeoutMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("condition not met in " + timeoutMs + " ms");
            Thread.sleep(10);
        }
    }
}
