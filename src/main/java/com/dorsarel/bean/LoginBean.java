package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of the phone binding request. Only the envelope is read.
 */
public class LoginBean extends BaseResponse {
}
