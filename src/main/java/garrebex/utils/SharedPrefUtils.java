/*
 * Keeps values in the pref_app SharedPreferences file: a long duration under Const.DURATION, and a
 * comma-joined list of in_out_diffIn_diffOut entries under bytedata. The static byteData list
 * mirrors that string in memory. The first four-long saveData call in a process loads the saved
 * entries into it; then each call appends one entry and writes the whole list back.
 */
package garrebex.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import garrebex.Const;

/**
 * Util class for persist data in SharedPreferences...
 **/
public class SharedPrefUtils {
     private static final String PREF_APP = "pref_app";

     /**
      * Throwing here blocks instances, even ones created through reflection.
      */
     private SharedPrefUtils() {
          throw new UnsupportedOperationException("Should not create instance of Util class. Please use as static..");
     }

     /**
      * This static list lives only as long as the process; after a restart it starts again from
      * the saved string.
      */
     static List<String> byteData = new ArrayList<>();

     public static void saveData(Context context,
                                 long in,
                                 long out,
                                 long diffIn,
                                 long diffOut) {

          // Reads the saved entries only while the list is empty, so after the first append later
          // calls skip the read. Nothing trims the list, so the stored string grows by one entry
          // per call.
          List<String> saved = byteData.isEmpty() ? getData(context, 0) : null;
          if (saved != null) {
               byteData.addAll(saved);
          }
          long time = System.currentTimeMillis();

          SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/YYYY hh:mm:ss");
          dateFormat.format(time);
          // For example, in=1200, out=300, diffIn=200 and diffOut=50 add the entry
          // 1200_300_200_50.
          byteData.add(in + "_" +
               out + "_" +
               diffIn + "_" +
               diffOut
          );

          context.getSharedPreferences(PREF_APP,
                    Context.MODE_PRIVATE)
               .edit()
               .putString("bytedata", TextUtils.join(",", byteData))
               .apply();
     }

     public static void saveData(Context context, long duration) {
          context.getSharedPreferences(PREF_APP,
                    Context.MODE_PRIVATE)
               .edit()
               .putLong(Const.DURATION, duration)
               .apply();
     }

     /**
      * Returns 0 when the key is missing.
      */
     public static long getData(Context context, String key) {
          return context.getSharedPreferences(PREF_APP,
               Context.MODE_PRIVATE).getLong(key, 0);
     }

     /**
      * Returns null, not an empty list, when nothing is saved; otherwise it returns a fixed-size
      * list backed by the split array.
      */
     public static List<String> getData(Context context, int sources) {
          // Fetch the store data from shared preferences
          String savedString = context.getSharedPreferences(PREF_APP,
                    Context.MODE_PRIVATE)
               .getString("bytedata", "");

          // Split the strings into arrays
          if (!TextUtils.isEmpty(savedString)) {
               String[] myList = Objects.requireNonNull(savedString).split(",");
               return Arrays.asList(myList);
          } else {
               return null;
          }
     }

}
