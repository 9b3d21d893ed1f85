/*
 * Reads an Android raw resource, opened by its id, either as a list of lines or as one string.
 * Both paths open the stream through getInputStreamFromResourceId and read with
 * BufferedReader.readLine, which drops the line terminators. Read errors are printed and
 * swallowed, so callers get the lines read so far, or an empty string, rather than an exception.
 */
package com.garrebex.baseandroidlib.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class RawUtils {
    public static InputStream getInputStreamFromResourceId(Context context, int resource) {
        // A missing id throws Resources.NotFoundException, which is unchecked and passes through
        // both IOException catch blocks below.
        return context.getResources().openRawResource(resource);
    }

    /**
     * @param context
     * @param resource is file raw resource id
     * @return list data by line
     */
    public static List<String> getDataFromResourceIdLineByLine(Context context, int resource) {
        List<String> dataLineByLine = new ArrayList<>();
        InputStream inputStream = RawUtils.getInputStreamFromResourceId(context, resource);
        // Decodes with the platform default charset; the reader closes the stream when done.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            line = bufferedReader.readLine();
            while (line != null) {
                dataLineByLine.add(line);
                line = bufferedReader.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // An empty resource gives an empty list, and a failure partway through gives the lines
        // read before it.
        return dataLineByLine;
    }

    /**
     * @param context
     * @param resource is file raw resource id
     * @return json
     */
    public static String getJsonFromResourceId(Context context, int resource) {
        try {
            InputStream inputStream = RawUtils.getInputStreamFromResourceId(context, resource);
            return getStringFromInputStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Both a failed read and an empty resource give an empty string here.
        return "";
    }

    public static String getStringFromInputStream(InputStream inputStream) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        while (true) {
            String line;
            if ((line = bufferedReader.readLine()) != null) {
                // Lines are joined with no separator: the lines { and "a":1 and } become {"a":1}.
                stringBuilder.append(line);
            } else {
                break;
            }
        }
        bufferedReader.close();
        return stringBuilder.toString();
    }
}
