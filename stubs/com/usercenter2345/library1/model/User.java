/*
 * Stand-in for the 2345 user-centre SDK's signed-in user (com.usercenter2345.library1.model.User), which no
 * registry serves: the account number (passid) and phone the sign-in returns.
 */
package com.usercenter2345.library1.model;

public class User {
    private int passid;
    private String phone;

    public User(int passid, String phone) {
        this.passid = passid;
        this.phone = phone;
    }

    public int getPassid() {
        return passid;
    }

    public String getPhone() {
        return phone;
    }
}
