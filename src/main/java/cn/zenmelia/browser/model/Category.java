/*
 * Holds one link category: id, title and links as string maps; equality is object identity.
 */
package cn.zenmelia.browser.model;

import java.util.ArrayList;
import java.util.HashMap;

public class Category {

    public String id;
    public String title;
    public ArrayList<HashMap<String, String>> links;


    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }
}
