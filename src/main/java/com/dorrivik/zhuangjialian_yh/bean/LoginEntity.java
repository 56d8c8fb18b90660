/*
 * Identity from a third-party sign-in, sent field for field by HttpInterface.thirdLogin under the
 * same names; Serializable, so it can be put into an Intent or Bundle.
 */
package com.dorrivik.zhuangjialian_yh.bean;

import java.io.Serializable;

/**
 * 功能：第三方登录得到的身份
 */
public class LoginEntity implements Serializable {
    private String thirdUid;
    private String nickName;
    private String icon;

    public String getThirdUid() {
        return thirdUid;
    }

    public void setThirdUid(String thirdUid) {
        this.thirdUid = thirdUid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
