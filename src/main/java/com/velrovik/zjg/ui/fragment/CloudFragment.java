/*
 * Declares an empty support-library fragment with no views or behaviour.
 */
package com.velrovik.zjg.ui.fragment;

import android.support.v4.app.Fragment;

public class CloudFragment extends Fragment{
}
