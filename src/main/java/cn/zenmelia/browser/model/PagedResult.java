/*
 * Holds item maps with category id and name, position, shown count and ad type.
 */
package cn.zenmelia.browser.model;

import java.util.ArrayList;
import java.util.HashMap;

public class PagedResult {

    public int shownCount;
    public int position;
    public int catId;
    public String catName;
    public String adType;
    public ArrayList<HashMap<String, String>> items;
}
