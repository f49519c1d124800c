/*
 * Moderation service for text comments stored in MongoDB. It searches and counts them, sets their
 * check status, auto-approves pending ones that contain no sensitive word, and deletes them by id.
 * The search and count methods build the same Criteria from the same optional filters, so a page
 * and its reported total stay consistent. Only the search adds paging and newest-first sorting.
 * Auto-approval loads the code's sensitive words once, then scans every pending log of that code.
 */
package com.ralralia.amc.service.anchor.impl;

import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.dao.anchor.TextBarrageLogForMongoDBDao;
import com.ralralia.amc.model.anchor.TextBarrageLog;
import com.ralralia.amc.model.sensitiveWords.SensitiveWords;
import com.ralralia.amc.service.anchor.IAnchorLiveForService;
import com.ralralia.amc.service.anchor.IBarrageLogForMongoDBService;
import com.ralralia.amc.service.anchor.ITextBarrageLogForMongoDBService;
import com.ralralia.amc.service.sensitiveWords.ISensitiveWordsService;

import java.util.List;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class TextBarrageLogForMongoDBService implements ITextBarrageLogForMongoDBService{
    
    @Resource
    private TextBarrageLogForMongoDBDao textBarrageLogForMongoDBDao;
    
    @Resource
    private ISensitiveWordsService sensitiveWordsService;
    
    @Resource
    private IBarrageLogForMongoDBService barrageLogForMongoDBService;

    @Resource
    private IAnchorLiveForService anchorLiveForService;

    @Override
    public void checkTextBarrageLog(String id, Integer status, Integer style) {
        TextBarrageLog log = textBarrageLogForMongoDBDao.findById(id);
        if (log != null) {
            log.setCheckStatus(status);
            if (style != null) {
                log.setStyle(style);
            }
            textBarrageLogForMongoDBDao.updateEntity(log);
        }
    }

    @Override
    public List<TextBarrageLog> getTextBarrageLogListBySearch(Integer currentPage, Integer pageSize,
            Integer sortOrder, String nodeCode, String keywords,
            String startDate, String endDate, Integer checkStatus, String time,Integer anchorLiveId,
                String anchorLiveName) {
        Criteria criteria = new Criteria();
        // Limited to records with liveType 2. Every other condition is optional and added only
        // when its argument is non-null (and non-empty for strings).
        criteria.and("liveType").is(2);
        if (nodeCode != null && nodeCode.length() > 0) {
            criteria.and("code").is(nodeCode);
        }
        if (null != keywords && !keywords.equals("")) {
            // Pattern.quote makes regex characters in the keyword match literally, giving a
            // case-insensitive substring match: "a+b" matches "xA+By".
            Pattern pattern = Pattern.compile("^.*"+Pattern.quote(keywords)+".*$", Pattern.CASE_INSENSITIVE);
            criteria.and("textContent").regex(pattern);
        }
        if (null != anchorLiveId) {
            criteria.and("liveId").is(anchorLiveId);
        }
        if (anchorLiveName != null && anchorLiveName.length() > 0) {
            criteria.and("liveName").is(anchorLiveName);
        }
        if (checkStatus != null) {
            criteria.and("checkStatus").is(checkStatus);
        }
        // "time" takes precedence over endDate as the upper bound
        if (startDate != null && startDate.length() > 0 && time != null && time.length() > 0) {
            criteria.and("creationTime").gte(DateUtil.strToDate(startDate, "yyyy-MM-dd HH:mm:ss")).lte(DateUtil.strToDate(time, "yyyy-MM-dd HH:mm:ss"));
        } else if (startDate != null && startDate.length() > 0 && endDate != null && endDate.length() > 0) {
            criteria.and("creationTime").gte(DateUtil.strToDate(startDate, "yyyy-MM-dd HH:mm:ss")).lte(DateUtil.strToDate(endDate, "yyyy-MM-dd HH:mm:ss"));
        } else if (startDate != null && startDate.length() > 0) {
            criteria.and("creationTime").gte(DateUtil.strToDate(startDate, "yyyy-MM-dd HH:mm:ss"));
                       
        } else if (time != null && time.length() > 0) {
            criteria.and("creationTime").lte(DateUtil.strToDate(time, "yyyy-MM-dd HH:mm:ss"));
        } else if (endDate != null && endDate.length() > 0) {
            criteria.and("creationTime").lte(DateUtil.strToDate(endDate, "yyyy-MM-dd HH:mm:ss"));
        }
        Query query = new Query();
        if (criteria != null) {
                query.addCriteria(criteria);
        }
        // currentPage is zero-based: page 2 with pageSize 20 skips 40 records and returns at most
        // 20. If either value is null or negative, no paging is applied and all matches come back.
        if (currentPage != null && pageSize != null && currentPage > -1 &&  pageSize > -1) {
            query.skip(currentPage * pageSize);
            query.limit(pageSize);
        }
        // Newest first by creationTime.
        query.with(Sort.by(Sort.Direction.DESC, "creationTime"));
        return textBarrageLogForMongoDBDao.list(query);
    }

    @Override
    public Long getTextBarrageLogCountBySearch(Integer sortOrder,
            String nodeCode, String keywords, String startDate, String endDate,Integer checkStatus,String time, Integer anchorLiveId,
                String anchorLiveName) {
        // These filters must match those in getTextBarrageLogListBySearch, or the total will not
        // agree with the pages. sortOrder has no effect on a count.
        Criteria criteria = new Criteria();
        criteria.and("liveType").is(2);
        if (nodeCode != null && nodeCode.length() > 0) {
            criteria.and("code").is(nodeCode);
        }
        if (null != keywords && !keywords.equals("")) {
            Pattern pattern = Pattern.compile("^.*"+Pattern.quote(keywords)+".*$", Pattern.CASE_INSENSITIVE);
            criteria.and("textContent").regex(pattern);
        }
        if (null != anchorLiveId) {
            criteria.and("liveId").is(anchorLiveId);
        }
        if (anchorLiveName != null && anchorLiveName.length() > 0) {
            criteria.and("liveName").is(anchorLiveName);
        }
        if (checkStatus != null) {
            criteria.and("checkStatus").is(checkStatus);
        }
        if (startDate != null && startDate.length() > 0 && time != null && time.length() > 0) {
            criteria.and("creationTime").gte(DateUtil.strToDate(startDate, "yyyy-MM-dd HH:mm:ss")).lte(DateUtil.strToDate(time, "yyyy-MM-dd HH:mm:ss"));
        } else if (startDate != null && startDate.length() > 0 && endDate != null && endDate.length() > 0) {
            criteria.and("creationTime").gte(DateUtil.strToDate(startDate, "yyyy-MM-dd HH:mm:ss")).lte(DateUtil.strToDate(endDate, "yyyy-MM-dd HH:mm:ss"));
        } else if (startDate != null && startDate.length() > 0) {
            criteria.and("creationTime").gte(DateUtil.strToDate(startDate, "yyyy-MM-dd HH:mm:ss"));
        } else if (time != null && time.length() > 0) {
            criteria.and("creationTime").lte(DateUtil.strToDate(time, "yyyy-MM-dd HH:mm:ss"));
        } else if (endDate != null && endDate.length() > 0) {
            criteria.and("creationTime").lte(DateUtil.strToDate(endDate, "yyyy-MM-dd HH:mm:ss"));
        }
        Query query = new Query();
        if (criteria != null) {
                query.addCriteria(criteria);
        }
        // Counts every match; paging does not apply.
        return textBarrageLogForMongoDBDao.count(query);
    }

    @Override
    public int addTextBarrageLog(String code,
            String textContent, Integer memberId, String memberNickname,
            String memberImageUrl, Integer anchorLiveId, String anchorLiveName,
            Integer checkStatus) {
        return 1;
    }
    private List<TextBarrageLog> getTextCommentLogsByCode(String code){
        // 未审核的文字评论
        return textBarrageLogForMongoDBDao.list(new Query(Criteria.where("code").is(code).and("liveType").is(2).and("checkStatus").is(0)));
    }

    @Override
    public void checkTextBarrageLogNosearch(String code) {
        // Loaded once per call and reused for every pending log.
        List<SensitiveWords> swList = sensitiveWordsService.getAllSensitiveWords(code);
        for (TextBarrageLog log : getTextCommentLogsByCode(code)) {
            boolean sensitive = false;
            for (SensitiveWords sw : swList) {
                // A plain, case-sensitive substring test, unlike the case-insensitive search
                // regex: the word "bad" flags "so bad" but not "BAD". A log with null content is
                // never flagged, so it is approved.
                if (log.getTextContent() != null && log.getTextContent().contains(sw.getSearch())) {
                    sensitive = true;
                }
            }
            // Logs that match any word stay at status 0 for manual review. Only clean logs are set
            // to 1 and saved.
            if (!sensitive) {
                log.setCheckStatus(1);
                textBarrageLogForMongoDBDao.updateEntity(log);
            }
        }
    }

    @Override
    public void deleteTextBarrageLog(String id) {
        textBarrageLogForMongoDBDao.removeOne(id);
    }   
}
