/*
 * Shared string constants: a base network resource address, a broadcast action name and a fixed
 * test room id.
 */
package com.youku.cwres.test;

public class contants {
    
    
    public static final String NET_RESOURCE_ADDR = "http://10.155.16.18:8080/Dana/CrazyTogether/";
    
    public static final String BROADRECEIVER_ACTORINFOVIEW_ACTION = "com.youku.crazytogether.contants.ActorInfoView";
    

    
    
    
    public static final String TESTROOMID = "33333";
    

}
