/*
 * This declares no fields of its own, so parsing an answer fills only the inherited code and
 * message.
 */
package com.torronix.aomacommunity.framework.model;

import com.torronix.aomacommunity.framework.Constants;

/**
 * 删除来访记录
 * 传入：callin_idlist 来访记录编号，以“|”分隔
 * 传出：ret_code, ret_message
 */
public class CallinDel extends BaseModel {
    public static final String URL = Constants.HTTP_HOST + "/api/User/CallinDel";
}
