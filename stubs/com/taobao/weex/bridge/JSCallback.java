// Stand-in for the app runtime's older handle on a page's callback; the host implements it.
// invokeAndKeepAlive leaves the callback callable again.
package com.taobao.weex.bridge;

public interface JSCallback {
    void invokeAndKeepAlive(Object data);
}
