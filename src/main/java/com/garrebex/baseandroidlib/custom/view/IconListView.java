/*
 * A RecyclerView preset with an IconAdapter that shows drawable ids as icons, laid out vertically
 * by default. Each setter forwards to the adapter and then calls notifyDataSetChanged, so every
 * change redraws all rows.
 */
package com.garrebex.baseandroidlib.custom.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrebex.baseandroidlib.custom.adapter.IconAdapter;

import java.util.List;

public class IconListView extends RecyclerView {
    private IconAdapter mIconAdapter;

    public IconListView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public IconListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mIconAdapter = new IconAdapter(context);
        // A vertical LinearLayoutManager is the default until the two-argument setter replaces it.
        LayoutManager layoutManager = new LinearLayoutManager(context);
        setAdapter(mIconAdapter);
        setLayoutManager(layoutManager);
    }

    public void setListIconResourceId(List<Integer> listResourceId) {
        mIconAdapter.setListResourceId(listResourceId);
        mIconAdapter.notifyDataSetChanged();
    }

    /**
     * Swaps the layout manager before loading the data; AttributionIconAdapter passes a horizontal
     * one here on each bind.
     */
    public void setListIconResourceId(List<Integer> listResourceId, LayoutManager layoutManager) {
        setLayoutManager(layoutManager);
        mIconAdapter.setListResourceId(listResourceId);
        mIconAdapter.notifyDataSetChanged();
    }

    /**
     * -1 leaves icons untinted, as IconAdapter checks for that value.
     */
    public void setIconColor(int iconColor) {
        mIconAdapter.setIconColor(iconColor);
        mIconAdapter.notifyDataSetChanged();
    }
}
