/*
 * Checks how UrlHelper builds request URLs on a base address set with setBaseUrl. The tests cover
 * the fixed API paths with their product keys, adding the token and the WeChat login code, and
 * adding the common query parameters. They also cover making relative paths absolute. The
 * new-message URL is null until a token is stored. The base is reset to null after each test.
 */
package org.sybelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.sybelia.common.UrlHelper;
import org.sybelia.htwebview.HTApp;

/** The URLs the app requests, built on the base address. */
@RunWith(RobolectricTestRunner.class)
public class UrlHelperTest {
    /**
     * These are the common query parameters that appendCommonParams adds and that several expected
     * URLs end with.
     */
    private static final String COMMON = "productkey=tbkt-hk-android&vapi=1.0&version=1.0.0";

    @After
    public void resetBase() {
        UrlHelper.setBaseUrl(null);
    }

    @Test
    public void buildsUrlsOnBaseAddress() {
        UrlHelper.setBaseUrl("http://h");
        assertEquals("http://h/api/http_ip.form?" + COMMON, UrlHelper.getIpUrl());
        assertEquals("http://h/api/app/version.form?productkey=tbkt-incubator-android", UrlHelper.getVersionUrl());
        assertEquals("http://h/api/app/contact.form?productkey=tbkt-incubator-android", UrlHelper.getContactFormUrl());
        assertEquals("http://h/dist/#?token=t", UrlHelper.withToken("t"));
        assertEquals("http://h/dist/#/login/wx_login?code=c", UrlHelper.buildWxLoginUrl("c"));
        // The parameters join with "?" when the path has no query and with "&" after an existing
        // one, as the next line shows.
        assertEquals("/a?" + COMMON, UrlHelper.appendCommonParams("/a"));
        assertEquals("/a?x=1&" + COMMON, UrlHelper.appendCommonParams("/a?x=1"));
        assertEquals("http://h/p", UrlHelper.toAbsoluteUrl("/p"));
        // An URL that is already absolute keeps its own host; only a path starting with "/" gets
        // the base in front.
        assertEquals("https://o/p", UrlHelper.toAbsoluteUrl("https://o/p"));
    }

    @Test
    public void newMsgUrlNeedsToken() {
        UrlHelper.setBaseUrl("http://h");
        // No token is stored yet, so no URL is built.
        assertNull(UrlHelper.getNewMsgUrl());
        HTApp.getShared("app_user_configure").put("token", "t1");
        // The token comes last, after the common parameters.
        assertEquals("http://h/api/msg/newmsg?" + COMMON + "&token=t1", UrlHelper.getNewMsgUrl());
    }
}
