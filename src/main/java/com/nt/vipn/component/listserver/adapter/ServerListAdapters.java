/*
 * Fills a RecyclerView with server rows showing flag, name and IP, and reports card, remove and
 * edit clicks to an IServerListListener held through a WeakReference. Each bind records the row's
 * index in the holder, and the holder's click methods read the server at that index from
 * mServerList. Remove and edit icons are shown, and their clicks acted on, only for servers added
 * by the user.
 */
package com.nt.vipn.component.listserver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.garrebex.baseandroidlib.utils.ResourceUtils;
import com.nt.app.vipn.R;
import com.nt.vipn.model.Server;

import java.lang.ref.WeakReference;
import java.util.List;

public class ServerListAdapters extends RecyclerView.Adapter<ServerListAdapters.MyViewHolder> {
    private List<Server> mServerList;
    private Context mContext;


    public interface IServerListListener {
        void onServerSelected(Server server);

        void onServerRemove(Server server);

        void onServerEdit(Server server);
    }


    /**
     * Held weakly so the adapter does not keep the listener alive; once it is collected,
     * getListener returns null and clicks are ignored.
     */
    private WeakReference<IServerListListener> iServerListListenerWeakReference;

    /**
     * A null argument leaves any earlier listener in place.
     */
    public void addListener(IServerListListener iServerListListener) {
        if (iServerListListener != null) {
            this.iServerListListenerWeakReference = new WeakReference<>(iServerListListener);
        }
    }

    /**
     * Clears only while the listener is still reachable. A reference whose target was collected
     * stays set, and getListener then returns null for it.
     */
    public void clearListener() {
        if (iServerListListenerWeakReference != null && iServerListListenerWeakReference.get() != null) {
            this.iServerListListenerWeakReference.clear();
            this.iServerListListenerWeakReference = null;
        }

    }

    public IServerListListener getListener() {
        if (iServerListListenerWeakReference != null && iServerListListenerWeakReference.get() != null) {
            return iServerListListenerWeakReference.get();
        }
        return null;
    }

    /**
     * Stores the given list itself; changes to it appear only after setServerList or another
     * notify call.
     */
    public ServerListAdapters(List<Server> serverList, Context mContext) {
        this.mServerList = serverList;
        this.mContext = mContext;

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // applies its layout params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_server, parent, false);
        return new MyViewHolder(view);
    }

    public void setServerList(List<Server> serverList) {
        this.mServerList = serverList;
        // Rebinds every row, which also refreshes each holder's stored position.
        notifyDataSetChanged();
    }



    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Click handlers index mServerList with this value, so it has to match the list as bound.
        holder.position = position;
        // The resource name is "ic_" plus the lowercased location, e.g. "DE" gives "ic_de", with
        // the worldwide drawable passed as the default. getLocation() must not be null.
        holder.ivFlag.setImageDrawable(
                ResourceUtils.getDrawable(
                        mContext,
                        "ic_" + mServerList.get(position).getLocation().toLowerCase(),
                        ContextCompat.getDrawable(mContext, R.drawable.worldwide)
                )
        );
        holder.tvServerName.setText(mServerList.get(position).getServerName());
        // TextUtils.isEmpty treats null like "", so a server without an IP shows no IP line.
        holder.tvServerIP.setVisibility(TextUtils.isEmpty(mServerList.get(position).getIpServer()) ? View.GONE : View.VISIBLE);
        holder.tvServerIP.setText(mServerList.get(position).getIpServer());
        // Without an IP both icons are hidden.
        if (TextUtils.isEmpty(mServerList.get(position).getIpServer())) {
            holder.ivSignal.setVisibility(View.GONE);
            holder.ivEdit.setVisibility(View.GONE);
        } else {
            // With an IP, both icons show only for user-added servers; a built-in server keeps
            // them hidden.
            if (!mServerList.get(position).isAddedByUser()) {
                holder.ivSignal.setVisibility(View.GONE);
                holder.ivEdit.setVisibility(View.GONE);
            } else {
                holder.ivSignal.setVisibility(View.VISIBLE);
                holder.ivEdit.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public int getItemCount() {
        // mServerList must be non-null; an empty list shows no rows.
        return mServerList.size();
    }

    /**
     * An inner class, so its click methods can reach mServerList and getListener of the enclosing
     * adapter.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_server_name)
        TextView tvServerName;

        @BindView(R.id.tv_server_ip)
        TextView tvServerIP;

        @BindView(R.id.iv_signal)
        ImageView ivSignal;

        @BindView(R.id.iv_edit)
        ImageView ivEdit;


        @BindView(R.id.iv_flag)
        ImageView ivFlag;


        int position;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

        @OnClick(R.id.cv_server_item)
        void onCvServerItemClick() {
            if (getListener() != null) {
                getListener().onServerSelected(mServerList.get(position));
            }
        }

        @OnClick(R.id.iv_signal)
        void onRemoveClick() {
            // The user-added check is repeated at click time, matching the icon visibility set in
            // onBindViewHolder.
            if (mServerList.get(position).isAddedByUser()) {
                if (getListener() != null) {
                    getListener().onServerRemove(mServerList.get(position));
                }
            }
        }

        @OnClick(R.id.iv_edit)
        void onEditClick() {
            if (mServerList.get(position).isAddedByUser()) {
                if (getListener() != null) {
                    getListener().onServerEdit(mServerList.get(position));
                }
            }
        }
    }
}
