// Stand-in for the app runtime's handle on a page's callback; the host implements it.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);
}
