package com.ralralia.amc.dao.anchor;

import com.ralralia.amc.common.mongodb.MongodbBaseDao;
import com.ralralia.amc.model.anchor.BarrageLog;

import org.springframework.stereotype.Repository;

/**
 * 弹幕点赞日志Dao
 */
@Repository
public class BarrageLogForMongoDBDao extends MongodbBaseDao<BarrageLog> {

}
