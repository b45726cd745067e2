/*
 * Appends URL-encoded query parameters to a URL string. Every overload opens the query with
 * checkUrlEnding, adds each pair followed by '&' through appendParameter, then deletes the last
 * character, which is that final '&'.
 */
package com.alsalio.utils;

import android.content.ContentValues;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlBuilder
{
    /**
     * Example: "/feed" with page=2 gives "/feed?page=2". With no params, the deletion removes the
     * separator that checkUrlEnding added, so the url comes back unchanged. A null value in params
     * throws on toString.
     */
    public static String buildUrl(String url, ContentValues params)
    {
        StringBuilder sb = new StringBuilder(url);
        checkUrlEnding(sb);

        for (Map.Entry<String, Object> param : params.valueSet()) {
            appendParameter(sb, param.getKey(), param.getValue().toString());
        }

        // Remove the trailing '&'
        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    public static String buildUrl(String url, String[] paramNames, String[] paramValues)
    {
        StringBuilder sb = new StringBuilder(url);
        checkUrlEnding(sb);

        // The loop runs over paramNames, so paramValues must be at least as long; extra values are
        // ignored.
        for (int i = 0; i < paramNames.length; i++) {
            appendParameter(sb, paramNames[i], paramValues[i]);
        }

        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    public static String buildUrl(String url, String paramName, String paramValue)
    {
        StringBuilder sb = new StringBuilder(url);
        checkUrlEnding(sb);

        appendParameter(sb, paramName, paramValue);

        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    private static void appendParameter(StringBuilder sb, String paramName, String paramValue)
    {
        // Only the value is encoded and names go in as given; spaces in values become '+'. If
        // encoding fails, the raw value is appended.
        sb.append(paramName).append("=");
        try
        {
            paramValue = URLEncoder.encode(paramValue, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("Exception", e.getMessage());
        }
        sb.append(paramValue).append("&");
    }

    private static void checkUrlEnding(StringBuilder sb)
    {
        // Appends '?' when the URL has no query yet and '&' to extend an existing one; for
        // example, "/feed?a=1" gets '&' before the new pair.
        if (!sb.toString().contains("?")) {
            sb.append("?");
        } else {
            sb.append("&");
        }
    }

}
