package com.youku.gamecenter.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One game category of the category page, with the tags that lead to its sub-category lists.
 */
public class CategoryInfo {

    public int id;
    public String name;
    public String short_name;
    public int app_count;
    public String icon;
    public String category_describe;
    public List<TagKeyValue> tags = new ArrayList<TagKeyValue>(0);

    /** A tag: its id for the request and its name for display. */
    public static class TagKeyValue {
        public String id;
        public String name;

        public TagKeyValue(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
