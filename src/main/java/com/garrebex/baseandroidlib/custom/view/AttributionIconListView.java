/*
 * A vertical RecyclerView that reads a JSON array of attribution rows from a raw resource named in
 * XML and shows them through AttributionIconAdapter. The XML constructor reads the raw id and the
 * header color first, and init then parses the JSON and attaches the adapter. When the view is
 * built from code without attributes, the raw id stays -1 and no adapter is attached.
 */
package com.garrebex.baseandroidlib.custom.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garrebex.baseandroidlib.R;
import com.garrebex.baseandroidlib.custom.adapter.AttributionIconAdapter;
import com.garrebex.baseandroidlib.custom.model.AttributionIconModel;
import com.garrebex.baseandroidlib.utils.RawUtils;

import java.util.List;

public class AttributionIconListView extends RecyclerView {

    // -1 means no raw attribution resource was set
    private int mAttributionResource = -1;
    /**
     * Read from XML with black as the default; without attributes it stays 0 but is then never
     * used, because no adapter is created.
     */
    private int mHeaderTextColor;

    public AttributionIconListView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public AttributionIconListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        initAttributeSet(attrs);
        init(context);
    }

    private void initAttributeSet(AttributeSet attrs) {
        TypedArray a = getContext().getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.AttributionIconListView,
                0, 0
        );

        try {
            mAttributionResource = a.getResourceId(R.styleable.AttributionIconListView_raw, -1);
            mHeaderTextColor = a.getColor(R.styleable.AttributionIconListView_header_text_color, Color.BLACK);
        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            a.recycle();
        }
    }

    private void init(Context context) {
        if (mAttributionResource != -1) {
            String json = RawUtils.getJsonFromResourceId(context, mAttributionResource);
            Gson gson = new Gson();
            // The anonymous TypeToken keeps the generic List<AttributionIconModel> type for Gson;
            // for null or empty JSON Gson returns null, which the adapter counts as zero rows.
            List<AttributionIconModel> attributionIconModels = gson.fromJson(
                    json, new TypeToken<List<AttributionIconModel>>() {
                    }.getType()
            );
            AttributionIconAdapter attributionIconAdapter = new AttributionIconAdapter(context);
            // The header color is set before the list and the notify, so the first bind already
            // uses it.
            attributionIconAdapter.setHeaderTextColor(mHeaderTextColor);
            setAdapter(attributionIconAdapter);
            setLayoutManager(new LinearLayoutManager(context));

            attributionIconAdapter.setAttributionIconModelList(attributionIconModels);
            attributionIconAdapter.notifyDataSetChanged();
        }
    }

}
