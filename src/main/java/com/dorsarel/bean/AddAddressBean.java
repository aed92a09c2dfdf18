package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * Answer of POST user/address and user/updateAddress. Only the envelope is read.
 */
public class AddAddressBean extends BaseResponse {
}
