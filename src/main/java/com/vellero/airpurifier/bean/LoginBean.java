/*
 * Adds a getter for the uid field inherited from Uid.
 */
package com.vellero.airpurifier.bean;

public class LoginBean extends Uid {

    public String getUid() {
        return uid;
    }
}
