package cn.zenmelia.browser.model;

/**
 * Plain holder; the strings and updateNotes stay null until assigned.
 */
public class LinkItem {

    public int versionCode;
    public String packageName;
    public String appSize;
    public String versionName;
    public String downloadUrl;
    public String[]  updateNotes;
}
