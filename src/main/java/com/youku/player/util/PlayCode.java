/*
 * Holds playback status codes, mostly as strings such as "200" and "-998"; interface fields are
 * implicitly public static final.
 */
package com.youku.player.util;

/**
 * 错误码配置
 *
 */
public interface PlayCode {

	//错误码 添加 注意 添加完成后留空白行
	String SERVER_CONNECT_ERROR = "400";

	String USER_RETURN = "-998";

	String USER_LOADING_RETURN = "-997";

	String VIDEO_LOADING_FAIL = "-996";

	String VIDEO_ADV_RETURN = "-995";

	String NO_PAY = "-112";

	String VIDEO_NOT_EXIST = "-106";

	String OTHER_ERROR = "-100";

	String CONNECT_ERROR = "1";

	String SERVER_ERROR = "2";

	String PLAY_SUCC = "200";


	/**
	 * Int counterpart of the string "400" held in SERVER_CONNECT_ERROR.
	 */
	int SERVER_400 = 400;
	int LIVE_ERROR_NEED_LOGIN = -13;//没登陆
}
