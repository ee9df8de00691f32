package com.taobao.tae.sdk.constant;

import com.alibaba.sdk.android.Constants;

/**
 * 常量类
 */
public class Constant extends Constants {

}
