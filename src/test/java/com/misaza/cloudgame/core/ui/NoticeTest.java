/*
 * Seeds the backend with extra notices, logs in and waits for the notice red dot. It then opens
 * the announcement dialog and works its WebView through Robolectric's ShadowWebView. The bridge
 * script is fetched by calling the WebViewClient's shouldInterceptRequest directly. The page's
 * calls are made by invoking the registered InvokeProxyAsync objects, and their answers show up as
 * evaluated javascript. The dot must stay while notices remain unread and hide once ids 1 to 8 are
 * all read; a close call through the method bridge then removes the dialog.
 */
package com.misaza.cloudgame.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.misaza.cloudgame.core.AppTestSupport;
import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.start.LauncherUser;
import com.misaza.cloudgame.core.ui.activities.EldeTecMainActivity;
import com.misaza.cloudgame.core.ui.dialog.AnnouncementDialog;
import com.misaza.cloudgame.core.wv.InvokeProxyAsync;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import stubs.server.AppBackendRoutes;
import stubs.server.Stubs;

/** The notice page (C2): generated bridge script, notice list and read marks through the bridge, red dot. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    @BeforeClass
    public static void servers() {
        Stubs.startAll(); // before the Application: every server the app names points at the stand-ins
    }

    @Test
    public void noticePageReadsListAndMarksNoticesRead() throws Exception {
        AppTestSupport.startBackend();
        // Six notices, ids 3 to 8, are appended before the launch, each with empty content and
        // pic.
        for (int id = 3; id <= 8; id++) AppBackendRoutes.state().notices.add(new JSONObject().put("id", id).put("title", "N" + id).put("content", "").put("pic", ""));
        LauncherUser user = new LauncherUser("13800138024").launch().until(EldeTecMainActivity.class);
        EldeTecMainActivity home = (EldeTecMainActivity) user.current;
        AppTestSupport.waitUntil("red dot", () -> home.binding.ivHpNoticeRedDot.getVisibility() == View.VISIBLE);

        home.binding.ivHpNotice.performClick();
        AnnouncementDialog dialog = AppTestSupport.topDialog(home);
        WebView web = dialog.findViewById(R.id.web);
        ShadowWebView shadow = shadowOf(web);
        // Only the presence of a productId query parameter is checked, not its value.
        assertTrue(shadow.getLastLoadedUrl().contains("productId="));

        // The client is called as the page would request the script, and the returned response's
        // data stream carries the generated script text.
        WebResourceResponse script = shadow.getWebViewClient().shouldInterceptRequest(web, "http://127.0.0.1/heroJsBridge.js");
        String js = read(script.getData());
        assertTrue(js.contains("const heroJsBridge"));
        assertTrue(js.contains("invokeSdkNet"));

        // Each bridge function is registered as its own javascript interface, named by this prefix
        // plus the function name.
        InvokeProxyAsync net = (InvokeProxyAsync) shadow.getJavascriptInterface("__j000_invoke_func_invokeSdkNet");
        // The first argument is a call id that comes back inside j000_async.ret, which lets the
        // wait below match this answer; the second is the JSON request with the backend path and
        // its params.
        net.task("$1", "{\"url\":\"noticeList2.lg\",\"params\":{}}");
        // String.valueOf turns a null result, before any script has run, into the text "null", so
        // the check stays false instead of throwing.
        AppTestSupport.waitUntil("list answered", () -> String.valueOf(shadow.getLastEvaluatedJavascript()).startsWith("javascript:j000_async.ret('$1'"));
        assertTrue(shadow.getLastEvaluatedJavascript().contains("Welcome"));

        net.task("$2", "{\"url\":\"readNotice.lg\",\"params\":{\"nid\":1}}");
        // After this one read, seven of the eight notices are still unread, so the dot must stay
        // visible.
        AppTestSupport.waitUntil("first read at the server", () -> user.backend().readNotices.size() == 1);
        assertEquals(View.VISIBLE, home.binding.ivHpNoticeRedDot.getVisibility());
        // Ids 2 to 8 go out without waiting between them, seven calls in flight at once; together
        // with nid 1 they make eight read marks.
        for (int id = 2; id <= 8; id++) net.task("$r" + id, "{\"url\":\"readNotice.lg\",\"params\":{\"nid\":" + id + "}}"); // the page marks several at once
        AppTestSupport.waitUntil("all read at the server", () -> user.backend().readNotices.size() == 8);
        AppTestSupport.waitUntil("red dot hidden", () -> home.binding.ivHpNoticeRedDot.getVisibility() == View.GONE);

        InvokeProxyAsync method = (InvokeProxyAsync) shadow.getJavascriptInterface("__j000_invoke_func_invokeSdkMethod");
        // The method bridge takes a method_name instead of a url.
        method.task("$4", "{\"method_name\":\"close\",\"params\":{}}");
        AppTestSupport.waitUntil("page closed", () -> !(AppTestSupport.topDialog(home) instanceof AnnouncementDialog));
    }

    /**
     * Copies the stream into memory in 4096-byte chunks until read reports no more bytes. It
     * decodes only the whole buffer as UTF-8, so a multi-byte character split across two chunks
     * still decodes correctly.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
