/*
 * Wraps a GoodsArray of commodities, shops and commodity activities. Its helpers decide whether
 * there is anything to show, how many items there are, and which item to show first. Each helper
 * treats a null goods as empty.
 */
package com.eltevel.detail.vo;

import java.io.Serializable;

public class GoodsInfo implements Serializable{

    public int error;
    public GoodsArray goods;

    public String mVid;


    /**
     * Returns true when info or its goods is null. Otherwise it returns true only when
     * commodities, shops and commodity activities are all null or empty.
     */
    public static boolean isEmpty(GoodsInfo info) {
        if(info == null || info.goods == null){
            return true;
        }
        if(info.goods.mCommodity == null || info.goods.mCommodity.size() <= 0){
            if(info.goods.mShop == null || info.goods.mShop.size() <= 0 ){
                if(info.goods.mCommodityActivities == null || info.goods.mCommodityActivities.size() <= 0){
                    return true;
                }
            }
        }
        return false;
    }

    
    /**
     * Adds the commodity and shop counts from GoodsArray; commodity activities are not part of the
     * sum.
     */
    public int getCount(){
        int commondityCount =0;
        int shopCount =0;
        if(goods == null){
            return 0;
        }
            commondityCount =goods.getCommodityCount();
            shopCount =goods.getShopCount();
           return commondityCount+shopCount;
    }
    
    
    /**
     * Searches commodities before shops. Within each list, the first entry that is not closed and
     * passes isShouldBeShow for goodsType wins. Returns null when no entry qualifies.
     */
    public GoodsArray.Goods getFirstGoodsBeShow(int goodsType) {
        GoodsArray.Goods goods_temp =null;
        if(goods == null){
            return null;
        }
        if(goods.mCommodity != null ){
            for(GoodsArray.Goods g:goods.mCommodity){
                if(g.mClosed == false){
                    if( g.isShouldBeShow(goodsType)){
                        goods_temp = g;
                        return goods_temp;
                    }
                }
            }
        }
        if(goods.mShop != null ){
            for(GoodsArray.Goods g:goods.mShop){
                if(g.mClosed == false){
                    if( g.isShouldBeShow(goodsType)){
                        goods_temp = g;
                        return goods_temp;
                    }
                }
            }
        }
        return null;
    }
}
