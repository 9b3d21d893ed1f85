/*
 * Marks each installed app as selected unless its package name appears in the saved ignore list.
 * It then passes the whole list to the listener.
 */
package com.nt.vipn.component.listappusevpn;

import com.garrebex.baseandroidlib.base.BaseViewModel;
import com.nt.vipn.model.App;

import java.util.List;

/**
 * The VIEW-MODEl for ListAppUseVPNActivity
 * Marks the apps on the phone against the saved data and sends the list to the View.
 */
public class ListAppUseVPNViewModel extends BaseViewModel<ListAppUseVPNViewModel.ListAllowAppListener> {
    protected ListAppUseVPNViewModel(ListAllowAppListener listener) {
        super(listener);
    }


    /**
     * Checks existing data to send data to the adapter.
     */
    public void checkExistApp(final List<String> mListAppIgnore, List<App> mListAppsOfPhone) {
        for (App app : mListAppsOfPhone
        ) {
            // Example: with ignore list ["a.b"], the app with package "a.b" becomes unselected and
            // every other app becomes selected.
            app.setSelected(!checkContainField(mListAppIgnore, app.getmPackageName()));
        }
        // This runs on the caller's thread. The activity calls it from a background thread, so the
        // listener must post any UI work itself.
        getListener().onShowListApp(mListAppsOfPhone);
    }

    /**
     * Linear scan using equals. A null list counts as containing nothing, so it returns false.
     */
    private boolean checkContainField(List<String> listField, String target) {
        if (listField == null) {
            return false;
        }
        for (String field : listField
        ) {
            if (field.equals(target)) {
                return true;
            }
        }
        return false;
    }

    /**
     * UI Content listeners for ListAppUseVPNActivity
     */
    public interface ListAllowAppListener extends BaseListener {
        void onShowListApp(List<App> mListAppsOfPhone);
    }
}
