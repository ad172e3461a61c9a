// Stand-in for the OneStore payment SDK's response (the SDK can't be had here): the response body.
package com.skplanet.dodo;

import java.nio.charset.StandardCharsets;

public class IapResponse {

    private final String content;

    IapResponse(String content) {
        this.content = content;
    }

    public int getContentLength() {
        return content.getBytes(StandardCharsets.UTF_8).length;
    }

    public String getContentToString() {
        return content;
    }
}
