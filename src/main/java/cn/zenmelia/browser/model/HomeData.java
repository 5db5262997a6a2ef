/*
 * Holds a header map and lists of link and banner string maps.
 */
package cn.zenmelia.browser.model;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeData {

    public HashMap<String,String> header;
    public ArrayList<HashMap<String,String>> links;
    public ArrayList<HashMap<String,String>> banners;
}
