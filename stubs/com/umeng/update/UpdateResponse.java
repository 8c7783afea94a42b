// Stand-in for Umeng's update agent (com.umeng.update, not served by any registry).
package com.umeng.update;

public class UpdateResponse {
    public final String version;

    public UpdateResponse(String version) {
        this.version = version;
    }
}
