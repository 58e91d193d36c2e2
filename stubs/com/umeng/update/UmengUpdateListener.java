/* Stand-in for the Umeng app-update service (not served): the update result callback. */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
