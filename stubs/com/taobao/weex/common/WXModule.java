// Stand-in for the app runtime's older module base class; the host creates the module.
package com.taobao.weex.common;

public abstract class WXModule {
}
