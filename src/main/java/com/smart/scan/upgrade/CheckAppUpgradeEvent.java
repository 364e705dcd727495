package com.smart.scan.upgrade;

/**
 * EventBus event: asks the main screen to check for an app update.
 */
public class CheckAppUpgradeEvent {
}
