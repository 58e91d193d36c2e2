/*
 * Orders city groups by their topc key, placing "@" before other keys and "#" after them, and
 * comparing the rest as plain strings.
 */
package com.vellero.airpurifier.utils;

import com.vellero.airpurifier.bean.CityListBean;

import java.util.Comparator;

public class PinyinComparator implements Comparator<CityListBean.TopcCity> {

    public int compare(CityListBean.TopcCity o1, CityListBean.TopcCity o2) {
        if (o1.topc.equals("@")
                || o2.topc.equals("#")) {
            return -1;
        } else if (o1.topc.equals("#")
                || o2.topc.equals("@")) {
            return 1;
        } else {
            return o1.topc.compareTo(o2.topc);
        }
    }
}
