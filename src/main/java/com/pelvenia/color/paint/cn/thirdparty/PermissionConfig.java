package com.pelvenia.color.paint.cn.thirdparty;

/** What the consent pop may be configured with; the splash hands in none. */
public class PermissionConfig {
}
