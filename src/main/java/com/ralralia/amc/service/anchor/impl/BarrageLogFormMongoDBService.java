/*
 * Reads bullet-comment log records from MongoDB through BarrageLogForMongoDBDao. Each query method
 * builds a Spring Data Criteria that always requires type 1, then adds live-id, code or
 * relative-time conditions only for arguments that are given. The resulting Query has no paging or
 * sort, so the DAO returns every match.
 */
package com.ralralia.amc.service.anchor.impl;

import com.ralralia.amc.dao.anchor.BarrageLogForMongoDBDao;
import com.ralralia.amc.model.anchor.BarrageLog;
import com.ralralia.amc.service.anchor.IBarrageLogForMongoDBService;
import com.ralralia.amc.service.sensitiveWords.ISensitiveWordsService;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class BarrageLogFormMongoDBService implements IBarrageLogForMongoDBService{
    
    @Resource
    private BarrageLogForMongoDBDao barrageLogForMongoDBDao;
    
    @Resource
    private ISensitiveWordsService sensitiveWordsService;

    @Override
    public int addBarrageLog(String code, Integer anchorLiveId,
            String anchorLiveName, String contentId, Integer contenType,
            Integer memberId, String memberNickname, String memberImageUrl,
            String textContent, Integer number, String picUrl,
            Integer amount,
            Integer relativeTime) {
        return 1;
    }

    @Override
    public List<BarrageLog> listBarrageLogReview(
            Integer anchorLiveId,
            Integer startDate, Integer endDate) {
        Criteria criteria = new Criteria();
        // Every query here is limited to records whose type is 1.
        criteria.and("type").is(1);
        if (anchorLiveId != null) {
            criteria.and("liveId").is(anchorLiveId);
        }
        if (startDate != null && endDate != null) {
            // The relativeTime range applies only when both bounds are present, and both ends are
            // inclusive. startDate 30 and endDate 90 match 30 through 90, and a single bound on
            // its own is ignored.
            criteria.and("relativeTime").gte(startDate).lte(endDate);
        }
        Query query = new Query();
        if (criteria != null) {
            query.addCriteria(criteria);
        }
        return barrageLogForMongoDBDao.list(query);
    }

    @Override
    public List<BarrageLog> getAllBarrageLogsByAnchorLiveId(Integer anchorLiveId,
            String code) {
        Criteria criteria = new Criteria();
        criteria.and("type").is(1);
        // A null or empty code adds no code filter, so records for every code match.
        if (code != null && code.length() > 0) {
            criteria.and("code").is(code);
        }
        if (anchorLiveId != null) {
            criteria.and("liveId").is(anchorLiveId);
        }
        Query query = new Query();
        if (criteria != null) {
            query.addCriteria(criteria);
        }
        return barrageLogForMongoDBDao.list(query);
    }
    
}
