/*
 * Builds two lists in onCreate and lets a tap on the second feed the first. The added apps are
 * read from ApplicationListPresent, turned into AppData in addedApps and shown in a vertical
 * RecyclerView. The launchable apps come from the package manager and fill a GridView whose
 * adapter reports taps back to onClickItem. The stored package list and addedApps change together,
 * both on cancel and on add.
 */
package com.mivivel.business.applicationinfo;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.GridView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivivel.base.BaseActivity;
import com.mivivel.business.home.real.AlreadyAddAppsListAdapter;
import com.mivivel.business.realtime.model.AppData;
import com.mivivel.dialog.ShareAppVoiceDialog;
import com.mivivel.realtime.R;

import java.util.ArrayList;

/**
 * The apps of the share row, each with a cancel button that takes it out, above the device's
 * installed apps: a tap adds one and shows the share row again for the voice at "audioFile".
 */
public class ApplicationListActivity extends BaseActivity implements ApplicationAddedListAdapter.OnApplicationAddedListListener {
    private final ArrayList<AppData> addedApps = new ArrayList<>();
    private AlreadyAddAppsListAdapter addedAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_list);
        setLeftButton(R.drawable.nav_back);
        setTopTitle(R.string.application_list_title);
        ArrayList<ApplicationListItem> stored = ApplicationListPresent.getApplicationList();
        // getApplicationList gives null when nothing has been stored yet, so the row starts empty
        // then.
        if (stored != null) {
            for (ApplicationListItem item : stored) {
                addedApps.add(new AppData(item.getPackageName(), item.getName(), item.getIcon()));
            }
        }
        addedAdapter = new AlreadyAddAppsListAdapter(this, addedApps);
        addedAdapter.setClickCancelListener(data -> {
            // The stored list drops the package first, then the adapter drops the row.
            ApplicationListPresent.removeApplication(data.getPackageName());
            addedAdapter.remove(data);
        });
        RecyclerView addedList = findViewById(R.id.rv_added_apps);
        addedList.setLayoutManager(new LinearLayoutManager(this));
        addedList.setAdapter(addedAdapter);

        PackageManager pm = getPackageManager();
        ArrayList<ApplicationListItem> installed = new ArrayList<>();
        // Asks for every activity that handles a MAIN/LAUNCHER intent, so a package with two
        // launcher activities is listed twice.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            // The app itself is kept out of the grid.
            if (!info.activityInfo.packageName.equals(getPackageName())) {
                installed.add(new ApplicationListItem(info.activityInfo.packageName, info.loadLabel(pm).toString(), info.loadIcon(pm)));
            }
        }
        GridView installedGrid = findViewById(R.id.gv_installed_apps);
        installedGrid.setAdapter(new ApplicationAddedListAdapter(this, installed, 0, installed.size(), this));
    }

    @Override
    public void onClickItem(int pos, ApplicationListItem item) {
        AppData data = new AppData(item.getPackageName(), item.getName(), item.getIcon());
        // An app already in the row is neither stored nor shown again.
        if (!addedApps.contains(data)) {
            ApplicationListPresent.addApplication(item.getPackageName());
            addedApps.add(data);
            addedAdapter.notifyDataSetChanged();
        }
        // The share dialog opens on every tap, for new and already added apps alike; audioFile is
        // null when the starting intent lacks that extra.
        new ShareAppVoiceDialog(this, getIntent().getStringExtra("audioFile")).show();
    }
}
