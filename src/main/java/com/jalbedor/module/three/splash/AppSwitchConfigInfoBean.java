/*
 * Models the response of the app switch configuration request. It holds a numeric code, a message
 * and a nested data object. The data object carries the ad on/off flag and an integer show-order
 * value that callers read through its getters.
 */
package com.jalbedor.module.three.splash;

import java.io.Serializable;

public class AppSwitchConfigInfoBean implements Serializable {
    private int code;
    private String Msg;
    private ConofigBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return Msg;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public ConofigBean getData() {
        return data;
    }

    public void setData(ConofigBean data) {
        this.data = data;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing response object.
     */
    public class ConofigBean {
        /**
         * 后台获取广告开关
         */
        private boolean isOpenAD;
        private int isShowOrder;

        public boolean isOpenAD() {
            return isOpenAD;
        }

        public void setOpenAD(boolean openAD) {
            isOpenAD = openAD;
        }

        public int getIsShowOrder() {
            return isShowOrder;
        }

        public void setIsShowOrder(int isShowOrder) {
            this.isShowOrder = isShowOrder;
        }
    }

}
