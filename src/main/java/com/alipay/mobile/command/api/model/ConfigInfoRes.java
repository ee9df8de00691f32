package com.alipay.mobile.command.api.model;

public class ConfigInfoRes {
}
