package com.ralralia.amc.dao.anchor;

import com.ralralia.amc.common.mongodb.MongodbBaseDao;
import com.ralralia.amc.model.anchor.TextBarrageLog;

import org.springframework.stereotype.Repository;

/**
 * 文本弹幕日志Dao
 */
@Repository
public class TextBarrageLogForMongoDBDao extends MongodbBaseDao<TextBarrageLog>{

}
