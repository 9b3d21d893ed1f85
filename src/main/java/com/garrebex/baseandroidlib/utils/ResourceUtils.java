package com.garrebex.baseandroidlib.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks resources up by name in the app's package; a name that does not resolve gives the
 * fallback.
 */
public class ResourceUtils {

    public static Drawable getDrawable(Context context, String name, Drawable fallback) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? fallback : ContextCompat.getDrawable(context, id);
    }

    /**
     * @param type resource type, e.g. "drawable"
     * @return one id per name, in the same order
     */
    public static List<Integer> getIdFromName(Context context, List<String> names, String type, int fallback) {
        List<Integer> ids = new ArrayList<>();
        for (String name : names) {
            int id = context.getResources().getIdentifier(name, type, context.getPackageName());
            ids.add(id == 0 ? fallback : id);
        }
        return ids;
    }
}
