/*
 * Stand-in for the Umeng social-sharing library, which no registry serves: the base of the
 * activity the sign-in/share app calls back into. The stand-in receives no callbacks, so it is a
 * plain Activity.
 */
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
