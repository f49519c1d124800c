/*
 * Spring repository bean for StorageReportData that declares no members of its own, so every
 * operation it offers comes from MongodbBaseDao.
 */
package com.ralralia.amc.dao.report;

import com.ralralia.amc.common.mongodb.MongodbBaseDao;
import com.ralralia.amc.model.report.StorageReportData;

import org.springframework.stereotype.Repository;

@Repository
public class MongoStorageReportDataDao extends MongodbBaseDao<StorageReportData> {

}
