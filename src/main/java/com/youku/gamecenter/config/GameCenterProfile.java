/*
 * Holds a mutable static product id, default 1, and two predicates that compare it with the
 * constants 1 and 5.
 */
package com.youku.gamecenter.config;

public class GameCenterProfile {
    
    
    public static final int PRODUCT_YOUKU_ID=1;
    public static final int PRODUCT_TUDOU_ID=5;
    
    /**
     * Public and non-final, so any code may reassign it, and both predicates read it on every
     * call.
     */
    public static int PRODUCT_ID=PRODUCT_YOUKU_ID;
    
    
    private GameCenterProfile(){
        
    }
    
    
    public static boolean isTudouProduct(){
        if(PRODUCT_ID==PRODUCT_TUDOU_ID){
            return true;
        }
        return false;
    }
    
    public static boolean isYoukuProduct(){
        if(PRODUCT_ID==PRODUCT_YOUKU_ID){
            return true;
        }
        return false;
    }
    
    
    

}
