/*
 * Pairs a section name with its items as string maps.
 */
package cn.zenmelia.browser.model;

import java.util.ArrayList;
import java.util.HashMap;

public class Section {

    public String name;
    public ArrayList<HashMap<String, String>> items;
}
