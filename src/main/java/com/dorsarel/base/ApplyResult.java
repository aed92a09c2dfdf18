package com.dorsarel.base;

/**
 * Answer of an after-sale exchange application. Only the envelope is read.
 */
public class ApplyResult extends BaseResponse {
}
