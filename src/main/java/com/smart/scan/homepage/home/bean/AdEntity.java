package com.smart.scan.homepage.home.bean;

/**
 * An entry that opens a link when tapped.
 */
public interface AdEntity {
    String getLink();
}
