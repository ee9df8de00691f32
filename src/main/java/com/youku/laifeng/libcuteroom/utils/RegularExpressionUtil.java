/*
 * Turns chat text into spannable text with inline images for regex matches, or rewrites matched
 * expression codes between resource names and real names through ExpressionDict. The public
 * methods pick or compile a pattern and hand off to the private dealExpression overloads, which
 * attach DynamicDrawableSpans, or to dealStringExpression1/2, which rebuild the string. The span
 * helpers recurse: each call spans one match at or after its start offset, then calls itself from
 * that match's end. Public methods catch exceptions and return partial spans or an empty string.
 */
package com.youku.laifeng.libcuteroom.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;

import com.corncop.LaiFengContant;
import com.corncop.MResource;
import com.youku.laifeng.libcuteroom.LibAppApplication;
import com.youku.laifeng.libcuteroom.model.data.ExpressionDict;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegularExpressionUtil {
	
	/**
	 * Matches f000 to f099 and f100 to f107, in either letter case.
	 */
	static Pattern facePatten = Pattern.compile("f0[0-9]{2}|f10[0-7]", Pattern.CASE_INSENSITIVE);
	
	/**
	 * Looks up each matched text as a drawable resource name; a name with no resource (id 0), or a
	 * lookup that throws, is skipped and the search moves to the next match.
	 */
	private static void dealExpression(SpannableString spannableString, Pattern patten, int start){   
		
		final Application context =  LibAppApplication.getInstance();
		
        Matcher matcher = patten.matcher(spannableString);   
        while (matcher.find()) {   
        	
            String key = matcher.group();  
            // Each recursive call makes a new Matcher from index 0, so matches before the offset
            // are skipped here. Example: in "hi f001 f105" the first call spans f001 (3 to 7) and
            // recurses with 7; that call skips f001, spans f105 (8 to 12), and stops because 12 is
            // the text length.
            if (matcher.start() < start) {   
                continue;   
            }  
            
            final int resId;
            DynamicDrawableSpan span;
            
            try
            {
            	resId = MResource.getIdByName(LibAppApplication.getInstance(), "drawable", key);
            	
            	if(resId == 0){
            		continue;
            	}
            	
            	span = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BOTTOM){
        			@Override
        			public Drawable getDrawable() {
        				// Runs whenever the span needs its image, decoding the bitmap anew and
        				// sizing it to 18dp square.
        				Drawable drawable = Utils.convertBitmap2Drawable(BitmapFactory.decodeResource(((Context) context).getResources(), resId));
    					drawable.setBounds(0, 0, Utils.DpToPx(18), Utils.DpToPx(18));
        				
        				return drawable;
        			}
            	};
            	
                int end = matcher.start() + key.length(); 
                spannableString.setSpan(span, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                if (end < spannableString.length()) {   
                    // 如果整个字符串还未验证完，则继续。。   
                	dealExpression(spannableString, patten, end);   
                }   
                // The recursive call already spanned every later match, so this loop must stop
                // here.
                break;
                
            }catch(Exception e)
            {
            	if(LaiFengContant.DEBUG){
            		e.printStackTrace();
            	}
            }         
        }   
    }   
	
	/**
	 * Same recursive walk, but every match shows the one image at path, whatever its text;
	 * exceptions here reach the public caller uncaught.
	 */
	private static void dealExpression(SpannableString spannableString, Pattern patten, int start, final String path){   
        Matcher matcher = patten.matcher(spannableString);   
        while (matcher.find()) {   
            String key = matcher.group();   
            if (matcher.start() < start) {   
                continue;   
            }   
            
            final DynamicDrawableSpan span;
            
        	span = new DynamicDrawableSpan(DynamicDrawableSpan.ALIGN_BOTTOM){
    			@Override
    			public Drawable getDrawable() {
    				
    				Drawable drawable = Drawable.createFromPath(path);
    				
    				// A file that cannot be loaded falls back to the bundled lf_default_gift
    				// resource.
    				if(drawable == null){
    					drawable = Utils.convertBitmap2Drawable(BitmapFactory.decodeResource(LibAppApplication.getInstance().getResources(), MResource.getIdByName(LibAppApplication.getInstance(), "drawable", "lf_default_gift")));
    				}
    				
    				drawable.setBounds(0, 0, Utils.DpToPx(24), Utils.DpToPx(24));
    				
    				return drawable;
    			}
        	};
        	
            int end = matcher.start() + key.length(); 
            spannableString.setSpan(span, matcher.start(), end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            if (end < spannableString.length()) {   
                // 如果整个字符串还未验证完，则继续。。   
            	dealExpression(spannableString, patten, end, path);   
            }   
            break;
        }   
    }   
	
	/**
	 * Replaces each match, looked up in ExpressionDict as a resource name, with its real name;
	 * dealStringExpression2 maps the other way.
	 */
	private static String dealStringExpression1(String chatString, Pattern pattern){
		
		Matcher match = pattern.matcher(chatString);
		
		StringBuffer buffer = new StringBuffer();
		
		boolean find = match.find();
		
		 while (find) {   
			 
	            String key = match.group();   
	            
	            if (match.start() >= 0) 
	            {   
	            	String tranString;
	            	
	            	tranString = ExpressionDict.getInstance().getExpressionByResName(key).getRealName();
	            	
	            	// appendReplacement copies the text between matches and reads $ and backslash
	            	// in the replacement as group syntax. A failed or null lookup throws, and the
	            	// caller then returns an empty string.
	            	match.appendReplacement(buffer, tranString);
	            	            
	                find = match.find();
	            } 
		 }
		 
		 match.appendTail(buffer);
		
		return buffer.toString();
	}
	
	private static String dealStringExpression2(String chatString, Pattern pattern){
		
		Matcher match = pattern.matcher(chatString);
		
		StringBuffer buffer = new StringBuffer();
		
		boolean find = match.find();
		
		 while (find) {   
			 
	            String key = match.group();   
	            
	            if (match.start() >= 0) 
	            {   
	            	String tranString;
	            	
	            	tranString = ExpressionDict.getInstance().getExpressionByRealName(key).getResName();
	            	
	            	match.appendReplacement(buffer, tranString);
	            	            
	                find = match.find();
	            } 
		 }
		 
		 match.appendTail(buffer);
			
		return buffer.toString();
	}
	
	/**
	 * Compiles the caller's regex case-insensitively on every call. With path null, images come
	 * from drawables named by the matched text; otherwise every match shows the image at path.
	 */
	public static SpannableString getExpressionString(String contentString,String regexString, String path){
		
		SpannableString spanChatString = new SpannableString(contentString);
		Pattern pattern = Pattern.compile(regexString, Pattern.CASE_INSENSITIVE);
		
		if(path == null){
			try
			{
				dealExpression(spanChatString, pattern, 0);
			}catch(Exception e)
			{
				if(LaiFengContant.DEBUG){
					e.printStackTrace();
				}
			}

			return spanChatString;
		}else{
			try
			{
				dealExpression(spanChatString, pattern, 0, path);
			}catch(Exception e)
			{
				if(LaiFengContant.DEBUG){
					e.printStackTrace();
				}
			}
			
			return spanChatString;
		}
	}
	
	public static String getExpressionString(String contentString,String regexString,int flag){
		
		Pattern pattern = Pattern.compile(regexString, Pattern.CASE_INSENSITIVE);
		
		String result = "";
		
		// flag 0 maps resource names to real names; any other value maps real names to resource
		// names. result stays empty if the mapping throws.
		if(flag == 0){
			try
			{
				result = dealStringExpression1(contentString, pattern);
			}catch(Exception e)
			{
				if(LaiFengContant.DEBUG){
					e.printStackTrace();
				}
			}
		}else{
			try
			{
				result = dealStringExpression2(contentString, pattern);
			}catch(Exception e)
			{
				if(LaiFengContant.DEBUG){
					e.printStackTrace();
				}
			}
		}

		return result;
	}
	
	public static SpannableString getFaceExpressionString(String contentString,String path){
		
		SpannableString spanChatString = new SpannableString(contentString);
		
		if(path == null){
			try
			{
				dealExpression(spanChatString, facePatten, 0);
			}catch(Exception e)
			{
				if(LaiFengContant.DEBUG){
					e.printStackTrace();
				}
			}

			return spanChatString;
		}else{
			try
			{
				dealExpression(spanChatString, facePatten, 0, path);
			}catch(Exception e)
			{
				if(LaiFengContant.DEBUG){
					e.printStackTrace();
				}
			}
			
			return spanChatString;
		}
	}
	
	/**
	 * Face-pattern form of the flag overload: 0 gives real names, any other flag resource names,
	 * empty on failure.
	 */
	public static String getFaceExpressionString(String contentString,int flag){
		
		String result = "";
		
		if(flag == 0){
			try
			{
				result = dealStringExpression1(contentString, facePatten);
			}catch(Exception e)
			{
				if(LaiFengContant.DEBUG){
					e.printStackTrace();
				}
			}

			return result;
		}else{
			try
			{
				result = dealStringExpression2(contentString, facePatten);
			}catch(Exception e)
			{
				if(LaiFengContant.DEBUG){
					e.printStackTrace();
				}
			}
			
			return result;
		}
	}

	
}
