/*
 * Declares a JPush common service that adds nothing to JCommonService.
 */
package ca.selvonix.m;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {

}
