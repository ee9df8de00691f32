package com.alipay.mobile.command.invoke;

public class CmdCenterFacadeInvoke {
}
