package com.ralralia.amc.dao.platform;

import com.ralralia.amc.common.mongodb.MongodbBaseDao;
import com.ralralia.amc.model.platform.OperatingLog;

import org.springframework.stereotype.Repository;

/**
 * 平台运行日志记录DAO(记录详情)
 */
@Repository
public class OperatingLogDao extends MongodbBaseDao<OperatingLog> {

}
