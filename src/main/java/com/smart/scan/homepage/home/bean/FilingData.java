package com.smart.scan.homepage.home.bean;

import com.lib.base.annotation.NotProguard;

/**
 * The app's filing (ICP) number and the site that shows it.
 */
@NotProguard
public class FilingData {
    private String no;
    private String link;

    public FilingData() {
    }

    public FilingData(String no, String link) {
        this.no = no;
        this.link = link;
    }

    public String getNo() {
        return no;
    }

    public String getLink() {
        return link;
    }
}
