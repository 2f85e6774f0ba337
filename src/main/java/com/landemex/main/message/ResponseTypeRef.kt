/*
 * Supplies the generic type for parsing integer-payload responses.
 */
package com.landemex.main.message

import com.alibaba.fastjson.TypeReference
import com.landemex.aihotellib.model.BaseNetModel

class ResponseTypeRef : TypeReference<BaseNetModel<Int>>()
