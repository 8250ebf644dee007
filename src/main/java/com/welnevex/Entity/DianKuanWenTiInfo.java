package com.welnevex.Entity;

/**
 * One entry of DianKuanWenTiBean.data; no caller reads its members yet.
 */
public class DianKuanWenTiInfo {
}
