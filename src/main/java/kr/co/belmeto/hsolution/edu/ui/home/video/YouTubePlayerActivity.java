/*
 * Plays one video given as a URL extra. onCreate extracts the video id, decodes the stored API key
 * and starts initializing the player view. The result arrives through one of the two listener
 * callbacks, which either cue the video or report the failure. An empty id, a key decode error and
 * an initialization failure each show a toast and finish the activity.
 */
package kr.co.belmeto.hsolution.edu.ui.home.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.utils.LogMgr;

import kr.co.belmeto.hsolution.edu.R;
import kr.co.belmeto.hsolution.edu.utils.AES256Cipher;

/**
 * 홈 상단 슬라이드의 동영상(YouTube) 재생 화면.
 * extras: "url" - YouTube 주소 (https://youtu.be/ID, https://www.youtube.com/watch?v=ID, .../embed/ID)
 */
public class YouTubePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {
    private static final String TAG = "YouTubePlayerActivity";

    public static final String PARAM_URL = "url";

    // YouTube API 키 (AES256Cipher 로 암호화한 값).
    // 원래 앱의 키는 제작사만 가진 비밀값이라, 이 값은 AES256Cipher 의 키로 암호화한 자리표시 키다.
    private static final String YOUTUBE_API_KEY = "ia/E7fMfbqcV/mIHwATX29Fi+EnZf7s+ZJ+/mwl5hqQ=";

    private Context mContext;
    private YouTubePlayerView mPlayerView;
    private String mVideoId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_player_layout);
        mContext = this;

        Intent intent = getIntent();
        String url = intent != null ? intent.getStringExtra(PARAM_URL) : null;
        mVideoId = getVideoId(url);
        LogMgr.d(TAG, "onCreate() url = " + url + " / videoId = " + mVideoId);

        // An empty id ends the screen before the player view is looked up or initialized.
        if (mVideoId.isEmpty()) {
            Toast.makeText(mContext, getString(R.string.video_info_invalid), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        mPlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        try {
            String youtubeKey = AES256Cipher.AES_Decode(YOUTUBE_API_KEY);
            // initialize works asynchronously. Its outcome comes back later through
            // onInitializationSuccess or onInitializationFailure on this activity, which is passed
            // in as the listener.
            mPlayerView.initialize(youtubeKey, this);
        } catch (Exception e) {
            LogMgr.e(TAG, "YouTube initialize Exception : " + e.getMessage());
            Toast.makeText(mContext, "Youtube Fail", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * YouTube 주소에서 동영상 아이디를 얻는다. (watch?v=ID 이면 v 값, 아니면 주소의 마지막 경로)
     */
    private String getVideoId(String url) {
        if (url == null || url.trim().isEmpty()) {
            return "";
        }
        try {
            Uri uri = Uri.parse(url.trim());
            String v = uri.getQueryParameter("v");
            if (v != null && !v.isEmpty()) {
                return v;
            }
            String last = uri.getLastPathSegment();
            if (last != null) {
                return last;
            }
        } catch (Exception e) {
            LogMgr.e(TAG, "getVideoId() Exception : " + e.getMessage());
        }
        // This fallback runs when parsing throws or the URL has no path segment. It returns the
        // text after the last slash, or the whole string when there is no slash.
        String[] parts = url.split("\\/");
        return parts[parts.length - 1];
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // Lets the player manage the system UI itself when it goes full screen.
        player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_SYSTEM_UI);
        // A restored player already holds its video, so cueing again is skipped. cueVideo loads
        // the video without starting playback.
        if (!wasRestored) {
            try {
                player.cueVideo(mVideoId);
            } catch (Exception e) {
                LogMgr.e(TAG, "cueVideo() Exception : " + e.getMessage());
            }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        LogMgr.e(TAG, "onInitializationFailure() " + result);
        String strError = "Youtube Fail";
        // The result is compared by its enum name through String.valueOf. Any other result falls
        // through to the generic "Youtube Fail" message.
        String reason = String.valueOf(result);
        if ("SERVICE_MISSING".equals(reason)) {
            strError = getString(R.string.video_play_youtube_error_1);
        } else if ("SERVICE_VERSION_UPDATE_REQUIRED".equals(reason)) {
            strError = getString(R.string.video_play_youtube_error_2);
        } else if ("SERVICE_DISABLED".equals(reason)) {
            strError = getString(R.string.video_play_youtube_error_3);
        }
        Toast.makeText(mContext, strError, Toast.LENGTH_SHORT).show();
        finish();
    }
}
