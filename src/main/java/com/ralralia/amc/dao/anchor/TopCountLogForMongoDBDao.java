package com.ralralia.amc.dao.anchor;

import com.ralralia.amc.common.mongodb.MongodbBaseDao;
import com.ralralia.amc.model.anchor.TopCountLog;

import org.springframework.stereotype.Repository;

/**
 * 点赞日志
 */
@Repository
public class TopCountLogForMongoDBDao extends MongodbBaseDao<TopCountLog>{

}
