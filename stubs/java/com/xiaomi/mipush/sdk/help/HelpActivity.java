package com.xiaomi.mipush.sdk.help;

import android.app.Activity;

/**
 * Stand-in for the Xiaomi push SDK's help screen (the SDK is not served by the registry):
 * the IM part only names the class for an intent that nothing sends.
 */
public class HelpActivity extends Activity {
}
