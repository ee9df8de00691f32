/*
 * Collects category entries in an insertion-ordered list. Callers fill it with add, read it by
 * position or as the whole list, empty it with clear, and write every entry to the debug log with
 * dump.
 */
package com.youku.gamecenter.data;

import com.baseproject.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class CategoriesInfo implements IResponseable{
    
    
    public List<CategoryInfo> mCategoryInfos=new ArrayList<CategoryInfo>();

    public void add(CategoryInfo caInfo){
        mCategoryInfos.add(caInfo);
    }
    
    public void dump(){
        for(CategoryInfo caInfo:mCategoryInfos){
            Logger.d("GameCategory", "~~~~~~~~~~~\nname = "+caInfo.name+"\nid = "+caInfo.id+"\nlogo = "+
                                      caInfo.icon+"\napp_count = "+caInfo.app_count+"\ncategory_describe = "+caInfo.category_describe);
        }
    }
    
    public void clear(){
        mCategoryInfos.clear();
    }
    
    
    public List<CategoryInfo> getCategoryInfos(){
        // Returns the backing field itself, so changes made through the returned list change this
        // object.
        return mCategoryInfos;
    }

    public CategoryInfo getCategoryinfo(int position) {
        // Throws IndexOutOfBoundsException when position is outside 0 to size minus one.
        return mCategoryInfos.get(position);
    }
}
