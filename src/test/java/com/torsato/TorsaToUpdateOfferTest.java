/*
 * Checks the app-update offer made at launch. Class setup gives the stub server bytes to publish,
 * so the SDK's init reply includes an update pointing at /usdk/files/update.apk. The test reports
 * a connected Wi-Fi network and launches the app. It waits for the UpdateDialog and presses its
 * progress button once to download, then once more to open the package installer. It finally
 * checks the installer Intent and the downloaded file's contents.
 */
package com.torsato;

import static com.misaza.cloudgame.core.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;

import com.misaza.cloudgame.core.start.LauncherUser;
import com.ralsatec.dialog.UpdateDialog;
import com.ralsatec.http.download.DownloadInfo;
import com.ralsatec.http.download.DownloadManager;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.widget.ProgressButton;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.server.AccountCoreRoutes;
import stubs.server.StubServer;
import stubs.server.Stubs;

/**
 * From the launcher, an update in the SDK server's init reply is offered by TorsaTo.init as the app starts,
 * downloaded and handed to the package installer (LoginToHomeTest: the app's init and channel login reach its
 * listeners; GamePayAndOnlineReportTest: the core's kick-off notice logs in again on the channel this layer installs).
 */
@RunWith(RobolectricTestRunner.class)
public class TorsaToUpdateOfferTest {

    /**
     * Kept so the download URL can be rebuilt from its base URL at the end.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServers() {
        server = Stubs.startAll();
        // Must be set before the launch, because init reads it when building its reply and offers
        // no update while it is null.
        AccountCoreRoutes.updateApk = "stand-in apk".getBytes(StandardCharsets.UTF_8); // the server offers an update
    }

    private static View find(View view, Class<?> type) {
        // A depth-first search: the view itself comes first, then each child's subtree in order.
        // It returns the first instance of the type, or null.
        if (type.isInstance(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Dialog update() {
        // The first UpdateDialog still showing, or null until one appears, which stepUntil polls
        // for.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof UpdateDialog && d.isShowing()) return d;
        return null;
    }

    @Test
    public void launchOffersTheUpdateWhichDownloadsAndStartsTheInstaller() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The network is reported as connected Wi-Fi before the launch.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LauncherUser user = new LauncherUser("13900139020").launch();
        user.stepUntil("update prompt", () -> update() != null);
        Activity activity = user.current;
        // The progress button is found by type anywhere in the dialog's window.
        ProgressButton button = (ProgressButton) find(update().getWindow().getDecorView(), ProgressButton.class);
        List<String> shown = new ArrayList<>();
        // Each text the button shows during the download is recorded.
        button.addTextChangedListener(new TextWatcher() { // what the button shows on the way
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        button.performClick();
        // The install label is looked up by resource name in the activity. The download counts as
        // finished when the button shows it.
        String install = ResourceUtils.getString(activity, "hu_text_update_click_install");
        waitUntil("download finished", () -> install.contentEquals(button.getText()));
        assertTrue(shown.toString(), shown.contains("hu text update downloading 12/12 B")); // the progress, in bytes
        // The second press asks to install the file just downloaded.
        button.performClick();
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The file is handed over through a content URI whose authority is the package name plus
        // ".ralsatec.provider".
        assertEquals(activity.getPackageName() + ".ralsatec.provider", installer.getData().getAuthority());
        // The download record is looked up by the URL it was fetched from, and its file is read
        // back to compare the bytes.
        DownloadInfo apk = DownloadManager.getInstance().getDownloadInfo(activity, server.baseUrl() + "/usdk/files/update.apk", null);
        assertEquals("stand-in apk", new String(Files.readAllBytes(apk.getFile().toPath()), StandardCharsets.UTF_8));
    }
}
