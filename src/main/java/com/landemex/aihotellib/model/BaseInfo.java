package com.landemex.aihotellib.model;

import java.io.Serializable;

/**
 * A serializable base info model
 */
public class BaseInfo implements Serializable {
}
