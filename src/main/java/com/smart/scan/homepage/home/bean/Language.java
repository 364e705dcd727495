package com.smart.scan.homepage.home.bean;

import com.lib.base.annotation.NotProguard;

/**
 * A translation language: shown name, code and whether it is the selected one.
 */
@NotProguard
public class Language {
    public String name;
    public String code;
    public boolean selected;

    public Language() {
    }

    public Language(String name, String code, boolean selected) {
        this.name = name;
        this.code = code;
        this.selected = selected;
    }
}
