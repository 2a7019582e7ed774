package com.mivivel.utils;

public class StringUtil {

    // drops every blank, tab and line break
    public static String filterSpace(String text) {
        return text.replaceAll("\\s", "");
    }
}
