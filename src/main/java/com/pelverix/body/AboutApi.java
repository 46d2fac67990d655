package com.pelverix.body;

/**
 * The remote ad row's JSON config: open ("true" shows the row), the row's text and the page it opens.
 */
public class AboutApi {
    /**
     * open is kept as text, so it must be compared with the string "true".
     */
    private String open;
    private String text;
    private String url;

    public String getOpen() {
        return open;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
