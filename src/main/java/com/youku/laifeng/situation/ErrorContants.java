/*
 * Holds fixed user-facing message strings and two helpers that show a message as an Android toast.
 * Errors use the long duration and info messages use the short one.
 */
package com.youku.laifeng.situation;

import android.content.Context;
import android.widget.Toast;

public class ErrorContants {
   public static final String  ERROR_INPUT_EMAILFORMAT="邮箱格式不正确"; 
   public static final String  ERROR_INPUT_PASSWORD="请输入6-16位字符作为密码";
   public static final String  ERROR_INTERNET_CONNOTCONNECT="网络连接失败，请稍后重试";
   
   public static final String  ERROR_SERVICERESPONSE_DECODE="服务器数据异常";
   
   public static final String  ERROR_ANCHOR_SENDPRESENT_TOSELF="无法给自己送礼";
  
   public static final String ERROR_GET_MYSELFINFO="获取用户信息失败";
   
   public static final String INFO_ATTANTION_DELETE="取消关注成功";
   public static final String INFO_ATTANTION_ADD = "添加关注成功";
   
   public static void showerror(Context context,String info)
   {
	   // An empty message returns before any toast is built, so nothing appears on screen.
	   if(info.equals("")) return;
	   Toast.makeText(context, info,Toast.LENGTH_LONG).show();
	   
   }
   public static void showinfo(Context context,String info)
   {
	   // Same empty-message guard as showerror.
	   if(info.equals("")) return;
	   // Unlike showerror, this uses the shorter toast duration.
	   Toast.makeText(context, info,Toast.LENGTH_SHORT).show();
	   
   }
}
