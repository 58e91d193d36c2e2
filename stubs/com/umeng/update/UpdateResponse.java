/* Stand-in for the Umeng app-update service (not served): an update's details; none are ever found. */
package com.umeng.update;

public class UpdateResponse {
}
