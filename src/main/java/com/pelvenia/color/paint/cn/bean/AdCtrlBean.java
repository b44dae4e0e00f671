/*
 * Top-level holder of the ad-control file: its list of per-channel entries, read-only.
 */
package com.pelvenia.color.paint.cn.bean;

import java.util.List;

/** The ad-control file's top object. */
public class AdCtrlBean {

    private List<QueryAllPackage> queryAllPackages;

    public List<QueryAllPackage> getQueryAllPackages() {
        return queryAllPackages;
    }
}
