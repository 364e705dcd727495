package com.smart.scan.homepage.home.bean;

/**
 * A config bean that can tell whether the server gave it enough to be shown.
 */
public interface Entity {
    boolean valid();
}
