package com.jalbedor.module.three.data.bean;

/**
 * The servers' answer: Code 1 is success, Detail carries the result (an uploaded file's address).
 */
public class CommonResponseBean {
    private int Code;
    private String Msg;
    private String Detail;

    public int getCode() {
        return Code;
    }

    public String getMsg() {
        return Msg;
    }

    public String getDetail() {
        return Detail;
    }
}
