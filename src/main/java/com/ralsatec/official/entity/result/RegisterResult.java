/*
 * Gives the register reply its own three-entry message table, which is passed with index 0 to the
 * base class's pickErrDesc.
 */
package com.ralsatec.official.entity.result;

@SuppressWarnings("unused")
public class RegisterResult extends BaseResult {

    protected static final String[] messages = {
            "成功",
            "失败",
            "设备号已经存在"
    };

    @Override
    public String getErrDesc() {
        return pickErrDesc(messages, 0);
    }

}
