package com.pelvenia.color.paint.cn.bean;

/** One entry of the ad-control file: whether a channel's build at a version may query all packages. */
public class QueryAllPackage {

    private String channel;
    private String attNetwork;
    private String version;
    private int isOpen;

    public String getChannel() {
        return channel;
    }

    public String getAttNetwork() {
        return attNetwork;
    }

    public String getVersion() {
        return version;
    }

    public int isOpen() {
        return isOpen;
    }
}
