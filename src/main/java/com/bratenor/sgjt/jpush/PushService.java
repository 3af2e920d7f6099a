/*
 * Extends JPush's common service without overriding anything; all behaviour is inherited.
 */
package com.bratenor.sgjt.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService
{
}
