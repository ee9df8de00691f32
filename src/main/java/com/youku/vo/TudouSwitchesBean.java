package com.youku.vo;

import java.util.ArrayList;
import java.util.List;

/**
* @ClassName: TudouSwitchesBean
* @Description: 开关bean
*
*/
public class TudouSwitchesBean {
	/** @Fields Weibo : 微博开关(1: 开  0: 关) */ 
	public static final int Weibo = 0;
	/** @Fields QQ : 腾讯QQ账户开关(1: 开  0: 关) */ 
	public static final int QQ = 1;
	/** @Fields Scan : 扫描二维码开关(1: 开  0: 关) */ 
	public static final int Scan = 2;
	/** @Fields Taobao : 淘宝账户开关(1: 开  0: 关) */ 
	public static final int Taobao = 3;
	
	public int error;
	/** @Fields msg : 错误提示 */ 	
	public String msg;
	/**
	 * May be null; the getters below then report every switch as off.
	 */
	public Switches switches;
	
	/**
	 * Non-static inner class, so each instance holds a reference to, and needs, an enclosing bean.
	 */
	public class Switches{
		public int player_decoding_by_hardware_switch;//硬解码开关(1: 开  0: 关)
		public int tudou_weibo_account;//微博开关(1: 开  0: 关)
		public int tudou_qq_account;//腾讯QQ账户开关(1: 开  0: 关)
		public int tudou_scan_switch;//扫描二维码开关(1: 开  0: 关)
		public int tudou_taobao_account;//淘宝账户开关(1: 开  0: 关)
		public int tudou_bili;
		public int tudou_video_default_resolution;
		public int tudou_app_store;//下载推荐应用开关(1: 开  0: 关)
		public int laifeng_auto_download;
		public int record_video;//拍摄视频开关
		public int tudou_audio_background_play;
		public int tudou_subscription_guide;
		public int sensitive_word = 0;//标题敏感词开关(1: 开  0: 关)
		public int watch_and_chat = 0;//看播放边聊天开关(1: 开  0: 关)
		public int tudou_qihu;
		public int game_switch;
		public int tudou_sandbox;//沙盒开关（0，1，是否显示）
	}
	
	/**
	 * Any non-zero value counts as on here, while getShow3IconList requires exactly 1.
	 */
	public boolean getSensitiveSwitch(){
		return (switches != null && switches.sensitive_word != 0);
	}
	
	public boolean getWatchAndChat(){
		return (switches != null && switches.watch_and_chat != 0);
	}
	
	/**
	 * Never returns null. Icons are added in the fixed order Weibo, QQ, Scan, Taobao, with type
	 * set to the constants above. clickDrawableResId is left at 0.
	 */
	public List<Show3Icon> getShow3IconList(){
		List<Show3Icon> show3IconList = new ArrayList<TudouSwitchesBean.Show3Icon>();
		if(switches != null){
			if(switches.tudou_weibo_account == 1){
				Show3Icon   icon = new TudouSwitchesBean.Show3Icon(); //微博开关(1: 开  0: 关)
				icon.type = Weibo; 
				show3IconList.add(icon);
			}if(switches.tudou_qq_account == 1){
				Show3Icon   icon = new TudouSwitchesBean.Show3Icon(); //腾讯QQ账户开关(1: 开  0: 关)
				icon.type = QQ; 
				show3IconList.add(icon);
			}if(switches.tudou_scan_switch == 1){
				Show3Icon   icon = new TudouSwitchesBean.Show3Icon(); //扫描二维码开关(1: 开  0: 关)
				icon.type = Scan; 
				show3IconList.add(icon);
			}if(switches.tudou_taobao_account == 1){
				Show3Icon   icon = new TudouSwitchesBean.Show3Icon(); //淘宝账户开关(1: 开  0: 关)
				icon.type = Taobao; 
				show3IconList.add(icon);
			}
		}
		return show3IconList;
		
	}
	
	public class Show3Icon{
		public int  clickDrawableResId; //icon点击时显示的图标
		public int type; //显示的三个icon 类别 官方登陆开关里的对应
	}
}
