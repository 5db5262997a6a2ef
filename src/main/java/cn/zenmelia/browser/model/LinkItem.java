package cn.zenmelia.browser.model;

/**
 * Plain holder; the strings and tags stay null until assigned.
 */
public class LinkItem {

    public int type;
    public String title;
    public String icon;
    public String url;
    public String summary;
    public String[]  tags;
}
