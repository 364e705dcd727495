package com.smart.scan.homepage.flash.view;

/** What the splash presenter asks of its screen. */
public interface IFlashView {
    /** Shows the one-time guide; true when it did (the guide then leads on to the main screen). */
    boolean addSampleGuide();

    void gotoMainActivity();
}
