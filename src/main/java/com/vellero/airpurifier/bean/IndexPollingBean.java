/*
 * Holds one polled device status. PM25 is an int and the other sensor values are strings. The
 * switch, gear and light states are int codes, and the field comments give their meanings; range
 * runs from 0 to 4, but run_favor runs from 0 to 2.
 */
package com.vellero.airpurifier.bean;

public class IndexPollingBean {

		/**
		 * Two device type codes, 0 and 1; model_type below uses its own codes, 1 and 2, instead.
		 */
		public static final int DEV_TYPE_NORMAL = 0;
		public static final int DEV_TYPE_HCHO   = 1;
			
	 	public int PM25;
		public String humidity;
		public String temperature;
		public String co2;
		public String voc;
		public String hcho;
		/**
		 * 0-低档，1-自动
		 */
		public int run_statu;
		/**
		 * 风量档位(共四档 1:睡眠、2:低档、3:中档、4:强档 0:关闭)
		 */
		public int range;
		/**
		 * 0-低档，1-中档，2-强档
		 */
		public int run_favor;
		/**
		 * 0:按钮未被锁定,循环状态;
          *1:按钮锁定关，不循环状态;
          *2:按钮锁定开，不循环状态
		 */
		public int lock_status;
		/**
		 * 键氛围灯状态(1-亮灯,2-灭灯)
		 */
		public int night_light_status;
		/**
		 * 风自清洁开关(1-开启,2-关闭)
		 */
		public int auto_clean;
		/**
		 * UV杀菌开关（1-开启,2-关闭)
		 */
		public int uv_statu;	
		/**
		 * 氛围灯模式(1-蓝色全彩,2-彩虹灯)
		 */
		public int night_light_model;
		
		/**
		 * 1：ZNJHCHO，2：ZNJCHYZJ
		 */
		public int model_type;
}
