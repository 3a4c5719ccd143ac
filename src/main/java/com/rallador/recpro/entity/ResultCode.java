/*
 * Names numeric result codes and turns one of them into a message for the user through
 * getErrorMsg.
 */
package com.rallador.recpro.entity;

import android.content.Context;

import com.rallador.recpro.R;

public class ResultCode {
    public static final int AUTH_CODE_ERROR = 14;//验证码错误
    public static final int EMAIL_NOT_EXIST = 11;//邮箱不存在
    public static final int EXCEPTION = 1;//请求异常
    public static final int GROUP_NAME_IS_EXIST = 21;
    public static final int UPLOAD_IMAGE_ERROR = 15;
    public static final int USERNAME_EXIST = 10;//用户名已存在
    public static final int USERNAME_OR_MAC_ERROR = 16;
    public static final int USERNAME_OR_PASSWORD_ERROR = 12;//用户名或密码错误

    /**
     * Switches on literal numbers equal to the constants above. Most cases read a localized string
     * from resources, codes 14 and 15 return fixed English text, and code 1 shows the
     * request-timeout message. An unknown code, such as 0 or 13, returns an empty string rather
     * than null, so a caller can display the result without a null check.
     */
    public static String getErrorMsg(Context context, int resultCode) {
        switch (resultCode) {
            case 1:
                return context.getResources().getString(R.string.tip_request_timeout);
            case 10:
                return context.getResources().getString(R.string.tip_username_exist);
            case 11:
                return context.getResources().getString(R.string.tip_email_not_exist);
            case 12:
                return context.getResources().getString(R.string.tip_username_or_password_error);
            case 14:
                return " Authorization code is incorrect";
            case 15:
                return "Failed to upload images";
            case 16:
                return context.getResources().getString(R.string.tip_username_or_mac_not_exist);
            case 21:
                return context.getResources().getString(R.string.tip_group_name_is_exist);
            default:
                return "";
        }
    }
}
