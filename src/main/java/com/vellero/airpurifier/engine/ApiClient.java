/*
 * Wraps each server action in a static method that builds form parameters and posts them with
 * HttpClient.post. The caller's ApiResponseHandler is passed straight through, so results reach
 * that handler and nothing is returned. Parameters start one of three ways: an empty RequestParams
 * for login, registration, password recovery and city environment data;
 * ApiParamsBuilder.getParams() when the device id is an argument or no device is sent; or
 * ApiParamsBuilder.getParamsContainDevid() when the method takes no device argument. Several
 * methods share a URL and differ only by a TYPE or OPERATE value. The class keeps no state, and
 * stored values come in only through SPUtil.
 */
package com.vellero.airpurifier.engine;

import com.vellero.airpurifier.bean.RingOperate;
import com.vellero.airpurifier.utils.APIParamsKey;
import com.vellero.airpurifier.utils.HttpClient;
import com.vellero.airpurifier.utils.SPUtil;
import com.loopj.android.http.RequestParams;

public class ApiClient {
	
	/**
	 * Starts from an empty RequestParams instead of the builder, so only PHONE and PASSWORD are
	 * sent, each exactly as passed in.
	 */
	public static void submitLoginInfo(String phone, String password, ApiResponseHandler responseHandler) {
		RequestParams requestParams = new RequestParams();
		requestParams.put(APIParamsKey.PHONE, phone);
		requestParams.put(APIParamsKey.PASSWORD, password);
		HttpClient.post("https://api.airclean.example/interface.php?m=user&a=login", requestParams, responseHandler);
	}
	
	/**
	 * Starts the registration calls by sending only the PHONE key. regSecond then adds CODE, and
	 * submitRegister adds PASSWORD as well. Nothing in this class enforces that order, since each
	 * call stands alone.
	 */
	public static void registerSendVcode(String account, ApiResponseHandler responseHandler) {
		RequestParams requestParams = new RequestParams();
		requestParams.put(APIParamsKey.PHONE, account);
		HttpClient.post("https://api.airclean.example/interface.php?m=user&a=reg_first", requestParams, responseHandler);
	}
	
	/**
	 * Same single PHONE payload as registerSendVcode; only the action in the URL differs.
	 */
	public static void registerResendVcode(String account, ApiResponseHandler responseHandler) {
		RequestParams requestParams = new RequestParams();
		requestParams.put(APIParamsKey.PHONE, account);
		HttpClient.post("https://api.airclean.example/interface.php?m=user&a=resent_sms", requestParams, responseHandler);
	}
	
	/**
	 * Sends PHONE, PASSWORD and CODE together; the code is passed in again here because this class
	 * keeps nothing between calls.
	 */
	public static void submitRegister(String account, String pwd, String vcode, ApiResponseHandler responseHandler) {
		RequestParams requestParams = new RequestParams();
		requestParams.put(APIParamsKey.PHONE, account);
		requestParams.put(APIParamsKey.PASSWORD, pwd);
		requestParams.put(APIParamsKey.CODE, vcode);
		HttpClient.post("https://api.airclean.example/interface.php?m=user&a=reg_last", requestParams, responseHandler);
	}
	
	/**
	 * Password recovery mirrors registration: this call sends PHONE, findPwdSecond sends PHONE
	 * with CODE, and submitFindPwd sends all three keys.
	 */
	public static void findPwdSendVcode(String account, ApiResponseHandler responseHandler) {
		RequestParams requestParams = new RequestParams();
		requestParams.put(APIParamsKey.PHONE, account);
		HttpClient.post("https://api.airclean.example/interface.php?m=user&a=forget_passwor_sms", requestParams, responseHandler);
	}
	
	/**
	 * Same three keys as submitRegister, posted to the reset action instead.
	 */
	public static void submitFindPwd(String account, String pwd, String vcode, ApiResponseHandler responseHandler) {
		RequestParams requestParams = new RequestParams();
		requestParams.put(APIParamsKey.PHONE, account);
		requestParams.put(APIParamsKey.PASSWORD, pwd);
		requestParams.put(APIParamsKey.CODE, vcode);
		HttpClient.post("https://api.airclean.example/interface.php?m=user&a=reset_pass", requestParams, responseHandler);
	}
	
	/**
	 * Unlike the other user calls, this one starts from getParams(), so the builder's shared
	 * parameters go along. The old password is sent under PASSWORD and the new one under the
	 * literal key newpassword, which has no APIParamsKey constant.
	 */
	public static void changePassword(String account, String oldPwd, String newPwd, ApiResponseHandler responseHandler) {
		RequestParams requestParams = ApiParamsBuilder.getParams();
		requestParams.put(APIParamsKey.PHONE, account);
		requestParams.put(APIParamsKey.PASSWORD, oldPwd);
		requestParams.put("newpassword", newPwd);
		HttpClient.post("https://api.airclean.example/interface.php?m=user&a=edit_password", requestParams, responseHandler);
	}
	
	public static void regSecond(String account, String vcode, ApiResponseHandler responseHandler) {
		RequestParams requestParams = new RequestParams();
		requestParams.put(APIParamsKey.PHONE, account);
		requestParams.put(APIParamsKey.CODE, vcode);
		HttpClient.post("https://api.airclean.example/interface.php?m=user&a=check_code", requestParams, responseHandler);
	}
	
	public static void findPwdSecond(String account, String vcode, ApiResponseHandler responseHandler) {
		RequestParams requestParams = new RequestParams();
		requestParams.put(APIParamsKey.PHONE, account);
		requestParams.put(APIParamsKey.CODE, vcode);
		HttpClient.post("https://api.airclean.example/interface.php?m=user&a=check_pass_sms", requestParams, responseHandler);
	}
	
	/**
	 * Sends only what getParams() builds; no device or filter is added.
	 */
	public static void getDevList(ApiResponseHandler responseHandler) {
		HttpClient.post("https://api.airclean.example/interface.php?m=app&a=getDevList", ApiParamsBuilder.getParams(), responseHandler);
	}
	
	/**
	 * The device comes from the devid argument under DEVID, added on top of getParams(); every
	 * method here that takes a device id follows this pattern.
	 */
	public static void setDevname(String devid, String deviceName, ApiResponseHandler responseHandler) {
		RequestParams requestParams = ApiParamsBuilder.getParams();
		requestParams.put(APIParamsKey.DEVID, devid);
		requestParams.put(APIParamsKey.DEVNAME, deviceName);
		HttpClient.post("https://api.airclean.example/interface.php?m=app&a=set_mode_name", requestParams, responseHandler);
	}
	
	/**
	 * Adds only DEVID to the builder's parameters; the outcome reaches the caller only through
	 * responseHandler.
	 */
	public static void deleteDev(String devid, ApiResponseHandler responseHandler) {
		RequestParams requestParams = ApiParamsBuilder.getParams();
		requestParams.put(APIParamsKey.DEVID, devid);
		HttpClient.post("https://api.airclean.example/interface.php?m=app&a=delDev", requestParams, responseHandler);
	}
	
	/**
	 * Takes an explicit devid with getParams(), while setAutoOrManual below takes none and builds
	 * on getParamsContainDevid. The two post to different actions, and setAutoOrManual sends its
	 * value under the literal key mode rather than OPERATE.
	 */
	public static void setAutoOrStandby(String devid, String operate, ApiResponseHandler responseHandler) {
		RequestParams requestParams = ApiParamsBuilder.getParams();
		requestParams.put(APIParamsKey.DEVID, devid);
		requestParams.put(APIParamsKey.OPERATE, operate);
		HttpClient.post("https://api.airclean.example/interface.php?m=app&a=operate", requestParams, responseHandler);
	}
	
	
	public static void setAutoOrManual(String operate, ApiResponseHandler responseHandler) {
		RequestParams requestParams = ApiParamsBuilder.getParamsContainDevid();
		requestParams.put("mode", operate);
		HttpClient.post("https://api.airclean.example/interface.php?m=app&a=change_mode", requestParams, responseHandler);
	}
	
	
	/**
	 * Takes no arguments besides the handler, so the whole request is what getParamsContainDevid
	 * builds.
	 */
	public static void getIndexData(ApiResponseHandler responseHandler) {
		HttpClient.post("https://api.airclean.example/interface.php?m=app&a=get_status_index",ApiParamsBuilder.getParamsContainDevid(),responseHandler);
	}

	
	/**
	 * Uses add instead of put, so SPUtil.getDevid() is appended to the DEVIDS key as an extra
	 * value rather than replacing one. The id is read from stored preferences, not taken from an
	 * argument.
	 */
	public static void startSync(ApiResponseHandler responseHandler) {
		RequestParams requestParams = ApiParamsBuilder.getParams();
		requestParams.add(APIParamsKey.DEVIDS,SPUtil.getDevid());
		HttpClient.post("https://api.airclean.example/interface.php?m=app&a=startSync", requestParams, responseHandler);
	}
	
	/**
	 * Another request built entirely by getParamsContainDevid; setCity is the call that changes
	 * the city this reads.
	 */
	public static void getCity(ApiResponseHandler responseHandler) {
		HttpClient.post("https://api.airclean.example/interface.php?m=app&a=get_city", ApiParamsBuilder.getParamsContainDevid(), responseHandler);
	}
	
	/**
	 * The operate string is sent unchanged, and this class does not check its value, so callers
	 * must pass a value the server accepts.
	 */
	public static void setChildLock(String operate, ApiResponseHandler responseHandler) {
		RequestParams requestParams = ApiParamsBuilder.getParamsContainDevid();
		requestParams.put(APIParamsKey.OPERATE, operate);
		HttpClient.post("https://api.airclean.example/interface.php?m=app&a=child_lock", requestParams, responseHandler);
	}
	
	/**
	 * Sends its value under STATUS, where the sibling switches use OPERATE.
	 */
	public static void setUvOnOff(String operate, ApiResponseHandler responseHandler) {
		RequestParams requestParams = ApiParamsBuilder.getParamsContainDevid();
		requestParams.put(APIParamsKey.STATUS, operate);
		HttpClient.post("https://api.airclean.example/interface.php?m=app&a=uv_operate", requestParams, responseHandler);
	}
	
	/**
	 * Sends the gear as a string under the literal key range, the same name as
	 * IndexPollingBean.range, whose comment numbers gears 0 to 4.
	 */
	public static void setWindSpeed(String speed, ApiResponseHandler responseHandler) {
		RequestParams requestParams = ApiParamsBuilder.getParamsContainDevid();
		requestParams.put("range", speed);
		HttpClient.post("https://api.airclean.example/interface.php?m=app&a=shift", requestParams, responseHandler);
	}
	
	/**
	 * One of four calls that share this URL and are told apart by TYPE: status here, del in
	 * deleteTimming, add in addTimming and edit in updateTimming. The int tid and operate go
	 * through RequestParams' int overload of put, which sends their decimal text.
	 */
	public static void closeOrOpenTimming(int tid, int operate, ApiResponseHandler responseHandler) {
		RequestParams requestParams = ApiParamsBuilder.getParamsContainDevid();
		requestParams.put(APIParamsKey.TID, tid);
		requestParams.put(APIParamsKey.TYPE, "status");
		requestParams.put(APIParamsKey.STATUS, operate);
		HttpClient.post("https://api.airclean.example/interface.php?m=app&a=time_operate", requestParams, responseHandler);
	}
	
	/**
	 * Sends only TID and TYPE del; no STATUS or OPERATE goes with it.
	 */
	public static void deleteTimming(int tid, ApiResponseHandler responseHandler) {
		RequestParams requestParams = ApiParamsBuilder.getParamsContainDevid();
		requestParams.put(APIParamsKey.TID, tid);
		requestParams.put(APIParamsKey.TYPE, "del");
		HttpClient.post("https://api.airclean.example/interface.php?m=app&a=time_operate", requestParams, responseHandler);
	}
	
	/**
	 * Lists the timers on the device from getParamsContainDevid; the tid values used by the other
	 * timing calls identify entries in this list.
	 */
	public static void getTimmingList(ApiResponseHandler responseHandler) {
		HttpClient.post("https://api.airclean.example/interface.php?m=app&a=get_timeOpList", ApiParamsBuilder.getParamsContainDevid(), responseHandler);
	}
	
	/**
	 * Sends no TID, unlike the other three timing calls. STATUS is fixed at the string 1, so a new
	 * timer is always sent with that status.
	 */
	public static void addTimming(String timeline, String isloop, String operate, ApiResponseHandler responseHandler) {
		RequestParams requestParams = ApiParamsBuilder.getParamsContainDevid();
		requestParams.put(APIParamsKey.TYPE, "add");
		requestParams.put(APIParamsKey.TIMELINE, timeline);
		requestParams.put(APIParamsKey.ISLOOP, isloop);
		requestParams.put(APIParamsKey.OPERATE, operate);
		requestParams.put(APIParamsKey.STATUS, "1");
		HttpClient.post("https://api.airclean.example/interface.php?m=app&a=time_operate", requestParams, responseHandler);
	}
	
	/**
	 * Same fields as addTimming plus TID, with STATUS again fixed at 1, so editing a timer also
	 * sends status 1. closeOrOpenTimming is the only call here that can send any other status.
	 */
	public static void updateTimming(int tid, String timeline, String isloop, String operate, ApiResponseHandler responseHandler) {
		RequestParams requestParams = ApiParamsBuilder.getParamsContainDevid();
		requestParams.put(APIParamsKey.TYPE, "edit");
		requestParams.put(APIParamsKey.TID, tid);
		requestParams.put(APIParamsKey.TIMELINE, timeline);
		requestParams.put(APIParamsKey.ISLOOP, isloop);
		requestParams.put(APIParamsKey.OPERATE, operate);
		requestParams.put(APIParamsKey.STATUS, "1");
		HttpClient.post("https://api.airclean.example/interface.php?m=app&a=time_operate", requestParams, responseHandler);
	}
	
	
	
	
	/**
	 * Sends only the builder's parameters; the seven-day range is not set by any argument here.
	 */
	public static void get7DayRunData(ApiResponseHandler responseHandler) {
		HttpClient.post("https://api.airclean.example/interface.php?m=app&a=get_report", ApiParamsBuilder.getParamsContainDevid(), responseHandler);
	}
	
	/**
	 * linetype goes under TYPE unchanged; this class does not limit it to any set of values.
	 */
	public static void getDetailRunData(String linetype, ApiResponseHandler responseHandler) {
		RequestParams requestParams = ApiParamsBuilder.getParamsContainDevid();
		requestParams.put(APIParamsKey.TYPE, linetype);
		HttpClient.post("https://api.airclean.example/interface.php?m=app&a=get_log", requestParams, responseHandler);
	}
	
	

    /**
     * 请求外界环境信息
     *
     * @param devID               设备id
     * @param city                所在城市的中文名
     * @param responseHandler     网络请求的回调
     */
    public static void getCityEnvData(String devID, String city, ApiResponseHandler responseHandler) {
    	// Starts from an empty RequestParams, so unlike the other device calls nothing from
    	// ApiParamsBuilder is added. Both the city name and devID are set explicitly.
    	RequestParams requestParams = new RequestParams();
		requestParams.put(APIParamsKey.CITY_NAME, city);
		requestParams.put(APIParamsKey.DEVID, devID);
		HttpClient.post("https://api.airclean.example/interface.php?m=app&a=get_city_ev_data",requestParams, responseHandler);
    }

    /**
     * 请求所有城市列表
     *
     * @param responseHandler 网络请求的回调
     */
    public static void getCityList(ApiResponseHandler responseHandler) {
		// Uses the post overload without params, so not even builder values are sent.
		HttpClient.post("https://api.airclean.example/interface.php?m=app&a=get_city_list", responseHandler);
    }
    
    
    
    /**
     * Read side of the setters below; SettingBean has a field of the same name for each setting
     * they change.
     */
    public static void getStatusSys(ApiResponseHandler responseHandler) {
    	HttpClient.post("https://api.airclean.example/interface.php?m=app&a=get_status_sys", ApiParamsBuilder.getParamsContainDevid(), responseHandler);
    }
    
    /**
     * Like the five setters after it, this sends one OPERATE string on top of
     * getParamsContainDevid and differs only in the action. SettingBean's comments give these
     * switches 1 for on and 2 for off.
     */
    public static void setPromptTone(String operate,ApiResponseHandler responseHandler) {
    	RequestParams requestParams = ApiParamsBuilder.getParamsContainDevid();
    	requestParams.put(APIParamsKey.OPERATE, operate);
    	HttpClient.post("https://api.airclean.example/interface.php?m=app&a=set_prompt_tone", requestParams, responseHandler);
    }
    public static void setAutoSleep(String operate,ApiResponseHandler responseHandler) {
    	RequestParams requestParams = ApiParamsBuilder.getParamsContainDevid();
    	requestParams.put(APIParamsKey.OPERATE, operate);
    	HttpClient.post("https://api.airclean.example/interface.php?m=app&a=set_auto_sleep", requestParams, responseHandler);
    }
    public static void setPowerLight(String operate,ApiResponseHandler responseHandler) {
    	RequestParams requestParams = ApiParamsBuilder.getParamsContainDevid();
    	requestParams.put(APIParamsKey.OPERATE, operate);
    	HttpClient.post("https://api.airclean.example/interface.php?m=app&a=power_light", requestParams, responseHandler);
    }
    /**
     * Per SettingBean's comment the gears are 1 to 3, so a run_favor read from IndexPollingBean,
     * which counts from 0, can't be passed here unchanged.
     */
    public static void setRunFavor(String operate,ApiResponseHandler responseHandler) {
    	RequestParams requestParams = ApiParamsBuilder.getParamsContainDevid();
    	requestParams.put(APIParamsKey.OPERATE, operate);
    	HttpClient.post("https://api.airclean.example/interface.php?m=app&a=run_favor", requestParams, responseHandler);
    }
    public static void setRingLamp(String operate,ApiResponseHandler responseHandler) {
    	RequestParams requestParams = ApiParamsBuilder.getParamsContainDevid();
    	requestParams.put(APIParamsKey.OPERATE, operate);
    	HttpClient.post("https://api.airclean.example/interface.php?m=app&a=night_light", requestParams, responseHandler);
    }
    /**
     * Sends the enum's operate string, 0 for PM_OPERATE and 1 for HCHO_OPERATE. A null operate
     * throws NullPointerException before any request is built.
     */
    public static void setRingLampColorByOperate(RingOperate operate,ApiResponseHandler responseHandler) {
    	RequestParams requestParams = ApiParamsBuilder.getParamsContainDevid();
    	requestParams.put(APIParamsKey.OPERATE, operate.operate);
    	HttpClient.post("https://api.airclean.example/interface.php?m=app&a=night_light_operate", requestParams, responseHandler);
    }
    public static void setPowerButtonMode(String operate,ApiResponseHandler responseHandler) {
    	RequestParams requestParams = ApiParamsBuilder.getParamsContainDevid();
    	requestParams.put(APIParamsKey.OPERATE, operate);
    	HttpClient.post("https://api.airclean.example/interface.php?m=app&a=set_power_button_mode", requestParams, responseHandler);
    }
    
    
    public static void getFirmwareVersion(ApiResponseHandler responseHandler) {
    	HttpClient.post("https://api.airclean.example/interface.php?m=app&a=check_version", ApiParamsBuilder.getParamsContainDevid(), responseHandler);
    }
    /**
     * Where getFirmwareVersion only queries, this call always sends OPERATE update, and the caller
     * can't choose another value.
     */
    public static void updateFirmwareVersion(ApiResponseHandler responseHandler) {
    	RequestParams requestParams = ApiParamsBuilder.getParamsContainDevid();
    	requestParams.put(APIParamsKey.OPERATE, "update");
    	HttpClient.post("https://api.airclean.example/interface.php?m=app&a=firmware_pdate", requestParams, responseHandler);
    }
    
    /**
     * Three calls share this URL and differ by TYPE: add and del carry USERPHONE, while set
     * carries ISCTRL instead.
     */
    public static void addAclUser(String phone,ApiResponseHandler responseHandler) {
    	RequestParams requestParams = ApiParamsBuilder.getParamsContainDevid();
    	requestParams.put(APIParamsKey.TYPE, "add");
    	requestParams.put(APIParamsKey.USERPHONE, phone);
    	HttpClient.post("https://api.airclean.example/interface.php?m=app&a=set_priv_user", requestParams, responseHandler);
    }
    public static void deleteAclUser(String phone,ApiResponseHandler responseHandler) {
    	RequestParams requestParams = ApiParamsBuilder.getParamsContainDevid();
    	requestParams.put(APIParamsKey.TYPE, "del");
    	requestParams.put(APIParamsKey.USERPHONE, phone);
    	HttpClient.post("https://api.airclean.example/interface.php?m=app&a=set_priv_user", requestParams, responseHandler);
    }
    /**
     * isctrler goes through the int overload of put, and no phone is sent with type set.
     */
    public static void setIsAnyoneControl(int isctrler,ApiResponseHandler responseHandler) {
    	RequestParams requestParams = ApiParamsBuilder.getParamsContainDevid();
    	requestParams.put(APIParamsKey.TYPE, "set");
    	requestParams.put(APIParamsKey.ISCTRL, isctrler);
    	HttpClient.post("https://api.airclean.example/interface.php?m=app&a=set_priv_user", requestParams, responseHandler);
    }
    /**
     * The phone goes under CHANGEPHONE, not USERPHONE as in the access list calls above.
     */
    public static void changeMasterUser(String phone,ApiResponseHandler responseHandler) {
    	RequestParams requestParams = ApiParamsBuilder.getParamsContainDevid();
    	requestParams.put(APIParamsKey.CHANGEPHONE, phone);
    	HttpClient.post("https://api.airclean.example/interface.php?m=app&a=change_master_user", requestParams, responseHandler);
    }
    
    public static void getAclUsers(ApiResponseHandler responseHandler) {
    	HttpClient.post("https://api.airclean.example/interface.php?m=app&a=get_priv_list", ApiParamsBuilder.getParamsContainDevid(), responseHandler);
    }
    
    
    /**
     * The phone is read from SPUtil.getPhone() when this runs rather than passed in, so it is
     * whatever is stored at that moment.
     */
    public static void feedback(String content,ApiResponseHandler responseHandler) {
	    RequestParams requestParams = ApiParamsBuilder.getParams();
	    requestParams.put(APIParamsKey.CONTENT, content);
	    requestParams.put(APIParamsKey.PHONE, SPUtil.getPhone());
	    HttpClient.post("https://api.airclean.example/interface.php?m=user&a=feedback", requestParams, responseHandler);
    }
    
    
    /**
     * The city name goes under CITY_NAME, the same key that getCityEnvData and getSortPm25List
     * use.
     */
    public static void setCity(String city,ApiResponseHandler responseHandler) {
	    RequestParams requestParams = ApiParamsBuilder.getParamsContainDevid();
	    requestParams.put(APIParamsKey.CITY_NAME, city);
	    HttpClient.post("https://api.airclean.example/interface.php?m=app&a=set_city", requestParams, responseHandler);
    }
    
    public static void getLive(ApiResponseHandler responseHandler) {
    	HttpClient.post("https://api.airclean.example/interface.php?m=app&a=get_live", ApiParamsBuilder.getParamsContainDevid(), responseHandler);
    }
    
    /**
     * This takes the device as an argument on top of getParams(), while stopAutoClean takes none
     * and builds on getParamsContainDevid. The two therefore address the same device only if those
     * ids agree.
     */
    public static void startAutoClean(String devId, ApiResponseHandler responseHandler) {
	    RequestParams requestParams = ApiParamsBuilder.getParams();
	    requestParams.put(APIParamsKey.DEVID, devId);
	    requestParams.put(APIParamsKey.OPERATE, "on");
	    HttpClient.post("https://api.airclean.example/interface.php?m=app&a=auto_clean", requestParams, responseHandler);
    }
    
    public static void stopAutoClean(ApiResponseHandler responseHandler) {
	    RequestParams requestParams = ApiParamsBuilder.getParamsContainDevid();
	    requestParams.put(APIParamsKey.OPERATE, "off");
	    HttpClient.post("https://api.airclean.example/interface.php?m=app&a=auto_clean", requestParams, responseHandler);
    }
    
    /**
     * replaceSieve and dumpJcd share one URL and differ only by TYPE, lw or jcd, the same names as
     * SieveBean's lw and jcd parts.
     */
    public static void replaceSieve(ApiResponseHandler responseHandler) {
		RequestParams requestParams = ApiParamsBuilder.getParamsContainDevid();
	    requestParams.put(APIParamsKey.TYPE, "lw");
    	HttpClient.post("https://api.airclean.example/interface.php?m=app&a=unsetlive",requestParams,responseHandler);
    }
    
    public static void dumpJcd(ApiResponseHandler responseHandler) {
		RequestParams requestParams = ApiParamsBuilder.getParamsContainDevid();
	    requestParams.put(APIParamsKey.TYPE, "jcd");
    	HttpClient.post("https://api.airclean.example/interface.php?m=app&a=unsetlive",requestParams,responseHandler);
    }

    /**
     * This and the following calls take the device id as an argument on top of getParams() rather
     * than relying on getParamsContainDevid.
     */
    public static void checkOnline(String devid,ApiResponseHandler responseHandler) {
    	RequestParams requestParams = ApiParamsBuilder.getParams();
    	requestParams.put(APIParamsKey.DEVID,devid);
    	HttpClient.post("https://api.airclean.example/interface.php?m=app&a=check_online",requestParams,responseHandler);
    }

    public static void activation(String devid,ApiResponseHandler responseHandler) {
    	RequestParams requestParams = ApiParamsBuilder.getParams();
    	requestParams.put(APIParamsKey.DEVID,devid);
    	HttpClient.post("https://api.airclean.example/interface.php?m=app&a=activation",requestParams, responseHandler);
    }
    
    public static void getDevName(String devid,ApiResponseHandler responseHandler) {
    	RequestParams requestParams = ApiParamsBuilder.getParams();
    	requestParams.put(APIParamsKey.DEVID, devid);
    	HttpClient.post("https://api.airclean.example/interface.php?m=app&a=get_dev_name",requestParams,responseHandler);
    }

    /**
     * Only the builder's parameters are sent; nothing is added.
     */
    public static void loadLastDayReport(ApiResponseHandler responseHandler){
		RequestParams requestParams = ApiParamsBuilder.getParamsContainDevid();
    	HttpClient.post("https://api.airclean.example/interface.php?m=app&a=last_day_report", requestParams, responseHandler);
    }
    /**
     * 获取城市pm25
     * @param responseHandler
     */
    public static void getCityPm25(ApiResponseHandler responseHandler){
    	// Posts with no params, like getCityList, so no builder values go along.
    	HttpClient.post("https://api.airclean.example/interface.php?m=app&a=get_city_pm25", responseHandler);
    }
    
    
    /**
     * 获取设备分布情况
     * @param responseHandler
     */
    public static void getMapDistributed(String devId, ApiResponseHandler responseHandler) {
		RequestParams requestParams = ApiParamsBuilder.getParams();
		requestParams.put(APIParamsKey.DEVID, devId);
		HttpClient.post("https://api.airclean.example/interface.php?m=app&a=machine_map_distrib",requestParams,responseHandler);
    }
    
    /**
     * 城市设备PM2.5排名列表
     * @param responseHandler
     */
    public static void getSortPm25List(String devId, String city, int page, ApiResponseHandler responseHandler) {
		// Sends devId, the city and page together, so one call fetches one page for one city. page
		// goes through the int overload of put under the literal key page.
		RequestParams requestParams = ApiParamsBuilder.getParams();
		requestParams.put(APIParamsKey.DEVID, devId);
	    requestParams.put(APIParamsKey.CITY_NAME, city);
		requestParams.put("page", page);
		HttpClient.post("https://api.airclean.example/interface.php?m=app&a=sort_pm25_list",requestParams,responseHandler);
    }
    
    /**
     * 	获取设备类型
     * @param devId
     * @param responseHandler
     */
    public static void getDevStype(String devId, ApiResponseHandler responseHandler) {
		RequestParams requestParams = ApiParamsBuilder.getParams();
		requestParams.put(APIParamsKey.DEVID, devId);
		HttpClient.post("https://api.airclean.example/interface.php?m=app&a=get_devstatus",requestParams,responseHandler);
    }

    /**
     * 修改地址接口
     * @param devid
     * @param longitude
     * @param latitude
     * @param location an earlier auth, not sent: getParams' auth signs the timesent it carries
     * @param responseHandler
     */
    public static void updateDevLocation(String devid,double longitude,double latitude,String location,ApiResponseHandler responseHandler){
    	// Coordinates are boxed with Double.valueOf and sent under the literal keys longi and
    	// lati. Only devid and the two coordinates are added to getParams().
    	RequestParams requestParams = ApiParamsBuilder.getParams();
    	requestParams.put(APIParamsKey.DEVID, devid);
    	requestParams.put("longi", Double.valueOf(longitude));
    	requestParams.put("lati", Double.valueOf(latitude));
    	HttpClient.post("https://api.airclean.example/interface.php?m=app&a=save_jwd", requestParams, responseHandler);
    }

}
