/*
 * Binds a list of AttributionIconModel rows into RecyclerView items, each a header TextView above
 * a nested IconListView of drawables. AttributionIconListView creates it, sets the header color
 * and the list, then calls notifyDataSetChanged, because the setters here only store values. On
 * bind, each row's resource names are resolved to drawable ids through ResourceUtils. The ids go
 * to the nested list together with a fresh horizontal layout manager, so icons in a row run
 * sideways while the rows stack.
 */
package com.garrebex.baseandroidlib.custom.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrebex.baseandroidlib.R;
import com.garrebex.baseandroidlib.custom.model.AttributionIconModel;
import com.garrebex.baseandroidlib.custom.view.IconListView;
import com.garrebex.baseandroidlib.utils.ResourceUtils;

import java.util.List;

public class AttributionIconAdapter extends RecyclerView.Adapter<AttributionIconAdapter.MyViewHolder> {
    private Context mContext;
    private List<AttributionIconModel> mAttributionIconModelList;
    /**
     * Applied to every header on bind; black until setHeaderTextColor is called.
     */
    private int mHeaderTextColor = Color.BLACK;

    public AttributionIconAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.library_item_attribution_icon, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.vName.setTextColor(mHeaderTextColor);
        // The name is parsed as HTML, so tags such as <b> render styled; a null name leaves the
        // text untouched and the view is hidden just below.
        if (mAttributionIconModelList.get(position).getName() != null) {
            holder.vName.setText(Html.fromHtml(mAttributionIconModelList.get(position).getName()));
        }
        holder.vName.setVisibility(mAttributionIconModelList.get(position).getName() != null ? View.VISIBLE : View.GONE);
        holder.vData.setListIconResourceId(
                ResourceUtils.getIdFromName(
                        mContext,
                        mAttributionIconModelList.get(position).getResources(),
                        "drawable",
                        -1
                ),
                new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        );
        // Color.parseColor accepts strings such as "#FF0000" and throws IllegalArgumentException
        // on formats it does not know; with no color string the nested list's tint is not touched.
        if (mAttributionIconModelList.get(position).getIconColor() != null)
            holder.vData.setIconColor(Color.parseColor(mAttributionIconModelList.get(position).getIconColor()));
    }

    @Override
    public int getItemCount() {
        // A list not yet set counts as zero rows, so the adapter can be attached before any data
        // arrives.
        return mAttributionIconModelList != null ? mAttributionIconModelList.size() : 0;
    }

    public void setAttributionIconModelList(List<AttributionIconModel> attributionIconModelList) {
        mAttributionIconModelList = attributionIconModelList;
    }

    public void setHeaderTextColor(int headerTextColor) {
        mHeaderTextColor = headerTextColor;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView vName;
        public IconListView vData;

        public MyViewHolder(View itemView) {
            super(itemView);
            vName = itemView.findViewById(R.id.tv_name);
            vData = itemView.findViewById(R.id.ilv_data);
        }
    }
}
