/*
 * Picker item that exposes its name through getName and is Serializable.
 */
package com.landemex.main.model;

import java.io.Serializable;

/**
 * description ：选择器  回调接口
 */

public interface WheelItem extends Serializable {

    String getName();

}
