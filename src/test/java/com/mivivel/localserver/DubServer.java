package com.mivivel.localserver;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.mivivel.base.BaseItem;
import com.mivivel.common.task.TaskCallback;
import com.mivivel.net.NetWork;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** The local server for the dub tests: the app signed in by SMS, and the server's own records. */
public class DubServer {

    public final LocalServer server;

    public DubServer() throws Exception {
        server = LocalServerTest.startServer();
    }

    /** Signs the app in as this phone with the SMS code the server logs. */
    public void signIn(String phone) {
        userInfo();
        post("GetSMSCode", "{\"phone\":\"" + phone + "\"}");
        post("LoginPhone", "{\"phone\":\"" + phone + "\",\"vc\":\"" + server.smsCodes.get(phone) + "\"}");
        userInfo();
    }

    private void userInfo() {
        AtomicBoolean done = new AtomicBoolean();
        NetWork.requestUserInfo(() -> done.set(true));
        LocalServerTest.awaitHolds(done::get);
    }

    private void post(String path, String json) {
        AtomicBoolean done = new AtomicBoolean();
        NetWork.requestWithToken("https://api.app.example/user/" + path, json, new TaskCallback<BaseItem>() {
            @Override
            public void onSuccess(BaseItem result) {
                done.set(true);
            }

            @Override
            public void onFailed(Exception e) {
                done.set(true);
            }
        });
        LocalServerTest.awaitHolds(done::get);
    }

    /** A pack, order or application users made, by id. */
    public JSONObject work(int id) {
        return server.works.get(id);
    }

    /** The last of the works, the one made most recently. */
    public JSONObject lastWork() {
        JSONObject last = null;
        for (JSONObject work : server.works.values()) last = work;
        return last;
    }

    public void stop() {
        LocalServerTest.stopServer(server);
    }

    /** Taps the view, which opens a picker for a result, and picks a new file with these bytes. */
    public static File pick(Activity activity, View view, String name, byte[] bytes) throws IOException {
        File file = new File(activity.getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        tap(view);
        ShadowActivity shadow = Shadows.shadowOf(activity);
        ShadowActivity.IntentForResult request;
        do {
            request = shadow.getNextStartedActivityForResult();
        } while (!Intent.ACTION_GET_CONTENT.equals(request.intent.getAction()));
        shadow.receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return file;
    }

    /** A tap a second after the last one, so that no debounce drops it. */
    public static void tap(View view) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The intent of the activity started last. */
    public static Intent lastStarted(Activity activity) {
        Intent last = null;
        for (Intent next; (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    /** The started activity's intent, after a tap on the view. */
    public static Intent clickStarts(Activity activity, View view) {
        lastStarted(activity);
        tap(view);
        return lastStarted(activity);
    }

    /** The row view at this adapter position, once the list is laid out. */
    public static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
