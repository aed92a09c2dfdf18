/*
 * Response wrapper whose data field holds a VersionState, alongside the fields inherited from
 * BaseResponse.
 */
package com.dorsarel.bean;

import com.dorsarel.base.BaseResponse;

/**
 * 版本更新返回字段
 */
public class VersionStateBean extends BaseResponse {
    private VersionState data;

    public VersionState getData() {
        return data;
    }

    public void setData(VersionState data) {
        this.data = data;
    }
}
