/*
 * Robolectric tests of the main screen's drawer items: the apps list, information, policy, share
 * and rate. Static helpers install launcher apps in the shadow package manager, tap drawer items
 * through the NavigationView menu, lay screens out at 1080 by 1920 so RecyclerView rows exist, and
 * read rows, labels, saved settings and the latest dialog. Most steps idle the main looper so that
 * work posted by a click has run before the assertions look at it.
 */
package com.nt.vipn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.garrebex.baseandroidlib.custom.view.AttributionIconListView;
import com.google.android.material.navigation.NavigationView;
import com.nt.app.vipn.R;
import com.nt.vipn.component.listappusevpn.ListAppUseVPNActivity;
import com.nt.vipn.component.main.MainActivity;
import com.nt.vipn.data.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs 11-15: the drawer items of the main screen. */
public class AppsAndDrawerJobsTest extends AppTestBase {

    // ---- helpers shared with RulesTest ----

    /** Installs launcher apps with the given names; package = "pkg." + lower-case name. */
    static void installLauncherApps(CharSequence... names) {
        // Each name becomes one package plus one launcher activity that the MAIN/LAUNCHER query
        // returns.
        for (CharSequence name : names) {
            ApplicationInfo ai = new ApplicationInfo();
            // "Alpha" becomes "pkg.alpha", the form key_allow_apps holds in job11.
            ai.packageName = "pkg." + name.toString().toLowerCase();
            // nonLocalizedLabel is returned as the label as it is, so a Spanned name keeps its
            // styling; job11 checks that its row still reads as plain text.
            ai.nonLocalizedLabel = name;
            PackageInfo pi = new PackageInfo();
            pi.packageName = ai.packageName;
            pi.applicationInfo = ai;
            shadowOf(app().getPackageManager()).installPackage(pi);
            ResolveInfo ri = new ResolveInfo();
            ri.activityInfo = new ActivityInfo();
            ri.activityInfo.packageName = ai.packageName;
            ri.activityInfo.name = ai.packageName + ".Main";
            ri.activityInfo.applicationInfo = ai;
            shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
        }
    }

    /** Clicks a drawer item through the NavigationView's menu, as a tap does. */
    static void clickDrawer(MainActivity main, int id) {
        ((NavigationView) main.findViewById(R.id.navigation)).getMenu().performIdentifierAction(id, 0);
        // Idling runs what the item's handler posted, such as showing a dialog or starting an
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListAppUseVPNActivity openAppsScreen(int expectedRows) {
        MainActivity main = launchMain();
        clickDrawer(main, R.id.apps);
        // getNextStartedActivity returns the oldest recorded start and removes it; with no start
        // it is null and getComponent throws.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(ListAppUseVPNActivity.class.getName(), started.getComponent().getClassName());
        // Building with the started intent gives the screen whatever extras MainActivity put in
        // it.
        ListAppUseVPNActivity apps = Robolectric.buildActivity(ListAppUseVPNActivity.class, started).setup().get();
        // Rows exist only after the list is loaded and laid out, so this polls; a wrong count
        // fails after the fifteen-second limit of waitFor.
        waitFor(() -> rowNames(apps).size() == expectedRows);
        return apps;
    }

    /** Lays the screen out and returns the app names of the rows shown. */
    static List<String> rowNames(Activity activity) {
        // Without measure and layout the RecyclerView has no children and the list reads as empty.
        layout(activity.getWindow().getDecorView());
        RecyclerView list = activity.findViewById(R.id.rl_list_app);
        List<String> names = new ArrayList<>();
        // Only the attached children are read, so rows that do not fit in 1920 pixels would be
        // missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_app_name)).getText().toString());
        }
        return names;
    }

    static void tapRow(Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.rl_list_app);
        // An unknown name gives -1, so getChildAt returns null and the next line throws.
        int index = rowNames(activity).indexOf(name);
        list.getChildAt(index).findViewById(R.id.cv_app_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void search(Activity activity, String query) {
        ((SearchView) activity.findViewById(R.id.sv)).setQuery(query, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String label(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_select_all)).getText().toString();
    }

    static String savedAllowApps() {
        // A JSON array of package names, as job11 shows.
        return SharedPrefUtils.getStringData(app(), "key_allow_apps");
    }

    static Dialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the one created last; the check fails if it was created and then
        // already closed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    // ---- jobs ----

    @Test
    public void job11_appsItemListsLauncherAppsFiltersAndSavesUnchecked() {
        // Flag 0 is the legacy mode of fromHtml, which returns a Spanned with a bold span.
        installLauncherApps("Alpha", "Beta", Html.fromHtml("<b>Gamma</b>", 0)); // a styled label
        // The saved list holds the packages left unchecked: tapping Alpha later saves it next to
        // Beta.
        SharedPrefUtils.saveStringData(app(), "key_allow_apps", "[\"pkg.beta\"]");
        ListAppUseVPNActivity apps = openAppsScreen(3);
        assertEquals(List.of("Alpha", "Beta", "Gamma"), rowNames(apps));
        assertEquals("Select All", label(apps)); // Beta starts unchecked

        // Upper-case "GAM" still finds "Gamma", so the filter ignores case.
        search(apps, "GAM");
        assertEquals(List.of("Gamma"), rowNames(apps));
        // An empty query brings all three rows back.
        search(apps, "");
        assertEquals(3, rowNames(apps).size());

        tapRow(apps, "Alpha");
        click(apps.findViewById(R.id.cv_apply));
        // The saved order is Alpha then Beta, the row order, not the order of tapping.
        assertEquals("[\"pkg.alpha\",\"pkg.beta\"]", savedAllowApps());
        assertEquals("Data saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void job12_informationShowsVersionAttributionsAndCloses() {
        MainActivity main = launchMain();
        clickDrawer(main, R.id.information);
        Dialog dialog = latestDialog();
        assertEquals("1.6.0", ((TextView) dialog.findViewById(R.id.tv_app_version)).getText().toString());
        AttributionIconListView icons = findAttributionList(dialog.getWindow().getDecorView());
        assertNotNull(icons);
        assertEquals(2, icons.getAdapter().getItemCount()); // the two groups of attributions.json
        // The dialog needs its own layout pass before the list has a first child to read.
        layout(dialog.getWindow().getDecorView());
        TextView header = icons.getChildAt(0).findViewById(R.id.tv_name);
        assertTrue(header.getText().toString().startsWith("Icons"));

        dialog.findViewById(R.id.cv_close).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first search through the view tree; returns the first match, or null.
     */
    private static AttributionIconListView findAttributionList(View view) {
        if (view instanceof AttributionIconListView) {
            return (AttributionIconListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AttributionIconListView found = findAttributionList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void job13_policyShowsFilledTextAndAgreeCloses() {
        MainActivity main = launchMain();
        clickDrawer(main, R.id.policy);
        Dialog dialog = latestDialog();
        String policy = ((TextView) dialog.findViewById(R.id.tv_policy)).getText().toString();
        // The text is the message, so a failing check prints the whole policy.
        assertTrue(policy, policy.startsWith("Example Studio built the Vipn app."));
        assertTrue(policy, policy.contains("effective from 22/05/2021"));
        assertTrue(policy, policy.contains("write to contact@studio.example"));
        android.widget.ImageView header = dialog.findViewById(R.id.iv_header);
        // getCreatedFromResId ties the image to the resource id that PolicyDialog.show passed to
        // setImageResource.
        assertEquals(R.drawable.drawer_header, shadowOf(header.getDrawable()).getCreatedFromResId());

        // Agree calls the listener and then dismisses the dialog.
        dialog.findViewById(R.id.cv_agree).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void job14_shareButtonSendsChooserWithStoreLink() {
        MainActivity main = launchMain();
        clickDrawer(main, R.id.share);
        Dialog dialog = latestDialog();
        assertEquals("Share", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.cv_positive).performClick();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // createChooser puts the wrapped intent under EXTRA_INTENT, which is how the ACTION_SEND
        // intent and its link are reached.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + app().getPackageName(),
                send.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void job15_rateButtonOpensMarketPageOrWebFallback() {
        MainActivity main = launchMain();
        clickDrawer(main, R.id.rate);
        Dialog dialog = latestDialog();
        assertEquals("Rate", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.cv_positive).performClick();
        // With activity checks off, the default, Robolectric records the market intent even though
        // nothing resolves it.
        assertEquals("market://details?id=" + app().getPackageName(),
                shadowOf(main).getNextStartedActivity().getDataString());

        // No market app: the web page of the store is opened instead.
        String web = "https://play.google.com/store/apps/details?id=" + app().getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "pkg.browser";
        browser.activityInfo.name = "pkg.browser.Main";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(web)), browser);
        // With checks on, starting an intent that no registered activity resolves throws
        // ActivityNotFoundException; the market intent fails, so rateApp takes its catch branch,
        // and the browser entry above lets the web intent start.
        shadowOf(app()).checkActivities(true);
        clickDrawer(main, R.id.rate);
        latestDialog().findViewById(R.id.cv_positive).performClick();
        // The market intent of the first press was already taken at the earlier check, so the next
        // start read here is the web one.
        assertEquals(web, shadowOf(main).getNextStartedActivity().getDataString());
    }
}
