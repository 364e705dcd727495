package com.smart.scan.homepage.event;

/**
 * Posted when a new home config has been fetched and cached.
 */
public class HomeConfigEvent {
}
