/*
 * Empty abstract root type that AbsData extends; it holds no state.
 */
package com.youku.laifeng.libcuteroom.model.data;

/**
 * 各类的抽象基类
 * 
 */
public abstract class AbsProduct {
	protected AbsProduct() {
	}
}
