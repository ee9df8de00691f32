/*
 * Abstract data base that joins AbsProduct with the IDataParser contract.
 */
package com.youku.laifeng.libcuteroom.model.data;

import com.youku.laifeng.libcuteroom.model.port.IDataParser;

/**
 * 数据抽象类
 * 
 */
public abstract class AbsData extends AbsProduct implements IDataParser {

	protected AbsData() {
	}
}
