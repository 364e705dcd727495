package com.smart.scan.homepage.home.bean;

import com.lib.base.annotation.NotProguard;

/**
 * A bottom tab as the home config names it.
 */
@NotProguard
public class BottomTabData {
    private String type;
    private String title;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }
}
