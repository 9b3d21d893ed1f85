/*
 * Reads installed launchable apps through the PackageManager. getAllPackageName lists the package
 * names that have a launcher activity, and the other methods turn a package name into its label or
 * its icon. getDefaultBitmap reduces each icon to a bitmap, covering plain bitmaps, adaptive icons
 * and any other drawable, and the result is then scaled to 100 by 100 pixels. An uninstalled
 * package yields the system default icon or an empty name rather than an exception.
 */
package com.nt.vipn.data;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class ApkInfoExtractor {
    /**
     * Used for every PackageManager and resource lookup in this class.
     */
    Context context;

    public ApkInfoExtractor(Context c) {
        context = c;
    }

    /**
     * Queries activities that answer ACTION_MAIN with CATEGORY_LAUNCHER and returns the package
     * names in the order the PackageManager reports them.
     */
    public List<String> getAllPackageName() {
        List<String> apps = new ArrayList<>();
        Intent i = new Intent(Intent.ACTION_MAIN, null);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        // The two flags are distinct bits, so adding them gives the same value as combining them
        // with |.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK +
                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        List<ResolveInfo> availableActivities = context.getPackageManager().queryIntentActivities(i, 0);

        for (ResolveInfo ri : availableActivities) {
            ActivityInfo activityInfo = ri.activityInfo;
            // This app and the two named packages are left out; a package with several launcher
            // activities is added once.
            if (!activityInfo.applicationInfo.packageName.equals(context.getPackageName())               // Self Application
                    && !apps.contains(activityInfo.applicationInfo.packageName)
                    && !activityInfo.applicationInfo.packageName.equals("com.android.vending")      // Systems apps
                    && !activityInfo.applicationInfo.packageName.equals("com.google.android.googlequicksearchbox") // Systems apps
            ) {
                apps.add(activityInfo.applicationInfo.packageName);
            }
        }
        return apps;
    }

    /**
     * True when the owning application has FLAG_SYSTEM set in its flags.
     */
    public boolean isSystemPackage(ResolveInfo packageInfo) {
        return ((packageInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    /**
     * Scaling ignores the source aspect ratio and uses no filtering, so every icon comes out at
     * 100x100 pixels.
     */
    public Drawable getAppIconByPackageName(String packageName) {
        try {
            Bitmap defaultBitMapIcon = getDefaultBitmap(context.getPackageManager().getApplicationIcon(packageName));
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(defaultBitMapIcon, 100, 100, false);
            return new BitmapDrawable(context.getResources(), scaledBitmap);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Set default aplication image if app uninstalled
            return ContextCompat.getDrawable(context, android.R.drawable.sym_def_app_icon);

        }

    }

    /**
     * Returns the drawable's own bitmap when it has one; otherwise it draws the drawable onto a
     * new ARGB_8888 bitmap.
     */
    public Bitmap getDefaultBitmap(Drawable icon) {
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && icon instanceof AdaptiveIconDrawable) {
            AdaptiveIconDrawable adaptiveIconDrawable = (AdaptiveIconDrawable) icon;
            Bitmap bitmap = Bitmap.createBitmap(adaptiveIconDrawable.getIntrinsicWidth(), adaptiveIconDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            adaptiveIconDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            adaptiveIconDrawable.draw(canvas);
            return bitmap;
        } else {
            // Other drawables are drawn on a bitmap of 48dp; at density 2.0 that is 96x96.
            int w = (int) (48 * context.getResources().getDisplayMetrics().density);
            Bitmap bitmap = Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, w, w);
            icon.draw(new Canvas(bitmap));
            return bitmap;
        }
    }

    /**
     * An unknown package yields the empty string rather than an exception.
     */
    public String GetAppName(String packageName) {
        final PackageManager pm = context.getPackageManager();
        ApplicationInfo ai;
        String applicationName = "";
        try {
            ai = pm.getApplicationInfo(packageName, 0);
            applicationName = pm.getApplicationLabel(ai).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return applicationName;
    }

}
