/*
 * Runs the app's start-up under Robolectric against the local server of LocalServerTest. launch
 * resolves the LAUNCHER activity and builds it, next lets the main looper run and takes the screen
 * started meanwhile, and start builds that screen after checking it is the expected class.
 * firstLaunch and laterLaunch chain these into the two start paths: consent and guide, or straight
 * through the splash. Both end in startMain, which waits until the update check answers with a
 * toast or an UpdateDialog. The tests then work the main screen's tabs, pager, home tiles, update
 * dialog and daily free-VIP flow, plus two ad screens subclassed here, and setUp resets shared
 * state before each test.
 */
package com.mivivel.business.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.mivivel.business.ad.AdInsertActivity;
import com.mivivel.business.ad.AdInsertPollActivity;
import com.mivivel.business.ad.AdSplashPollActivity;
import com.mivivel.business.favorite.FavoriteActivity;
import com.mivivel.business.home.search.SearchVoiceActivity;
import com.mivivel.business.main.gettutorial.GetTutorialDialog;
import com.mivivel.business.mine.MineFragment;
import com.mivivel.business.payAhead.FreeExperienceActivity;
import com.mivivel.business.welcome.WelcomeActivity;
import com.mivivel.data.ConfigInfo;
import com.mivivel.dialog.AgreementDialog;
import com.mivivel.dialog.ApplyFloatWindowPermissionDialog;
import com.mivivel.dialog.DailyFreeVipDialog;
import com.mivivel.dialog.TakeVipSuccessDialog;
import com.mivivel.dialog.UpdateDialog;
import com.mivivel.localserver.LocalServerTest;
import com.mivivel.realtime.R;
import com.mivivel.utils.PreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The app's start as its host runs it: the LAUNCHER through its intent, then each screen it asks for. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends LocalServerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Both are static fields, so a value left by one test would reach the next. step restarts
        // at 1 because the free-VIP test counts its ads from there.
        AdInsertPollActivity.isInsertAdShown = false;
        DailyFreeVipDialog.step = 1;
        // With no update entry the check answers with the latest-version toast.
        // anOfferedVersionShowsTheUpdateDialogThatOpensItsDownload puts an entry back for its own
        // run.
        server.data.remove("update");
    }

    private AdInsertActivity launch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first activity the package manager resolves for the launcher intent. The cast
        // in the return fails the test if that activity is not AdInsertActivity.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // Loading the resolved name with Class.forName lets the manifest's launcher entry decide
        // which class is built.
        return (AdInsertActivity) Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
    }

    /** Lets the main looper run 10 s; the screen started meanwhile, if any. */
    private Intent next() {
        // Idling 10 simulated seconds runs delayed posts due in that window.
        // getNextStartedActivity removes the intent it returns, so two calls in a row report two
        // separate starts.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        return shadowOf(app).getNextStartedActivity();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // Fails when the intent targets another class, so each step of a flow checks where it was
        // routed before building the screen.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The main screen once its update check is answered. */
    private static MainActivity startMain(Intent intent) throws Exception {
        MainActivity main = start(MainActivity.class, intent);
        // The update check answers asynchronously. await polls until either outcome is visible:
        // the toast when no version is offered, the dialog when one is.
        LocalServerTest.await(() -> ShadowToast.getLatestToast() != null || showing(UpdateDialog.class) != null);
        return main;
    }

    private static <T extends Dialog> T showing(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only dialogs still showing count, so a dismissed dialog of the same type is passed
            // over. null means none is showing.
            if (type.isInstance(dialog) && dialog.isShowing()) return type.cast(dialog);
        }
        return null;
    }

    /** A first launch: consent, then the guide to its last page's button, then the main screen. */
    private MainActivity firstLaunch() throws Exception {
        launch();
        AgreementDialog consent = showing(AgreementDialog.class);
        // The 10 s idle must find no started activity while the consent dialog is still open.
        assertNull("nothing goes on before consent", next());
        consent.findViewById(R.id.tv_agreement_done).performClick();
        WelcomeActivity welcome = start(WelcomeActivity.class, next());
        ViewPager pager = welcome.findViewById(R.id.vp_welcome);
        // Jumps to the last page. The pager keeps several pages' views as children, so the loop
        // clicks whichever child's finish button is visible.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View finish = pager.getChildAt(i).findViewById(R.id.item_welcome_3_button);
            if (finish.getVisibility() == View.VISIBLE) finish.performClick();
        }
        // Read straight from the queue, with no idle: the finish click's start is already queued.
        return startMain(shadowOf(app).getNextStartedActivity());
    }

    /** A later launch in the free mode, with today's pay-ahead offer already seen. */
    private MainActivity laterLaunch() throws Exception {
        // Agreement given and today's pay-ahead offer marked shown, with recharge type 0 set: the
        // splash then neither asks for consent nor offers VIP.
        PreferencesUtil.setAgreementSetting(true);
        PreferencesUtil.updateDailyFreeAheadShow();
        ConfigInfo.getInstance().configItem.setRechargeType(0);
        AdInsertActivity splash = launch();
        assertNotNull(splash.findViewById(R.id.rl_bd));
        assertNull(showing(AgreementDialog.class));
        Intent main = next();
        // A second 10 s idle must start nothing, which catches a splash that routes twice.
        assertNull("the next screen starts once", next());
        return startMain(main);
    }

    @Test
    public void launcherShowsTheSplashAndALaterLaunchGoesStraightToTheMainScreen() throws Exception {
        MainActivity main = laterLaunch();
        // Comes from the server having no update entry, which setUp removes.
        assertEquals("You have the latest version", ShadowToast.getTextOfLatestToast());
        // Four pages with dub shown. The tab test maps them as home 0, packages 1, dub 2 and mine
        // 3.
        assertEquals(4, ((ViewPager) main.findViewById(R.id.vp_main)).getAdapter().getCount());
        assertTrue(main.findViewById(R.id.dub_part).isShown());
    }

    @Test
    public void aChangedLanguageRestartsTheAppThroughItsLauncher() throws Exception {
        // A stored language value unlike the current one must make the app restart through
        // AdInsertActivity with CLEAR_TOP once the main screen is up.
        PreferencesUtil.setDeviceInfo("lan", "xx");
        laterLaunch();
        Intent restart = next();
        assertEquals(AdInsertActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void firstLaunchAsksConsentShowsTheGuideThenTheMainScreen() throws Exception {
        MainActivity main = firstLaunch();
        assertTrue(PreferencesUtil.getAgreementSetting());
        assertTrue(main.findViewById(R.id.ll_bottom_tab).isShown());
        assertNotNull("the home page explains how a voice gets into a chat", showing(GetTutorialDialog.class));
    }

    @Test
    public void refusingConsentEndsTheApp() throws Exception {
        launch();
        showing(AgreementDialog.class).findViewById(R.id.tv_agreement_cancel).performClick();
        // ShadowProcess records the kill instead of ending the test process, so the check can run
        // after it.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(PreferencesUtil.getAgreementSetting());
    }

    @Test
    public void eachTabShowsItsPageAndTheDubTabClearsItsRedDotForGood() throws Exception {
        MainActivity main = laterLaunch();
        ViewPager pager = main.findViewById(R.id.vp_main);
        View redDot = main.findViewById(R.id.iv_dub_new);
        assertEquals(View.VISIBLE, redDot.getVisibility());
        // Each row is {tab view, its label, expected pager index}. Home comes last, so every click
        // moves to a different page than the one before.
        int[][] tabs = {{R.id.ll_package_tab, R.id.tv_package_text, 1}, {R.id.ll_dub_tab, R.id.tv_dub_text, 2},
                {R.id.ll_mine_tab, R.id.tv_mine_text, 3}, {R.id.ll_home_tab, R.id.tv_home_text, 0}};
        for (int[] tab : tabs) {
            main.findViewById(tab[0]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(tab[2], pager.getCurrentItem());
            // The selected tab's label turns #101533. The swipe test checks that unselected labels
            // read #9FA1AC.
            assertEquals(Color.parseColor("#101533"), ((TextView) main.findViewById(tab[1])).getCurrentTextColor());
        }
        // One visit to the dub tab hides the dot and records it in preferences, so it stays gone
        // on later screens.
        assertEquals(View.GONE, redDot.getVisibility());
        assertTrue(PreferencesUtil.isDubRead());
    }

    @Test
    public void swipingThePagerLightsTheTabOfThePageShownAndTheDubPageClearsItsRedDot() throws Exception {
        MainActivity main = laterLaunch();
        ViewPager pager = main.findViewById(R.id.vp_main);
        for (int page = 1; page <= 2; page++) {
            pager.beginFakeDrag();
            // Dragging left by one full page width settles one page to the right. The first pass
            // goes from 0 to 1, the second from 1 to 2, landing on the dub page.
            pager.fakeDragBy(-pager.getWidth());
            pager.endFakeDrag();
            ShadowLooper.idleMainLooper();
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals(Color.parseColor("#101533"), ((TextView) main.findViewById(R.id.tv_dub_text)).getCurrentTextColor());
        assertEquals(Color.parseColor("#9FA1AC"), ((TextView) main.findViewById(R.id.tv_home_text)).getCurrentTextColor());
        assertEquals(View.GONE, main.findViewById(R.id.iv_dub_new).getVisibility());
    }

    @Test
    public void aRecreatedMainScreenHandsOutThePagesItShows() throws Exception {
        // recreate destroys and rebuilds the activity. The assertion checks that the adapter's
        // home fragment is the one attached after the rebuild.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        MainViewPagerAdapter pages = (MainViewPagerAdapter) ((ViewPager) main.findViewById(R.id.vp_main)).getAdapter();
        assertTrue(pages.getHomeFragment().isAdded());
        // Only has to return without throwing on the recreated screen.
        main.refreshVoicePackageFragmentData(); // as a regained connection does
    }

    /** A splash on AdSplashPollActivity that routes on at its close, as AdInsertActivity does; it asks for no ad. */
    public static class PollSplash extends AdSplashPollActivity {
        @Override public boolean isVipShow() { return true; }
        @Override public boolean isShowSkip() { return true; }
        @Override public boolean isNeedReloadAd() { return false; }
        @Override public void onShowAdClose() { startMainActivity(); }
        @Override public void onShowAdFail() { }
        @Override public String getDescription() { return "splash"; }
        @Override public String getAdID() { return ""; }
        @Override public String getPositionId() { return "3001"; }
    }

    @Test
    public void aSplashClosedWithoutAnAdStartsTheNextScreenOnce() throws Exception {
        // The started screen is already queued right after showAd, before any idling.
        Robolectric.buildActivity(PollSplash.class).setup().get().showAd();
        assertNotNull(shadowOf(app).getNextStartedActivity());
        // The 10 s idle lets the splash countdown run out, and it must not start a second screen.
        assertNull("its countdown starts nothing more", next());
    }

    /** An ad screen on AdInsertPollActivity that closes itself when its ad ends; it asks for no ad. */
    public static class PollInsert extends AdInsertPollActivity {
        /**
         * Counts onShowAdClose calls, so the test can tell whether the countdown closed the screen
         * again after destroy.
         */
        int closes;
        @Override public boolean isVipShow() { return true; }
        @Override public boolean isShowSkip() { return true; }
        @Override public boolean isNeedReloadAd() { return false; }
        @Override public void onShowAdClose() { closes++; finish(); }
        @Override public void onShowAdFail() { }
        @Override public String getDescription() { return "insert"; }
        @Override public String getAdID() { return ""; }
        @Override public String getPositionId() { return "3001"; }
    }

    @Test
    public void aDestroyedAdScreenIsNotClosedAgainByItsCountdown() throws Exception {
        ActivityController<PollInsert> screen = Robolectric.buildActivity(PollInsert.class).setup();
        screen.get().showAd();
        // Destroyed before the countdown ends, then idled 10 s. closes must stay at 1, the close
        // made during showAd.
        screen.pause().stop().destroy();
        next();
        assertEquals(1, screen.get().closes);
    }

    @Test
    public void homeTilesOpenTheFloatWindowRequestTheSendingTutorialTheEffectsTrialFavouritesAndSearch() throws Exception {
        MainActivity main = laterLaunch();
        RecyclerView grid = main.findViewById(R.id.rv_home_tab);
        // Tiles in order: 0 float window, 1 sending tutorial, 2 effects trial, 3 favourites, 4
        // search.
        grid.getChildAt(0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ApplyFloatWindowPermissionDialog);
        grid.getChildAt(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof GetTutorialDialog);
        grid.getChildAt(2).performClick();
        assertEquals(FreeExperienceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        grid.getChildAt(3).performClick();
        Intent favorites = shadowOf(app).getNextStartedActivity();
        assertEquals(FavoriteActivity.class.getName(), favorites.getComponent().getClassName());
        // An OK result from favourites switches the pager to page 1, the voice packs.
        shadowOf(main).receiveResult(favorites, Activity.RESULT_OK, new Intent());
        assertEquals("adding a favourite goes to the voice packs", 1, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
        grid.getChildAt(4).performClick();
        assertEquals(SearchVoiceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withDubHiddenThreeTabsShowAndMineIsTheThirdPage() throws Exception {
        // Hiding dub removes a page, so mine moves from index 3 to index 2.
        ConfigInfo.getInstance().configItem.setHideDub(true);
        MainActivity main = laterLaunch();
        ViewPager pager = main.findViewById(R.id.vp_main);
        assertEquals(View.GONE, main.findViewById(R.id.dub_part).getVisibility());
        main.findViewById(R.id.ll_mine_tab).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((MainViewPagerAdapter) pager.getAdapter()).getItem(2) instanceof MineFragment);
        assertEquals(Color.parseColor("#101533"), ((TextView) main.findViewById(R.id.tv_mine_text)).getCurrentTextColor());
    }

    @Test
    public void anOfferedVersionShowsTheUpdateDialogThatOpensItsDownload() throws Exception {
        JSONObject update = new JSONObject();
        update.put("version", "2.0.0");
        update.put("download", "https://www.app.example/realtime-2.0.0.apk");
        update.put("title", "Version 2.0.0");
        update.put("message", "Faster voice effects");
        // The server answers the update check with this entry. setUp removes it again before the
        // next test.
        server.data.put("update", update);
        laterLaunch();
        UpdateDialog dialog = showing(UpdateDialog.class);
        assertEquals("Version 2.0.0", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Faster voice effects", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        // The confirm button opens the offered download address in an ACTION_VIEW intent.
        dialog.findViewById(R.id.tv_dialog_favorite_done).performClick();
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.app.example/realtime-2.0.0.apk", browser.getDataString());
    }

    @Test
    public void dailyFreeVipPopupLeadsThroughThreeAdsToTheSuccessDialog() throws Exception {
        ConfigInfo.getInstance().configItem.setRechargeType(3); // the free-VIP-or-ads mode offers the ads
        MainActivity main = firstLaunch();
        // Each pass opens one ad, the first from button2 and later ones from button1. step
        // advances only after the 10 s idle lets the ad end, and it is capped at 3: ad 1 gives 2,
        // ad 2 gives 3, ad 3 leaves it at 3.
        for (int ad = 1; ad <= 3; ad++) {
            DailyFreeVipDialog popup = showing(DailyFreeVipDialog.class);
            popup.findViewById(ad == 1 ? R.id.tv_dialog_button2 : R.id.rl_dialog_button1).performClick();
            Intent adIntent = shadowOf(main).getNextStartedActivity();
            DailyFreeAdActivity adScreen = start(DailyFreeAdActivity.class, adIntent);
            assertEquals("3002", adScreen.getPositionId());
            ShadowLooper.idleMainLooper();
            ViewGroup content = adScreen.findViewById(android.R.id.content);
            // The newest child added to the content view carries the ad's text.
            assertEquals("the ad shows", "AD", ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString());
            assertEquals("counted only once the ad ends", ad, DailyFreeVipDialog.step);
            next();
            assertTrue(adScreen.isFinishing());
            assertEquals(Math.min(ad + 1, 3), DailyFreeVipDialog.step);
            // A cancelled result back on the main screen brings up the popup for the next ad, or
            // after the third ad the success dialog.
            shadowOf(main).receiveResult(adIntent, Activity.RESULT_CANCELED, null);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(showing(TakeVipSuccessDialog.class));
    }
}
