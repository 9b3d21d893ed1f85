/*
 * Adds a navigation drawer on top of the toolbar screen: initUI runs the toolbar setup, then binds
 * the DrawerLayout and NavigationView by the ids subclasses give and hands each tapped item on.
 * showDrawerMenu and closeDrawer use those two views, so they work only after initUI has run.
 * shareApp and rateApp build intents to the app's store page from its package name.
 */
package com.garrebex.baseandroidlib.base.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

import com.garrebex.baseandroidlib.base.BaseViewModel;
import com.google.android.material.navigation.NavigationView;

/**
 * Navigation items are passed to onOptionsItemSelected, where subclasses route them.
 */
public abstract class DrawerActivity<T extends BaseViewModel<?>> extends ToolbarActivity<T> {
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;

    @Override
    protected void initUI() {
        super.initUI();
        mDrawerLayout = findViewById(getDrawerLayoutId());
        mNavigationView = findViewById(getNavigationViewId());
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // NavigationView shows the item as selected only when this returns true, so an
                // item the subclass does not handle leaves the selection as it was.
                return onOptionsItemSelected(item);
            }
        });
    }

    protected abstract int getDrawerLayoutId();

    protected abstract int getNavigationViewId();

    public void showDrawerMenu() {
        // Both fields are set in initUI, so calling this or closeDrawer before onCreate reaches
        // initUI hits a null layout.
        mDrawerLayout.openDrawer(mNavigationView);
    }

    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mNavigationView);
    }

    public void shareApp() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        // A null title gives the system's default chooser title, and the chooser asks for a target
        // every time.
        startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Opens the store page in the market app, or in the browser when no app handles market links.
     */
    public void rateApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
