/*
 * Drives the VIP purchase screens under Robolectric against the server of LocalServerTest.
 * buyYearlyPlan waits for three plans, picks the second and follows the buy button into
 * NewPaymentActivity. pay picks a payment row and taps the confirm button. The tests cover a
 * failed Alipay order, WeChat missing, an Alipay payment answered through the PaidAuthTask shadow,
 * the discount dialog on leaving, a WeChat result arriving through WXPayEntryActivity, a plan
 * request offline, and the splash routing to the pay-ahead screen. Plans and orders come back
 * asynchronously, so results are waited for with awaitHolds.
 */
package com.mivivel.business.mine.belmera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.AuthTask;
import com.mivivel.business.account.AccountManager;
import com.mivivel.business.ad.AdInsertActivity;
import com.mivivel.business.main.MainActivity;
import com.mivivel.business.payAhead.PayAheadActivity;
import com.mivivel.business.payment.NewPaymentActivity;
import com.mivivel.business.payment.PaySuccessActivity;
import com.mivivel.data.ConfigInfo;
import com.mivivel.dialog.PurchaseFailedDialog;
import com.mivivel.dialog.VipDiscountDialog;
import com.mivivel.localserver.LocalServerTest;
import com.mivivel.realtime.R;
import com.mivivel.realtime.wxapi.WXPayEntryActivity;
import com.mivivel.utils.PreferencesUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import belmera.BelmeRaManager;

/** The VIP screen and the pay-method screen against the local replacement server, signed in with the device account. */
@RunWith(RobolectricTestRunner.class)
public class BelmeRaActivityTest extends LocalServerTest {

    /** Test-only: the Alipay stand-in answers paid. */
    @Implements(AuthTask.class)
    public static class PaidAuthTask {
        /**
         * Replaces AuthTask.authV2 for tests that list this shadow, returning a one-entry result
         * map without contacting the SDK.
         */
        @Implementation
        public Map<String, String> authV2(String orderInfo, boolean isShowLoading) {
            Map<String, String> result = new HashMap<>();
            result.put("resultStatus", "9000");
            return result;
        }
    }

    /** Opens the VIP screen as NeedVipDialog does, waits for the plans, picks the yearly one and buys it. */
    private NewPaymentActivity buyYearlyPlan(ActivityController<BelmeRaActivity> controller) throws Exception {
        BelmeRaActivity vip = controller.setup().get();
        RecyclerView plans = vip.findViewById(R.id.rv_vip_option);
        // Waits for three plan rows. The second is the yearly plan, whose price label must end in
        // 68.
        awaitHolds(() -> plans.getChildCount() == 3);
        assertTrue(((TextView) plans.getChildAt(1).findViewById(R.id.tv_recharge_price)).getText().toString().endsWith("68"));
        plans.getChildAt(1).performClick();
        vip.findViewById(R.id.tv_belmera_buy).performClick();
        Intent intent = shadowOf(vip).getNextStartedActivity();
        // The buy intent carries plan id 2 and price "68", and the pay screen shows it with two
        // decimals as 68.00.
        assertEquals(2, intent.getIntExtra("id", 0));
        assertEquals("68", intent.getStringExtra("price"));
        NewPaymentActivity pay = Robolectric.buildActivity(NewPaymentActivity.class, intent).setup().get();
        assertEquals("68.00", ((TextView) pay.findViewById(R.id.tv_play_count)).getText().toString());
        return pay;
    }

    private static void pay(NewPaymentActivity pay, int row) {
        ListView list = pay.findViewById(R.id.lv_paylist);
        // The tests use row 0 for WeChat and row 1 for Alipay. The click passes a freshly built
        // row view.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        pay.findViewById(R.id.rcb_float_window_headline).performClick();
    }

    @Test
    public void alipayOrderIsCreatedThenCancelledAndTheFailureReportedWithRetry() throws Exception {
        NewPaymentActivity pay = buyYearlyPlan(Robolectric.buildActivity(BelmeRaActivity.class));
        pay(pay, 1);
        // Without the PaidAuthTask shadow this payment ends in PurchaseFailedDialog. The order
        // info already holds a trade number, and the user stays non-VIP.
        awaitHolds(() -> ShadowDialog.getLatestDialog() instanceof PurchaseFailedDialog);
        assertTrue(pay.aliOrderInfo.contains("out_trade_no="));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AccountManager.isVip());
    }

    @Test
    public void weChatPayWithoutWeChatSaysSo() throws Exception {
        NewPaymentActivity pay = buyYearlyPlan(Robolectric.buildActivity(BelmeRaActivity.class));
        pay(pay, 0);
        String text = RuntimeEnvironment.getApplication().getString(R.string.wechat_is_not_installed);
        // No WeChat app is installed in the Robolectric environment, so the toast names that.
        awaitHolds(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    @Config(shadows = PaidAuthTask.class, instrumentedPackages = "com.alipay.sdk.app")
    public void paidOrderRefreshesTheUserAndAnswersVipSuccess() throws Exception {
        ActivityController<BelmeRaActivity> controller = Robolectric.buildActivity(BelmeRaActivity.class);
        NewPaymentActivity pay = buyYearlyPlan(controller);
        // Set before paying: the user refresh after a paid order clears this flag, as asserted
        // below.
        AccountManager.saveSmsLogin(true);
        pay(pay, 1);
        awaitHolds(() -> controller.get().isFinishing());
        // The VIP screen finishes with VIP_SUCCESS_RESULT for the screen that opened it.
        assertEquals(BelmeRaActivity.VIP_SUCCESS_RESULT, shadowOf((Activity) controller.get()).getResultCode());
        assertFalse(AccountManager.isSmsLogin());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void leavingTheVipScreenOffersTheDiscountOnTheLifetimePlan() throws Exception {
        // With this show time set, back press shows VipDiscountDialog instead of finishing. The
        // countdown's first field must read 01 or 02, its minutes and seconds 00 to 59.
        ConfigInfo.getInstance().configItem.setVipDisShowTime(2);
        BelmeRaActivity vip = Robolectric.buildActivity(BelmeRaActivity.class).setup().get();
        awaitHolds(() -> ((RecyclerView) vip.findViewById(R.id.rv_vip_option)).getChildCount() == 3);
        vip.onBackPressed();
        ShadowLooper.idleMainLooper();
        VipDiscountDialog dialog = (VipDiscountDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(vip.isFinishing());
        assertTrue(dialog.tvCountdown.getText().toString(), dialog.tvCountdown.getText().toString().matches("Offer ends in 0[12]:[0-5]\\d:[0-5]\\d"));
        assertEquals(View.GONE, dialog.findViewById(R.id.ib_free_vip).getVisibility());
        dialog.findViewById(R.id.ib_buy_now).performClick();
        assertFalse(dialog.isShowing());
        // Buy now dismisses the dialog and starts payment for plan 3, the lifetime plan.
        assertEquals(3, shadowOf(vip).getNextStartedActivity().getIntExtra("id", 0));
        // A second back press, with the offer already shown, finishes the screen.
        vip.onBackPressed();
        assertTrue(vip.isFinishing());
    }

    @Test
    public void weChatPaidOpensTheResultPageRefreshesTheUserAndAnswersVipSuccess() throws Exception {
        ActivityController<BelmeRaActivity> vip = Robolectric.buildActivity(BelmeRaActivity.class).setup();
        AccountManager.saveSmsLogin(true);
        PayResp paid = new PayResp(); // test code as WeChat: the order is paid
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        // ERR_OK starts PaySuccessActivity, and the VIP screen opened earlier finishes with
        // success once the user refresh clears the sms flag.
        entry.onResp(paid);
        PaySuccessActivity page = Robolectric.buildActivity(PaySuccessActivity.class,
                shadowOf(entry).getNextStartedActivity()).setup().get();
        assertEquals(page.getString(R.string.pay_success), page.tvStatus.getText().toString());
        awaitHolds(() -> vip.get().isFinishing() && !AccountManager.isSmsLogin());
        assertEquals(BelmeRaActivity.VIP_SUCCESS_RESULT, shadowOf((Activity) vip.get()).getResultCode());
        page.tvGoInfo.performClick();
        // The page's go-on button leads back to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatPayFailureShowsTheRetryDialogBackOnThePayScreen() throws Exception {
        // Builds the pay screen directly from the extras buyYearlyPlan would pass, offering only
        // payment type "0".
        Intent intent = new Intent().putExtra("price", "18").putExtra("id", 1).putExtra("payment", new ArrayList<>(Arrays.asList("0")));
        // Paused before the failure arrives, so the dialog must appear when the screen resumes.
        ActivityController<NewPaymentActivity> pay = Robolectric.buildActivity(NewPaymentActivity.class, intent).setup().pause();
        PayResp failed = new PayResp();
        failed.errCode = BaseResp.ErrCode.ERR_COMM;
        Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().onResp(failed);
        pay.resume();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PurchaseFailedDialog);
    }

    @Test
    public void aPlanRequestWithoutNetworkStillAnswers() {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Marks the active network disconnected. The request must still call its callback.
        shadowOf(network.getActiveNetworkInfo()).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        AtomicBoolean answered = new AtomicBoolean();
        new BelmeRaManager().requestBelmeRaItems(() -> answered.set(true));
        awaitHolds(answered::get);
    }

    /** A later launch through the LAUNCHER (the splash): the screen it goes on to. */
    private static Intent launch() {
        PreferencesUtil.setAgreementSetting(true);
        // Built with a bare MAIN intent. With the agreement already given, the splash routes on
        // without asking for consent.
        Robolectric.buildActivity(AdInsertActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void launchInAVipModeOffersVipThenGoesOnToTheMainScreenAndTheFreeModeOnlyOnceADay() throws Exception {
        Intent next = launch();
        // With the config as loaded, the splash goes to the pay-ahead screen.
        assertEquals(PayAheadActivity.class.getName(), next.getComponent().getClassName());
        PayAheadActivity ahead = Robolectric.buildActivity(PayAheadActivity.class, next).setup().get();
        awaitHolds(() -> ((RecyclerView) ahead.findViewById(R.id.rv_vip_option)).getChildCount() == 3);
        // Skip starts MainActivity and finishes the pay-ahead screen.
        ahead.findViewById(R.id.tv_pay_ahead_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(ahead).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ahead.isFinishing());
        // Switched to recharge type 0, a second launch on the same day goes straight to
        // MainActivity.
        ConfigInfo.getInstance().configItem.setRechargeType(0);
        assertEquals(MainActivity.class.getName(), launch().getComponent().getClassName());
    }
}
