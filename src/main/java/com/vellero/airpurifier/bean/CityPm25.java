/*
 * Holds a PM2.5 reply as a map from names to integers, plus a separate long date field.
 */
package com.vellero.airpurifier.bean;

import java.util.HashMap;

public class CityPm25{
    /**
     * - 此属性是请求获取北京的pm25, key {@link #date} 对应的value是long型的
     * - 此属性是请求获取全国各城市的pm25, key是城市名称/省份名称 (最后位没有%的是城市的pm25, 有的是省份的pm25)
     */
    public HashMap<String, Integer> data;
    public long date;
}
