/*
 * Sets up process-wide state when the app starts and exposes it through static members. onCreate
 * builds storage paths under the app's external files directory, loads configuration, turns on
 * debug logging if configured, opens one shared database adapter, starts the ads SDK, the image
 * downloader and the image loader, enables crash reporting outside debug mode, and registers the
 * push notification channel. Other code reads the paths, the adapter and the instance statically,
 * so they are filled in only once onCreate has run.
 */
package kr.co.belmeto.hsolution.edu;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.multidex.MultiDex;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.utils.LogMgr;

import kr.co.belmeto.hsolution.edu.common.SharedVariables;
import kr.co.belmeto.hsolution.edu.db.HsolutionEduDBAdapter;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;
import kr.co.belmeto.hsolution.edu.utils.ImageFileDownloader;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
        formKey = "",
        mailTo = "crash-reports@app.example",
        mode = ReportingInteractionMode.DIALOG,
        resDialogIcon = android.R.drawable.ic_dialog_info,
        resDialogOkToast = R.string.crash_dialog_ok_toast,
        resDialogTitle = R.string.crash_dialog_title,
        resDialogText = R.string.crash_dialog_text,
        resToastText = R.string.crash_toast_text
)
public class HSolutionEduApplication extends Application {
    private static HSolutionEduApplication mInstance;

    public static Activity mInstance_intro;
    public static Activity mInstance_home;

    public static String mRootPath = "";
    public static String mTempPath = "";
    public static String LOG_DIR_PATH = "";
    private static HsolutionEduDBAdapter mDbAdapter = null;

    /**
     * Returns the instance stored in onCreate, or null if called before the application object has
     * been created.
     */
    public static HSolutionEduApplication getInstance() throws IllegalStateException {
        if (mInstance == null) return null;
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // All app files live under <external files dir>/edufamily, with temp/ and log/ below it;
        // the trailing slash on those two paths lets callers append a file name directly.
        mRootPath = getApplicationContext().getExternalFilesDir(null).getPath() + "/edufamily";
        mTempPath = mRootPath + "/temp/";
        LOG_DIR_PATH = mRootPath + "/log/";

        // ConfigMgr must be initialised before getDebug is read, and LogMgr.DEBUG must be set
        // before initImageLoader, which picks its configuration from that flag.
        ConfigMgr.init(this);

        if (ConfigMgr.getDebug()) {
            LogMgr.DEBUG = true;
        }

        // One adapter is opened here for the whole process and handed out by getDBAdapter; it
        // stays open until onTerminate.
        mDbAdapter = new HsolutionEduDBAdapter(this);
        mDbAdapter.open();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        ImageFileDownloader.initialize(this);
        initImageLoader(getApplicationContext());

        if (!SharedVariables.isDebugMode())
            ACRA.init(this);

        // NotificationChannel exists only from API 26; creating a channel with the same ID on each
        // start does not add a second channel.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String channelName = getString(R.string.push_channel_name);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(SharedVariables.NOTI_CHANNEL_ID, channelName, importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated process environments, so on devices the
        // adapter normally stays open until the process ends.
        if (mDbAdapter != null) mDbAdapter.close();
    }


    /**
     * Configures the shared ImageLoader singleton: worker threads at NORM_PRIORITY - 2 (that is,
     * 3), disk cache file names made from an MD5 hash of the image URI, and LIFO order so the most
     * recently requested images load first; with debug logging on, the library's own logs are
     * added.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config;
        if (LogMgr.DEBUG) {
            config = new ImageLoaderConfiguration.Builder(context)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO)
                    .writeDebugLogs();
        } else {
            config = new ImageLoaderConfiguration.Builder(context)
                    .threadPriority(Thread.NORM_PRIORITY - 2)
                    .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                    .tasksProcessingOrder(QueueProcessingType.LIFO);
        }

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    public static HsolutionEduDBAdapter getDBAdapter() {
        return mDbAdapter;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate so classes in secondary dex files can be loaded by everything that
        // runs afterwards.
        MultiDex.install(this);
    }
}
