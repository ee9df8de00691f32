package com.alipay.mobile.command.model;

public class SeriMetaResult {
}
