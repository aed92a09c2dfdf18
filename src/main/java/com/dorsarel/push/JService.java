package com.dorsarel.push;

import cn.jpush.android.service.JCommonService;

/**
 * 定义一个子类 Service，并且继承 JCommonService
 */
public class JService extends JCommonService {

}
