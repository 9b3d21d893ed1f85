/*
 * Displays App objects as rows with a name, an icon and a check mark, and toggles an app's
 * selection when its row is clicked. It holds the caller's list by reference and mutates the App
 * objects directly, so changes show in the activity's lists. A Select All / UnSelect All label is
 * kept in step through the listener after data loads, after row clicks and through the return
 * value of setDataToggleAll. getmAppListPackageName collects the unselected apps that are to be
 * saved.
 */
package com.nt.vipn.component.listappusevpn.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.nt.app.vipn.R;
import com.nt.vipn.model.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter display , select , deselect apps can use VPN
 */
public class ListAppUseVPNAdapter extends RecyclerView.Adapter<ListAppUseVPNAdapter.MyViewHolder> {
    private Context mContext;
    private List<App> mAppList;
    private ListAllowAppsListener listAllowAppsListener;
    public ListAppUseVPNAdapter(Context mContext) {
        this.mContext = mContext;
        // The context must implement ListAllowAppsListener; otherwise this cast throws
        // ClassCastException.
        this.listAllowAppsListener = (ListAllowAppsListener) mContext;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_allow_apps, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The position is stored so the row's click handler knows which app it belongs to.
        // notifyDataSetChanged rebinds every row, which keeps this value current.
        holder.position = position;
        holder.tvAppName.setText(mAppList.get(position).getmAppName());
        Glide.with(mContext)
                .load(mAppList.get(position).getmIcon())
                .into(holder.ivAppIcon);
        // The check image follows isSelected, so any selection change appears only after a rebind.
        Glide.with(mContext)
                .load(mAppList.get(position).isSelected() ? R.drawable.ic_check : R.drawable.ic_check_none)
                .into(holder.ivCheck);

    }

    @Override
    public int getItemCount() {
        // Before setData is called the list is null, and the adapter shows zero rows.
        return mAppList != null ? mAppList.size() : 0;
    }

    public void setData(List<App> mAppList) {
        this.mAppList = mAppList;
        this.notifyDataSetChanged();
        // For an empty list, checkIsSelectAll returns true, so the label reads "UnSelect All".
        listAllowAppsListener.onSetSelectAllText(checkIsSelectAll() ? "UnSelect All" : "Select All");
    }

    public List<String> getmAppListPackageName() {
        List<String> list = new ArrayList<>();
        for (App app : mAppList
        ) {
            if (!app.isSelected()) {
                list.add(app.getmPackageName());
            }
        }
        return list;
    }

    /**
     *
     * @return select or deselect
     */
    public boolean setDataToggleAll() {
        // If any app is unselected, all apps are selected and true is returned; otherwise all are
        // cleared and false is returned. Example: with three apps and one unchecked, all three
        // become checked and the result is true.
        for (App app : mAppList
        ) {
            if (!app.isSelected()) {
                return setAll(true);
            }
        }
        return setAll(false);
    }

    private boolean setAll(boolean isSetOn) {
        for (App app : mAppList
        ) {
            app.setSelected(isSetOn);
        }
        notifyDataSetChanged();
        return isSetOn;
    }

    private boolean checkIsSelectAll() {
        for (App app : mAppList
        ) {
            if (!app.isSelected()) {
                return false;
            }
        }
        return true;
    }

    public interface ListAllowAppsListener {
        void onSetSelectAllText(String selectAllText);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_app_name)
        TextView tvAppName;
        @BindView(R.id.iv_app_icon)
        ImageView ivAppIcon;
        @BindView(R.id.iv_check)
        ImageView ivCheck;
        int position;

        @OnClick(R.id.cv_app_item)
        void onCvAppItemClick() {
            // When toggleSelect returns true, the label changes to "UnSelect All" only if every
            // app is now selected. When it returns false, at least one app is unselected, so
            // "Select All" applies.
            if (mAppList.get(position).toggleSelect()) {
                if (checkIsSelectAll()) {
                    listAllowAppsListener.onSetSelectAllText("UnSelect All");
                }
            } else {
                listAllowAppsListener.onSetSelectAllText("Select All");
            }
            // Rebinding every row refreshes the changed check mark and the stored positions.
            notifyDataSetChanged();
        }

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
