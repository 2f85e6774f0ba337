/*
 * FileProvider subclass that adds nothing and inherits all its content-sharing behaviour.
 */
package com.landemex.aihotellib.utils;

import androidx.core.content.FileProvider;

public class CustomFrameworkFileProvider extends FileProvider {
}
