package com.lib.base.actiivty;

/**
 * Plain base page: the immersive base (loading toggle, views, fragments).
 */
public class BaseActivity extends ImmersiveActivity {
}
