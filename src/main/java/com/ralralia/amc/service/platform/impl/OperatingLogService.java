/*
 * Records and queries operation-log entries held in MongoDB through OperatingLogDao.
 * addOperatingLog stamps the current time and saves one entry. listOperatingLog and
 * countOperatingLog build the same filter on unit code, a creation-time window and
 * case-insensitive substring matches on description and user name. The list adds paging and
 * sorting, while the count runs the unpaged query, so both filter blocks must be changed together.
 */
package com.ralralia.amc.service.platform.impl;

import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.dao.platform.OperatingLogDao;
import com.ralralia.amc.model.platform.OperatingLog;
import com.ralralia.amc.service.platform.IOperatingLogService;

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
public class OperatingLogService implements IOperatingLogService {
	@Resource
	private OperatingLogDao operatingLogDao;

	@Override
	public void addOperatingLog(String userName, Integer userId, Integer role, String type, String ip, String module,
			String description, String code) {
		OperatingLog log = new OperatingLog();
		// Creation time is the server clock at insert, and both queries filter and sort on this
		// field.
		log.setCreationTime(new Date());
		log.setDescription(description);
		log.setIp(ip);
		log.setModule(module);
		log.setRole(role);
		log.setType(type);
		log.setUserId(userId);
		log.setUserName(userName);
		log.setCode(code);
		operatingLogDao.save(log);
	}

	@Override
	public List<OperatingLog> listOperatingLog(String code, Integer currentPage, Integer pageSize, Integer sortOrder,
			Date startDate, Date endDate, String content, String nickName) {
		Criteria criteria = new Criteria();
		// Every query is restricted to the single unit code passed in.
		criteria.and("code").is(code);

		if (startDate != null && endDate != null) {
			// The window is half-open, with start inclusive and end exclusive, so an end of
			// midnight leaves out entries from that instant on.
			criteria.and("creationTime").gte(startDate).lt(endDate);
		} else if (startDate != null && endDate == null) {
			criteria.and("creationTime").gte(startDate);
		} else if (startDate == null && endDate != null) {
			criteria.and("creationTime").lt(endDate);
		}

		// Pattern.quote makes the search text literal, so "a.b" matches "xA.Bx" but not "aXb"; a
		// null input becomes the text "null" here, but a pattern is only used in the branch where
		// Assure reports its input present.
		Pattern pattern = Pattern.compile("^.*" + Pattern.quote(String.valueOf(content)) + ".*$", Pattern.CASE_INSENSITIVE);
		Pattern pattern1 = Pattern.compile("^.*" + Pattern.quote(String.valueOf(nickName)) + ".*$", Pattern.CASE_INSENSITIVE);

		if (Assure.isNotNull(content) && Assure.isNull(nickName)) {
			Criteria criteria11 = Criteria.where("description").regex(pattern);
			// Each branch calls andOperator once, and the both-present case passes both patterns
			// in that single call, since one Criteria can hold only one $and.
			criteria.andOperator(criteria11);
		} else if (Assure.isNull(content) && Assure.isNotNull(nickName)) {
			Criteria criteria2 = Criteria.where("userName").regex(pattern1);
			criteria.andOperator(criteria2);
		} else if (Assure.isNotNull(nickName) && Assure.isNotNull(content)) {
			criteria.andOperator(Criteria.where("description").regex(pattern),
					Criteria.where("userName").regex(pattern1));
		}

		Query query = new Query();
		query.addCriteria(criteria);
		if (currentPage != null && pageSize != null) {
			// Pages count from 0: currentPage 2 with pageSize 10 skips 20 entries and returns
			// entries 21 to 30; if either value is null, the whole match is returned.
			query.skip(currentPage * pageSize);
			query.limit(pageSize);
		}

		// Only 1 gives newest first; any other value sorts oldest first.
		if (sortOrder == 1) {
			query.with(Sort.by(Sort.Direction.DESC, "creationTime"));
		} else {
			query.with(Sort.by(Sort.Direction.ASC, "creationTime"));
		}
		return operatingLogDao.list(query);
	}

	@Override
	public Integer countOperatingLog(String code, Date startDate, Date endDate, String content, String nickName) {
		Criteria criteria = new Criteria();
		criteria.and("code").is(code);
		if (startDate != null && endDate != null) {
			criteria.and("creationTime").gte(startDate).lt(endDate);
		} else if (startDate != null && endDate == null) {
			criteria.and("creationTime").gte(startDate);
		} else if (startDate == null && endDate != null) {
			criteria.and("creationTime").lt(endDate);
		}
		Pattern pattern = Pattern.compile("^.*" + Pattern.quote(String.valueOf(content)) + ".*$", Pattern.CASE_INSENSITIVE);
		Pattern pattern1 = Pattern.compile("^.*" + Pattern.quote(String.valueOf(nickName)) + ".*$", Pattern.CASE_INSENSITIVE);
		if (Assure.isNotNull(content) && Assure.isNull(nickName)) {
			Criteria criteria11 = Criteria.where("description").regex(pattern);
			criteria.andOperator(criteria11);
		} else if (Assure.isNull(content) && Assure.isNotNull(nickName)) {
			Criteria criteria2 = Criteria.where("userName").regex(pattern1);
			criteria.andOperator(criteria2);
		} else if (Assure.isNotNull(nickName) && Assure.isNotNull(content)) {
			criteria.andOperator(Criteria.where("description").regex(pattern),
					Criteria.where("userName").regex(pattern1));
		}
		Query query = new Query();
		query.addCriteria(criteria);
		// The count loads every matching entry and returns how many came back.
		return operatingLogDao.list(query).size();
	}
}
