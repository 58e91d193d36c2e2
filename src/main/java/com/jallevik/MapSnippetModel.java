/*
 * Holds a device name and its PM2.5 reading, both as strings.
 */
package com.jallevik;

public class MapSnippetModel{
    public String devName; // 设备名称
    public String pm25;    // pm25
}
