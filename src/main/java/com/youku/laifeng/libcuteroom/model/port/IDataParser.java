package com.youku.laifeng.libcuteroom.model.port;

/**
 * A data object that fills itself from the server's JSON answer.
 */
public interface IDataParser {
	void parser(String json);
}
