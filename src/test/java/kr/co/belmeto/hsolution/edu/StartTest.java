/*
 * Checks the very first launch. The launcher intent must target IntroActivity, which opens the
 * permission guide first. Once the guide is confirmed and the permissions are granted, the intro
 * records the agreement and moves on to the sign-in screen with the empty-user toast.
 */
package kr.co.belmeto.hsolution.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import kr.co.belmeto.hsolution.edu.ui.member.LoginActivity;
import kr.co.belmeto.hsolution.edu.utils.ConfigMgr;
import kr.co.belmeto.hsolution.edu.utils.Utils;

/** The first start: the launcher intent of IntroActivity, the permission guide, then the sign-in screen. */
public class StartTest extends AppTestBase {

    @Test
    public void firstStartShowsPermissionGuideThenLogin() throws Exception {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(IntroActivity.class.getName(), launcher.getComponent().getClassName());
        ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class, launcher).setup();

        // With nothing agreed yet, the permission guide is the first screen the intro starts.
        Intent guideIntent = shadowOf(intro.get()).getNextStartedActivity();
        assertEquals(PermissionGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        PermissionGuideActivity guide = Robolectric.buildActivity(PermissionGuideActivity.class, guideIntent).setup().get();
        // The confirm box is ticked before OK, and the guide then finishes.
        tap(guide.findViewById(R.id.check_confirm));
        tap(guide.findViewById(R.id.ok_btn));
        assertTrue(guide.isFinishing());

        // The permissions are granted before the guide's result is handed back, as they would be
        // when the user returns to the intro.
        shadowOf((Application) context).grantPermissions(Utils.getPermissionList().toArray(new String[0]));
        shadowOf(intro.get()).receiveResult(guideIntent, Activity.RESULT_OK, null);
        assertTrue(ConfigMgr.getFirstAgree());

        // The intro starts the sign-in screen asynchronously; peeking waits for it without taking
        // it off the queue.
        idleUntil(() -> shadowOf(intro.get()).peekNextStartedActivity() != null, 10_000);
        Intent next = shadowOf(intro.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(context.getString(R.string.login_empty_user_data), ShadowToast.getTextOfLatestToast());
    }
}
