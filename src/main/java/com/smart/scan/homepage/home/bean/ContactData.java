package com.smart.scan.homepage.home.bean;

import com.lib.base.annotation.NotProguard;

/**
 * Customer-service contact from the home config.
 */
@NotProguard
public class ContactData {
    private String qq;

    public String getQq() {
        return qq;
    }
}
