/*
 * Records and queries "top" actions by members on lives, stored in MongoDB as TopCountLog records.
 * Adding one saves a log stamped with the current time and liveType 2, then tells the live service
 * to increment that live's top count. The search and count methods share the same filters on code,
 * live id, nickname and creation-time range, and the search adds zero-based paging and
 * newest-first sorting. Unlike the text-comment search, the date bounds here are exclusive.
 */
package com.ralralia.amc.service.anchor.impl;

import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.dao.anchor.TopCountLogForMongoDBDao;
import com.ralralia.amc.model.anchor.TopCountLog;
import com.ralralia.amc.service.anchor.IAnchorLiveForService;
import com.ralralia.amc.service.anchor.IBarrageLogForMongoDBService;
import com.ralralia.amc.service.anchor.ITopCountLogForMongoDBService;

import java.util.Date;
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
public class TopCountLogForMongoDBService implements ITopCountLogForMongoDBService{
    
    @Resource
    private TopCountLogForMongoDBDao topCountLogForMongoDBDao;
    
    @Resource
    private IAnchorLiveForService anchorLiveForService;
    
    @Resource
    private IBarrageLogForMongoDBService barrageLogForMongoDBService;

    /**
     * Saves first, then increments, and always returns 1 once both calls complete without
     * throwing.
     */
    @Override
    public int addTopCountLog(String code,
            Integer memberId,String memberNickname, String memberImageUrl,
            Integer anchorLiveId,String anchorLiveName) {
        TopCountLog log = new TopCountLog();
        log.setCode(code);
        // liveType 2 matches the fixed filter in the search and count methods, so every log saved
        // here can be found by them.
        log.setLiveType(2);
        log.setLiveId(anchorLiveId);
        log.setLiveName(anchorLiveName);
        log.setMemberId(memberId);
        log.setMemberNickname(memberNickname);
        log.setMemberImageUrl(memberImageUrl);
        log.setCreationTime(new Date());
        topCountLogForMongoDBDao.save(log);
        anchorLiveForService.incrementTopCount(anchorLiveId);
        return 1;
    }

    @Override
    public List<TopCountLog> getTopCountLogListBySearch(Integer anchorLiveId,
            String code, String memberNickname, String startDate,
            String endDate,Integer currentPage,Integer pageSize) {
        Criteria criteria = new Criteria();
        criteria.and("liveType").is(2);
        if (code != null && code.length() > 0) {
            criteria.and("code").is(code);
        }
        if (null != anchorLiveId) {
            criteria.and("liveId").is(anchorLiveId);
        }
        // Only null skips this filter; an empty nickname still adds a regex. Quoting makes the
        // text match literally as a case-insensitive substring.
        if (null != memberNickname) {
            Pattern pattern = Pattern.compile("^.*"+Pattern.quote(memberNickname)+".*$", Pattern.CASE_INSENSITIVE);
            criteria.and("memberNickname").regex(pattern);
        }
        if (startDate != null && startDate.length() > 0 && endDate != null && endDate.length() > 0) {
            // Both bounds are exclusive, so a log created at exactly startDate or endDate is not
            // returned. A single given bound is still applied on its own.
            criteria.and("creationTime").gt(DateUtil.strToDate(startDate, "yyyy-MM-dd HH:mm:ss")).lt(DateUtil.strToDate(endDate, "yyyy-MM-dd HH:mm:ss"));
        } else if (startDate != null && startDate.length() > 0) {
            criteria.and("creationTime").gt(DateUtil.strToDate(startDate, "yyyy-MM-dd HH:mm:ss"));
        } else if (endDate != null && endDate.length() > 0) {
            criteria.and("creationTime").lt(DateUtil.strToDate(endDate, "yyyy-MM-dd HH:mm:ss"));
        }
        Query query = new Query();
        if (criteria != null) {
            query.addCriteria(criteria);
        }
        // Both paging values are unboxed here, so callers must pass non-null values. Page 1 with
        // pageSize 10 skips 10, and a negative value turns paging off.
        if (currentPage > -1 &&  pageSize > -1) {
            query.skip(currentPage * pageSize);
            query.limit(pageSize);
        }
        query.with(Sort.by(Sort.Direction.DESC, "creationTime"));
        return topCountLogForMongoDBDao.list(query);
    }

    @Override
    public Long getTopCountLogCountBySearch(Integer anchorLiveId,
            String code, String memberNickname, String startDate, String endDate) {
        // These filters must match those in getTopCountLogListBySearch so that totals line up with
        // the pages, and no paging is applied to the count.
        Criteria criteria = new Criteria();
        criteria.and("liveType").is(2);
        if (code != null && code.length() > 0) {
            criteria.and("code").is(code);
        }
        if (null != anchorLiveId) {
            criteria.and("liveId").is(anchorLiveId);
        }
        if (null != memberNickname) {
            Pattern pattern = Pattern.compile("^.*"+Pattern.quote(memberNickname)+".*$", Pattern.CASE_INSENSITIVE);
            criteria.and("memberNickname").regex(pattern);
        }
        if (startDate != null && startDate.length() > 0 && endDate != null && endDate.length() > 0) {
            criteria.and("creationTime").gt(DateUtil.strToDate(startDate, "yyyy-MM-dd HH:mm:ss")).lt(DateUtil.strToDate(endDate, "yyyy-MM-dd HH:mm:ss"));
        } else if (startDate != null && startDate.length() > 0) {
            criteria.and("creationTime").gt(DateUtil.strToDate(startDate, "yyyy-MM-dd HH:mm:ss"));
        } else if (endDate != null && endDate.length() > 0) {
            criteria.and("creationTime").lt(DateUtil.strToDate(endDate, "yyyy-MM-dd HH:mm:ss"));
        }
        Query query = new Query();
        if (criteria != null) {
            query.addCriteria(criteria);
        }
        
        return topCountLogForMongoDBDao.count(query);
    }

}
