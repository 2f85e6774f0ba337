/*
 * A final activity that adds no behaviour to BaseNetWorkActivity.
 */
package com.landemex.common;

import com.landemex.aihotellib.activity.BaseNetWorkActivity;

public final class BaseCommonActivity extends BaseNetWorkActivity {
}
