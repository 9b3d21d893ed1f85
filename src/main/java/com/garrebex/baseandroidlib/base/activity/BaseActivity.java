package com.garrebex.baseandroidlib.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.garrebex.baseandroidlib.R;
import com.garrebex.baseandroidlib.base.BaseViewModel;
import com.garrebex.baseandroidlib.base.dialog.BeautyDialog;
import com.garrebex.baseandroidlib.custom.dialog.LoadingDialog;
import com.garrebex.baseandroidlib.utils.ResourceUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * onCreate runs initViewModel, sets getLayout as the content, applies the transparent status bar,
 * then calls initUI and initData in that order, so initData may use views bound in initUI.
 */
public abstract class BaseActivity<T extends BaseViewModel<?>> extends AppCompatActivity {
    private T mViewModel;
    private BeautyDialog mBeautyDialog;
    private LoadingDialog mLoadingDialog;
    /**
     * One receiver per name; all are unregistered in onDestroy.
     */
    private final Map<String, BroadcastReceiver> mReceivers = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewModel = initViewModel();
        setContentView(getLayout());
        if (getIsTransparentStatusBar()) {
            // The content is laid out behind the status bar, which is drawn transparent.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        initUI();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (BroadcastReceiver receiver : mReceivers.values()) {
            unregisterReceiver(receiver);
        }
        mReceivers.clear();
        mViewModel.onDestroy();
    }

    protected abstract T initViewModel();

    protected abstract int getLayout();

    protected abstract boolean getIsTransparentStatusBar();

    protected abstract void initUI();

    protected abstract void initData();

    /**
     * Created on first use and shared by everything in this activity, its fragments included.
     */
    public BeautyDialog getBeautyDialog() {
        if (mBeautyDialog == null) {
            mBeautyDialog = new BeautyDialog(this);
        }
        return mBeautyDialog;
    }

    public void cancelBeautyDialog() {
        if (mBeautyDialog != null) {
            mBeautyDialog.cancel();
        }
    }

    public void showLoading() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
            // The percent text has no progress to show here.
            mLoadingDialog.hidePercentView(true);
        }
        mLoadingDialog.show();
    }

    public void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Shows the shared BeautyDialog as a message. A button whose title is empty is hidden.
     *
     * @param iconName name of a drawable of the app shown in the header circle; an empty or
     *                 unknown name shows library_ic_information
     */
    public void showMessageDialog(String title, String message, String positiveTitle,
                                  String negativeTitle, String iconName) {
        BeautyDialog dialog = getBeautyDialog();
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setIconId(ResourceUtils.getIdFromName(this, Collections.singletonList(iconName),
                "drawable", R.drawable.library_ic_information).get(0));
        dialog.setCircleColorId(R.color.white);
        dialog.setSubCircleColorId(R.color.colorPrimary);
        // -1 brings back the default sizes, which another use of the shared dialog may have changed.
        dialog.setCircleImageWidthAndHeight(-1);
        dialog.setSubCircleWidthAndHeight(-1);
        dialog.setCircleWidthAndHeight(-1);
        // A background id of -1 hides the button.
        dialog.setPositiveTitle(positiveTitle);
        dialog.setPositiveBGId(positiveTitle == null || positiveTitle.isEmpty() ? -1 : R.drawable.bg_positive_primary_color);
        dialog.setPositiveTitleColor(ContextCompat.getColor(this, R.color.white));
        dialog.setNegativeTitle(negativeTitle);
        dialog.setNegativeBGId(negativeTitle == null || negativeTitle.isEmpty() ? -1 : R.drawable.bg_negative_white_color);
        dialog.setNegativeTitleColor(ContextCompat.getColor(this, R.color.colorPrimary));
        dialog.show();
    }

    /**
     * Registers a receiver for filter under name; a name already registered keeps its receiver,
     * so each name has one receiver.
     */
    public void registerBroadcast(String name, IntentFilter filter) {
        if (mReceivers.containsKey(name)) {
            return;
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

            }
        };
        registerReceiver(receiver, filter);
        mReceivers.put(name, receiver);
    }
}
