package com.smart.scan.homepage.home.bean;

import com.lib.base.annotation.NotProguard;

import java.util.List;

/**
 * A source language of translation with the target languages it can go to.
 */
@NotProguard
public class InputLanguage {
    public String name;
    public String code;
    public boolean selected;
    public List<Language> targets;
}
