/*
 * Declares an abstract activity type extending BaseActivity that adds no members.
 */
package com.bravano.vvportal.ar;

import com.bravano.vvportal.activity.BaseActivity;

public abstract class ARMainActivity extends BaseActivity {
}
