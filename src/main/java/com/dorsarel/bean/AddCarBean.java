package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of POST order/cart/add. Only the envelope is read; callers reload the cart afterwards.
 */
public class AddCarBean extends BaseResponse {
}
