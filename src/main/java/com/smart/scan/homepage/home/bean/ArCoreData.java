package com.smart.scan.homepage.home.bean;

import com.lib.base.annotation.NotProguard;

/**
 * Where the AR plug-in (ARCore or Huawei AR Engine) can be downloaded.
 */
@NotProguard
public class ArCoreData {
    private String link;

    public String getLink() {
        return link;
    }
}
