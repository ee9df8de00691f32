package com.alipay.mobile.common.info;

public class DeviceInfo {
}
