// Stand-in for the Taobao TAE SDK (sign-in and trade service, not served by any registry): only what the app calls.
package com.taobao.tae.sdk.model;

public class Session {
    private final User user;

    public Session(User user) {
        this.user = user;
    }

    public boolean isLogin() {
        return user != null;
    }

    public User getUser() {
        return user;
    }
}
