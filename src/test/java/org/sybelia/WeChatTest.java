/*
 * Tests WeChat login, pay and share with WeChat not installed. respond() stands in for the SDK: it
 * opens the WeChat callback activity and calls its onResp directly. The tests then check that the
 * activity finishes and what MainActivity's web view loaded. Login and pay should toast when
 * unsupported. An auth code should load the WeChat login page, and pay results should call the
 * page's stateCallback. Shares should run without a toast except for an image share with no
 * picture.
 */
package org.sybelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.NavigationView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.sybelia.activity.MainActivity;
import org.sybelia.common.Bridging;
import org.sybelia.wxapi.WXEntryActivity;
import org.sybelia.wxapi.WXPayEntryActivity;

/** WeChat login, pay and share; WeChat is not installed under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest extends AppTestBase {

    @Test
    public void loginToastsWithoutWeChatAndAuthCodeLoadsLoginPage() throws Exception {
        MainActivity activity = startMain();
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_wxlogin));
        // Without WeChat installed, choosing login shows the unsupported toast.
        assertEquals(activity.getString(R.string.tip_pay_not_support_weixin), latestToastText());

        String home = lastLoadedUrl(activity);
        // errCode -2 finishes the callback activity but leaves the page unchanged.
        assertTrue(respond(WXEntryActivity.class, auth(-2)).isFinishing());
        assertEquals(home, lastLoadedUrl(activity));
        // With errCode 0, the auth code "abc" set in auth() is expected to load the WeChat login
        // page.
        assertTrue(respond(WXEntryActivity.class, auth(0)).isFinishing());
        assertEquals(backend.getBase() + "/dist/#/login/wx_login?code=abc", lastLoadedUrl(activity));
    }

    @Test
    public void payToastsWhenUnsupportedAndResultsCallThePage() throws Exception {
        MainActivity activity = startMain();
        bridging(activity).wxPay("{\"prepayId\":\"wx1\",\"sign\":\"s\"}");
        assertEquals(activity.getString(R.string.tip_pay_not_support_weixin), latestToastText());

        String home = lastLoadedUrl(activity);
        // The -5 response leaves the page unchanged.
        respond(WXPayEntryActivity.class, pay(-5));
        assertEquals(home, lastLoadedUrl(activity));
        for (int code : new int[]{0, -1, -2}) {
            assertTrue(respond(WXPayEntryActivity.class, pay(code)).isFinishing());
            // Each of 0, -1 and -2 is passed as stateCallback's argument.
            assertEquals("javascript:stateCallback(" + code + ")", lastLoadedUrl(activity));
        }
    }

    @Test
    public void shareRunsEveryTypeAndImageWithoutPictureToasts() throws Exception {
        Bridging bridging = bridging(startMain());
        // Type 2 is left out of this loop because that is the image share, checked separately
        // below. flag is type % 2, so types 1, 3 and 5 send flag 1 and type 4 sends flag 0.
        for (int type = 1; type <= 5; type++) {
            if (type != 2) bridging.wxShare("{\"type\":" + type + ",\"flag\":" + type % 2 + ",\"title\":\"t\",\"content\":\"c\",\"url\":\"http://a.cn/v\"}");
        }
        // null means no toast was shown during the four shares.
        assertNull(latestToastText());
        bridging.wxShare("{\"type\":2,\"flag\":1}");
        assertEquals("获取图片失败", latestToastText());
    }

    /** The Bridging object the web view holds as "opt". */
    static Bridging bridging(MainActivity activity) {
        // The Bridging instance is read back from the arguments of the "WebViewFragment" fragment
        // under "bridgingClass", so calls go to the same object the page uses.
        return activity.getSupportFragmentManager().findFragmentByTag("WebViewFragment").getArguments().getParcelable("bridgingClass");
    }

    /** Opens a WeChat callback activity and hands it the response, as the SDK would. */
    private static Activity respond(Class<? extends Activity> type, BaseResp resp) {
        // setup() creates and resumes the activity before the response is delivered, as it would
        // be when WeChat calls back.
        Activity entry = Robolectric.buildActivity(type).setup().get();
        ((IWXAPIEventHandler) entry).onResp(resp);
        // Idling runs the work the handler posted, so the page load and the finish are visible to
        // the caller.
        shadowOf(Looper.getMainLooper()).idle();
        return entry;
    }

    private static SendAuth.Resp auth(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = "abc";
        return resp;
    }

    private static PayResp pay(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return resp;
    }
}
