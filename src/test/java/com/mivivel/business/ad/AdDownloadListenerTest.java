/*
 * Starts a local HTTP server whose /info path returns app details as JSON, then calls the
 * download-confirm listener twice on a plain Activity. For the working address it waits for the
 * dialog content, checks the title and size text and presses confirm. For an address without a
 * handler it waits for the reload button and expects the content hidden.
 */
package com.mivivel.business.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.mivivel.dialog.GDTDownloadConfirmDialog;
import com.mivivel.localserver.LocalServerTest;
import com.mivivel.realtime.R;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A GDT ad's download asks first: the dialog shows the app's details from the SDK's info address. */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadListenerTest {

    @Test
    public void theDialogShowsTheAppDetailsAndAnswersConfirmOrOffersAReloadWhenTheyFail() throws Exception {
        // The dialog is expected to show fileSize 1536 as 1.5 kB.
        byte[] info = ("{\"appName\":\"Chat\",\"iconUrl\":\"https://chat.example/icon.png\",\"privacyAgreementUrl\":\"https://chat.example/privacy\",\"versionName\":\"3.1\",\"authorName\":\"Chat Inc\",\"fileSize\":1536,"
                + "\"apkPublishTime\":0,\"permissions\":[\"microphone\"]}").getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system choose a free port, read back below to build the address.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/info", exchange -> {
            // The declared length matches the bytes written, so the client receives the whole
            // body.
            exchange.sendResponseHeaders(200, info.length);
            exchange.getResponseBody().write(info);
            exchange.close();
        });
        http.start();
        String address = "http://127.0.0.1:" + http.getAddress().getPort();
        // A plain Activity is enough to host the dialog.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> answers = new ArrayList<>();
        DownloadConfirmCallBack callBack = new DownloadConfirmCallBack() {
            @Override
            public void onConfirm() {
                answers.add("confirm");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }
        };
        try {
            AdDownloadListener.downloadConfirmListener.onDownloadConfirm(activity, 0, address + "/info", callBack);
            GDTDownloadConfirmDialog dialog = (GDTDownloadConfirmDialog) ShadowDialog.getLatestDialog();
            // The details arrive asynchronously, so the check polls until the content holder turns
            // visible.
            LocalServerTest.await(() -> dialog.contentHolder.getVisibility() == View.VISIBLE);
            // The title is the appName from the JSON followed by a fixed suffix.
            assertEquals("Chat App详情", ((TextView) dialog.findViewById(R.id.tv_download_title)).getText().toString());
            assertTrue(dialog.textView.getText().toString().contains("1.5 kB"));
            // Confirm must reach the callback's onConfirm and nothing else.
            dialog.confirm.performClick();
            assertEquals("[confirm]", answers.toString());

            // No context is registered for /gone, so the server answers 404 and the dialog takes
            // its failure path.
            AdDownloadListener.downloadConfirmListener.onDownloadConfirm(activity, 0, address + "/gone", callBack);
            GDTDownloadConfirmDialog failed = (GDTDownloadConfirmDialog) ShadowDialog.getLatestDialog();
            LocalServerTest.await(() -> failed.reloadButton.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, failed.contentHolder.getVisibility());
        } finally {
            // stop(0) shuts the server without waiting for open exchanges.
            http.stop(0);
        }
    }
}
