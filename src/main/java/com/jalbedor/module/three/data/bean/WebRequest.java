package com.jalbedor.module.three.data.bean;

/**
 * Body of the ad switch request.
 */
public class WebRequest {
    private String channel;
    private String type;

    public WebRequest(String channel, String type) {
        this.channel = channel;
        this.type = type;
    }
}
