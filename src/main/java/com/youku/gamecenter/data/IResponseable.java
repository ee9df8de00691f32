package com.youku.gamecenter.data;

/**
 * 响应数据标记接口
 */
public interface IResponseable {

}
