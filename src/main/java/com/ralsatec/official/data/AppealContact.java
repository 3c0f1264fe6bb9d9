package com.ralsatec.official.data;

/**
 * A row of the appeal page: the label (title, shown as the phone/contact text) and the page it
 * opens (link, also read as jumpUrl).
 */
public class AppealContact {
    public String title, link, phone, jumpUrl;
}
