/*
 * Parses like UserInfoResult, but getErrDesc reads its own three-entry table through lookupErrDesc
 * with argument 0.
 */
package com.ralsatec.official.entity.result;

public class ErrDescResult extends UserInfoResult {

    final String[] descriptions = new String[]{
            "成功",
            "失败",
            "用户名已经存在",
    };

    @Override
    public String getErrDesc() {
        return lookupErrDesc(descriptions, 0);
    }
}
