/*
 * Defines action strings and extra keys for broadcast Intents, plus static helpers that each build
 * a new Intent, set one of those actions, attach any extras and pass it to Context.sendBroadcast.
 * Receivers match on the action and read extras by the same key constants, so sender and receiver
 * stay aligned only while both use these fields.
 */
package com.youku.laifeng.broadcast;

import android.content.Context;
import android.content.Intent;

public class BroadCastConst
{
     /**
      * The fields are static but not final, so reassigning one at runtime changes what later send
      * calls and any receiver reading the field see. The literal values are what actually travel
      * in the Intent.
      */
     public static String BROADCAST_ATTATION = "youku.laifeng.broadcast.attation";
     public static String BROADCAST_ATTATION_ROOMID = "roomid";
     public static String BROADCAST_ATTATION_ROOMATTENTIONED = "isattention";//boolean
     public static String BROADCAST_ATTATIONPAGE = "youku.laifeng.broadcast.attationpage";
     public static String BROADCAST_ATTATIONPAGE_HASLIVING = "youku.laifeng.broadcast.attationpageliving";
     public static String BROADCAST_LOGIN_SUCCESS = "youku.laifeng.broadcast.loginsuccess";
     public static String BROADCAST_LOGIN_SUCCESS_LOGINED = "islogined";
     public static String BROADCAST_VERSION_UPGRAD = "youku.laifeng.broadcast.versionupgrade";
     public static String BROADCAST_SEND_PRESENT = "youku.laifeng.broadcast.sendpresent";
     public static String BROADCAST_WXRESULT = "youku.laifeng.broadcast.wxresult";
     public static String BROADCAST_WXRESULT_WXRES = "wxres";
     public static String BROADCAST_GOTO_RECOMMEND_FROM_WATCH_RECORD = "youku.laifeng.broadcast.gotorecommend";
     public static String BROADCAST_LOGIC_TOKENVALID = "youku.laifeng.broadcast.tokenvalid";
     /**
      * None of these Intents sets a component, package or permission, so delivery depends only on
      * receivers whose filters list the action.
      */
     public static void sendGotoRecommendBroadCast(Context ctx){
    	 Intent it = new Intent();
    	 it.setAction(BROADCAST_GOTO_RECOMMEND_FROM_WATCH_RECORD);
    	 ctx.sendBroadcast(it);
     }
    /**
     * roomId goes out as an int extra and status as a boolean extra, so a receiver must read them
     * with getIntExtra and getBooleanExtra under the roomid and isattention keys.
     */
    public static void sendRoomAttentionBroadCast(Context ctx,int roomId,boolean status){
    	Intent it = new Intent();
    	it.putExtra(BROADCAST_ATTATION_ROOMID, roomId);
    	it.putExtra(BROADCAST_ATTATION_ROOMATTENTIONED, status);
    	it.setAction(BROADCAST_ATTATION);
    	ctx.sendBroadcast(it);
    }
    
    public static void sendAttentionPageBroadCast(Context ctx){
    	Intent it = new Intent();
    	it.setAction(BROADCAST_ATTATIONPAGE);
    	ctx.sendBroadcast(it);
    }
    
    public static void sendAttentionPageALivingBroadCast(Context ctx){
    	Intent it = new Intent();
    	it.setAction(BROADCAST_ATTATIONPAGE_HASLIVING);
    	ctx.sendBroadcast(it);
    }
    
    public static void sendLoginSuccessBroadCast(Context ctx,boolean status){
    	Intent it = new Intent();
    	it.setAction(BROADCAST_LOGIN_SUCCESS);
    	it.putExtra(BROADCAST_LOGIN_SUCCESS_LOGINED, status);
    	ctx.sendBroadcast(it);
    }
    
    public static void sendVersionUpgradeBroadCast(Context ctx){
    	Intent it = new Intent();
    	it.setAction(BROADCAST_VERSION_UPGRAD);
    	ctx.sendBroadcast(it);
    }
    
    public static void sendSendPresentBroadCast(Context ctx){
    	Intent it = new Intent();
    	it.setAction(BROADCAST_SEND_PRESENT);
    	ctx.sendBroadcast(it);
    }
    
    /**
     * wxres is sent as an int without any check on its value, so what each code means is left to
     * the receiver.
     */
    public static void sendWXResBroadCast(Context ctx,int wxres){
    	Intent it = new Intent();
    	it.putExtra(BROADCAST_WXRESULT_WXRES, wxres);
    	it.setAction(BROADCAST_WXRESULT);
    	ctx.sendBroadcast(it);
    }
    
    public static void sendTokenValidBroadCast(Context ctx){
        Intent it = new Intent();
        it.setAction(BROADCAST_LOGIC_TOKENVALID);
        ctx.sendBroadcast(it);
    }
}
