package com.lib.webbridge.h5;

/** The web screen of the debug menu (any address typed in). */
public class DebugWebActivity extends BridgeWebActivity {
}
