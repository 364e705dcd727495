package com.smart.scan.homepage.flash.presenter;

/** Called when the splash timer has run out. */
public interface ITimerCallBack {
    void timeFinish();
}
