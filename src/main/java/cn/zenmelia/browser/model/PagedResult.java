package cn.zenmelia.browser.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Numbers start at zero; items stays null until a list is assigned.
 */
public class PagedResult {

    public int pageNo;
    public int pageCount;
    public int totalCount;
    public String query;
    public String message;
    public ArrayList<HashMap<String, String>> items;
}
