package com.dorsarel.base;

/**
 * Answer of the password change and reset requests. Only the envelope is read.
 */
public class BaseResult extends BaseResponse {
}
