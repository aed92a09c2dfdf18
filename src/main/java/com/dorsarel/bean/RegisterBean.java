package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of the register request. Only the envelope is read.
 */
public class RegisterBean extends BaseResponse {
}
