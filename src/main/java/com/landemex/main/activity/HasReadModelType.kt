/*
 * Gives fastjson the generic type of a Boolean-result network response.
 */
package com.landemex.main.activity

import com.alibaba.fastjson.TypeReference
import com.landemex.aihotellib.model.BaseNetModel

class HasReadModelType :TypeReference<BaseNetModel<Boolean> >(){
}
