package com.ralralia.amc.dao.message;

import com.ralralia.amc.common.mongodb.MongodbBaseDao;
import com.ralralia.amc.model.message.ShortMessage;

import org.springframework.stereotype.Repository;

/**
 * mongodb中保存的用户短消息
 */
@Repository
public class ShortMessageForMongoDao extends MongodbBaseDao<ShortMessage> {

}
