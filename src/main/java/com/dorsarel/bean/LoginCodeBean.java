package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of GET user/getCode (SMS code). Only the envelope is read.
 */
public class LoginCodeBean extends BaseResponse {
}
