package com.garrebex.baseandroidlib.utils;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

public class UriUtils {

    /**
     * Reads the text behind uri and drops every line whose trimmed text starts with a match of
     * regex; with "#", comment lines of an .ovpn file go and "remote ..." stays. The kept lines
     * are joined with "\n", with no trailing line break.
     */
    public static String readTextFromUriRegex(Context context, Uri uri, String regex) throws IOException {
        Pattern pattern = Pattern.compile(regex);
        StringBuilder stringBuilder = new StringBuilder();
        boolean first = true;
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (pattern.matcher(line.trim()).lookingAt()) {
                    continue;
                }
                if (!first) {
                    stringBuilder.append("\n");
                }
                stringBuilder.append(line);
                first = false;
            }
        }
        return stringBuilder.toString();
    }
}
