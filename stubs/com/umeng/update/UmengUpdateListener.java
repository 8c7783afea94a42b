// Stand-in for Umeng's update agent (com.umeng.update, not served by any registry).
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
