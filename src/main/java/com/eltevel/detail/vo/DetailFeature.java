/*
 * Holds one page of feature videos for a detail screen, filled through its public fields, and
 * offers lookups over the results list by position or by video id. Every accessor tolerates a null
 * results list and returns null or zero rather than failing. The id lookups compare against each
 * entry's itemCode, which is the same value getVideoId returns.
 */
package com.eltevel.detail.vo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class DetailFeature implements Serializable{

    public ArrayList<Feature> results;
    public String vid;
    public String msg;
    public String error;
    public String type;
    public int total;
    public int pg;
    public int pz;
    /**
     * Because Feature is a non-static inner class, each instance holds a reference to its
     * enclosing DetailFeature, and serializing a Feature also serializes that outer object.
     */
    public class Feature implements Serializable{

        public String state;
        public String limit;
        public String desc;
        public String itemCode;
        public String cats;
        public String title;
        public String img;
        public String img_16_9;
        public int duration;
        public String pubdate;
        public String tags;
        public int total_pv;
        public String pv;
        public String pv_pr;
        public String reputation;
        public String total_up;
        public String total_down;
        public int total_comment;
        public String stripe_bottom;
        public int total_fav;
        public String img_hd;
        public String username;
        public int userid;
     
        public String getTitle() {
            return title;
        }

        public String getVideoId() {
            return itemCode;
        }

        @Override
        public String toString() {
            return "Feature{" +
                    "title='" + title + '\'' +
                    ", img_16_9='" + img_16_9 + '\'' +
                    ", itemCode='" + itemCode + '\'' +
                    '}';
        }
    }

    /**
     * A null list gives null, but on a present list a position outside 0..size-1 still throws from
     * ArrayList.get.
     */
    public Feature get(int position) {
        return results != null ? results.get(position) : null;
    }

    public int getCount() {
        return results != null ? results.size() : 0;
    }
    
    /**
     * Scans the list in order and returns the first entry whose itemCode equals vid. It returns
     * null when results is null or when nothing matches.
     */
    public Feature getFeatureByVid(String vid){
    	Feature feature = null;
    	if(results != null){
    		for(Feature s : results){
    			if(s.itemCode.equals(vid)){
    				feature= s;
    				break;
    			}
    		}
    	}
    	return feature;
    }

    /**
     * Returns the entry after the one matching vid, so with ids [a, b, c] a vid of b gives c. An
     * empty or null vid gives the first entry. A match at the last index gives nothing, and an
     * unknown vid gives null.
     */
    public Feature getNextFeatureByVid(String vid) {
        Feature returnFeature = null;
        if (results != null) {
            int listSize = results.size();

            if (!TextUtils.isEmpty(vid)) {
                for (int index = 0; index < listSize; index++) {
                    Feature s = results.get(index);
                    if (s.itemCode.equals(vid)) {
                        if (index < results.size() - 1) {
                            returnFeature = results.get(index + 1);
                            break;
                        }
                    }
                }
            } else if (getCount() >= 1) {
                returnFeature = results.get(0);
            }
        }
        return returnFeature;
    }

}
