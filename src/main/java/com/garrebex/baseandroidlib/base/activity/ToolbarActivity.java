package com.garrebex.baseandroidlib.base.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.garrebex.baseandroidlib.base.BaseViewModel;

/**
 * The view with id getToolbarId becomes the support action bar, so the theme must have no window
 * action bar. Subclasses that bind views call super.initUI() after binding.
 */
public abstract class ToolbarActivity<T extends BaseViewModel<?>> extends BaseActivity<T> {

    @Override
    protected void initUI() {
        if (getToolbarId() == 0) {
            return;
        }
        Toolbar toolbar = findViewById(getToolbarId());
        setSupportActionBar(toolbar);
        if (getToolbarBackButtonResourceId() != 0) {
            toolbar.setNavigationIcon(getToolbarBackButtonResourceId());
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    /**
     * @return the toolbar view id, or 0 for no toolbar
     */
    protected abstract int getToolbarId();

    /**
     * @return the navigation icon that finishes the activity, or 0 for none
     */
    protected abstract int getToolbarBackButtonResourceId();
}
