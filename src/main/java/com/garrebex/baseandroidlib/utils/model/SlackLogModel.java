/*
 * Holds an error tag, a message and an epoch-millisecond time, and toString renders them as a JSON
 * message of blocks. The message is a divider, then a section with the tag and the formatted time,
 * then a context line with the message in bold, then a closing divider. Because of the setters,
 * fields can change after construction, and toString reads their current values on each call. Both
 * string fields pass through escapeJson before they are spliced into the JSON text.
 */
package com.garrebex.baseandroidlib.utils.model;

import com.garrebex.baseandroidlib.utils.CalendarUtils;

public class SlackLogModel {
    /**
     * Error TAG in your class:
     * var errorTAG = "[\$className]"
     */
    private String errorTAG;
    /**
     * your message description
     * or exception message
     * var errorMessage = e.message
     * ...
     * var errorMessage = "Your error"
     */
    private String errorMessage;
    /**
     * Calendar.getInstance().timeInMillis
     */
    private long errorDatetime;

    public SlackLogModel(String errorTAG, String errorMessage, long timeInMillis) {
        this.errorTAG = errorTAG;
        this.errorMessage = errorMessage;
        this.errorDatetime = timeInMillis;
    }

    public String getErrorTAG() {
        return errorTAG;
    }

    public void setErrorTAG(String errorTAG) {
        this.errorTAG = errorTAG;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public long getErrorDatetime() {
        return errorDatetime;
    }

    public void setErrorDatetime(long errorDatetime) {
        this.errorDatetime = errorDatetime;
    }

    // Escapes a value so it can be placed inside a JSON string literal
    private static String escapeJson(String value) {
        // A null field is written as the bare text null inside the quotes, so it appears as the
        // word null (for example *null*) and not as a JSON null.
        if (value == null) {
            return "null";
        }
        // Backslashes are doubled first, because escaping them after the other replacements would
        // also double the backslashes those replacements add. Control characters other than
        // newline, carriage return and tab are left unchanged.
        return value.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r")
                .replace("\t", "\\t");
    }

    @Override
    public String toString() {
        // The tag and the time sit in a backtick code span after a tab escape and the :sos: emoji
        // code. The time uses two-digit day, month, hour, minute and second and a four-digit year.
        // Only the two string fields are escaped, and the formatted time is inserted as it is.
        return "{\n" +
                "    \"blocks\": [\n" +
                "        {\n" +
                "            \"type\": \"divider\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"type\": \"section\",\n" +
                "            \"text\": {\n" +
                "                \"type\": \"mrkdwn\",\n" +
                "                \"text\": \"\\t:sos: `" + escapeJson(errorTAG) + " " + CalendarUtils.convertTime(errorDatetime, "dd-MM-yyyy HH:mm:ss") + "`\"\n" +
                "            }\n" +
                "        },\n" +
                "        {\n" +
                "            \"type\": \"context\",\n" +
                "            \"elements\": [\n" +
                "                {\n" +
                "                    \"type\": \"mrkdwn\",\n" +
                "                    \"text\": \"*" + escapeJson(errorMessage) + "*\"\n" +
                "                }\n" +
                "            ]\n" +
                "        },\n" +
                "        {\n" +
                "            \"type\": \"divider\"\n" +
                "        }\n" +
                "    ]\n" +
                "}";
    }
}
