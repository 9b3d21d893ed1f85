/*
 * Shows a list of drawable resource ids as ImageView rows and can tint every icon with one color.
 * IconListView owns an instance and calls notifyDataSetChanged after each setter, since the
 * setters here only store values.
 */
package com.garrebex.baseandroidlib.custom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrebex.baseandroidlib.R;

import java.util.List;

public class IconAdapter extends RecyclerView.Adapter<IconAdapter.MyViewHolder> {
    private Context mContext;
    List<Integer> mListResourceId;
    /**
     * -1 marks no tint; any other value is passed to setColorFilter on each bind.
     */
    int mIconColor = -1;

    public IconAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.library_item_icon, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Each position's Integer is used directly as the drawable id.
        holder.vIcon.setImageResource(mListResourceId.get(position));
        if (mIconColor != -1) holder.vIcon.setColorFilter(mIconColor);
    }

    @Override
    public int getItemCount() {
        // Zero rows until a list is given, so a null list yields an empty view.
        return mListResourceId != null ? mListResourceId.size() : 0;
    }

    public void setListResourceId(List<Integer> listResourceId) {
        mListResourceId = listResourceId;
    }

    public void setIconColor(int iconColor) {
        mIconColor = iconColor;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView vIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            vIcon = itemView.findViewById(R.id.iv_icon);
        }
    }
}
