/*
 * Pairs a feedback text with the sender's contact; both are fixed in the constructor, and there
 * are no setters.
 */
package com.jalbedor.module.three.data.bean;

/**
 * Body of the feedback request.
 */
public class FeedBackRequest {
    private String contact;
    private String content;

    public FeedBackRequest(String contact, String content) {
        this.contact = contact;
        this.content = content;
    }
}
