/*
 * Empty support-library Fragment with no view or behaviour of its own.
 */
package com.velrovik.fragment;

import android.support.v4.app.Fragment;

public class CloudFragment extends Fragment{

}
