package com.smart.scan.homepage.home.bean;

/**
 * An entry that reports itself under a statistics type.
 */
public interface Feature {
    String getStatisticsType();
}
