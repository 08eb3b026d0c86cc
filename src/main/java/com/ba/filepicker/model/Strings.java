package com.ba.filepicker.model;

/**
 * The labels the picker's screens show, e.g. {"ok":"OK","all":"All","wx":"WeChat","qq":"QQ"}.
 */
public class Strings {
    /**
     * Defaults used when the caller sets no other labels.
     */
    public String ok = "确定";
    public String all = "全部";
    public String wx = "微信";
    public String qq = "QQ";
}
