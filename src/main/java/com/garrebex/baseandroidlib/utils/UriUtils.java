package com.garrebex.baseandroidlib.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class UriUtils {

    /**
     * Reads the text behind uri and drops every line whose trimmed text starts with a match of
     * regex; with "#", comment lines of an .ovpn file go and "remote ..." stays. The kept lines
     * are joined with "\n", with no trailing line break.
     */
    public static String readTextFromUriRegex(Context context, Uri uri, String regex) throws IOException {
        Pattern pattern = Pattern.compile(regex);
        List<String> lines = new ArrayList<>();
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                if (!pattern.matcher(line.trim()).lookingAt()) {
                    lines.add(line);
                }
            }
        }
        return TextUtils.join("\n", lines);
    }
}
