/*
 * Hibernate repository for MemberScoreRuleLog rows, each recording a score and experience change
 * for a member under a rule code and source code. It serves a paged search built from a map of
 * optional filters, a member's own paged history, and existence checks and counts keyed on the
 * numeric currentDay field. Four of the six queries skip rows where score and experience are both
 * zero; the single-day count and findListByParams include them. Filters are bound as parameters,
 * except in the map-driven search, which inserts them as literals passed through escapeLiteral.
 */
package com.ralralia.amc.dao.member;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.member.MemberScoreRuleLog;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.hibernate.query.Query;
import org.springframework.stereotype.Repository;

@Repository
public class MemberScoreRuleLogDao extends HibernateBaseDao<MemberScoreRuleLog,Integer>{

	@Override
	protected Class<MemberScoreRuleLog> getEntityClass() {
		return MemberScoreRuleLog.class;
	}
	/**
	 * The base HQL ends in "1=1" so each optional filter can be added with a leading " and";
	 * absent or empty map entries add nothing. nickName and mobilephone match as substrings, while
	 * scoreRuleCode, memberId and sourceCode match exactly. startDateText and endDateText are
	 * inclusive creationTime bounds inserted as quoted literals. Results come newest-modified
	 * first, then newest-created, and are paged by findByPage.
	 */
	public Pagination getMemberScoreRuleLogRecordsByProperty(Map<String, String> conditionMap, int currentPage, int pageSize) {
		Finder f =Finder.create("from MemberScoreRuleLog where 1=1 and (score != 0 or experience != 0)");
		editorSearchHql(f, conditionMap, "nickName", 1);
		editorSearchHql(f, conditionMap, "mobilephone", 1);
		editorSearchHql(f, conditionMap, "scoreRuleCode", 0);
		editorSearchHql(f, conditionMap, "memberId", 0);
		editorSearchHql(f, conditionMap, "sourceCode", 0);
		String startDateText = conditionMap.get("startDateText");
		if(null !=startDateText&&(!"".equals(startDateText))){
			f.append(" and creationTime>='"+escapeLiteral(startDateText)+"'");
		}
		String endDateText = conditionMap.get("endDateText");
		if(null !=endDateText&&(!"".equals(endDateText))){
			f.append(" and creationTime<='"+escapeLiteral(endDateText)+"'");
		}
		f.append(" order by modificationTime desc,creationTime desc");
		return findByPage(f, currentPage, pageSize);
	}
	/**
	 * Type 0 adds an equality clause and type 1 adds a LIKE '%value%' clause; any other type adds
	 * nothing. The property name goes into the HQL as given, so it must name a real
	 * MemberScoreRuleLog property. Example: mobilephone "138" becomes " and mobilephone like
	 * '%138%'".
	 */
	private void editorSearchHql(Finder f,Map<String, String> condition,String proertyName,int type){
		String value = condition.get(proertyName);
		if((null !=value)&&(!"".equals(value))){
			value = escapeLiteral(value);
			if(0==type){
				f.append(" and "+proertyName+"='"+value+"'");
			}else if(1==type){
				f.append(" and "+proertyName+" like '%"+value+"%'");
			}
		}
	}
	// doubles single quotes so the value cannot leave the HQL string literal
	private String escapeLiteral(String value){
		// Example: a'b becomes a''b, which HQL reads back as the three characters a'b.
		return value.replace("'", "''");
	}
	/**
	 * Returns true when the member has at least one log with nonzero score or experience for that
	 * rule, source and currentDay value. currentDate must use the same day encoding that is stored
	 * in currentDay.
	 */
	public boolean getScoreRecordsByCurrentDateAndMemberIdAndScoreRuleCode(long currentDate,int memberId,String scoreRuleCode,String sourceCode){
		String hql="from MemberScoreRuleLog m where (m.score != 0 or m.experience != 0) and m.scoreRuleCode=:scoreRuleCode and m.currentDay=:currentDay and m.memberId=:memberId and m.sourceCode=:sourceCode";
		Query query = this.getSession().createQuery(hql);
		query.setParameter("currentDay",currentDate);
		query.setParameter("memberId",memberId);
		query.setParameter("scoreRuleCode",scoreRuleCode);
		query.setParameter("sourceCode",sourceCode);
		@SuppressWarnings("unchecked")
		List<MemberScoreRuleLog> logList = query.list();
		if(0<logList.size()){
			return true;
		}
		return false;
	}
	/**
	 * Unlike the existence check above, this counts every matching log, including ones where score
	 * and experience are both zero. It loads the full rows and returns the list size.
	 */
	public int getScoreRecordsCountByDateAndMemberIdAndScoreRuleCode(long currentDate,int memberId,String scoreRuleCode,String sourceCode){
		String hql="from MemberScoreRuleLog m where m.scoreRuleCode=:scoreRuleCode and m.memberId=:memberId and m.currentDay=:currentDay and m.sourceCode=:sourceCode";
		Query query = this.getSession().createQuery(hql);
		query.setParameter("scoreRuleCode",scoreRuleCode);
		query.setParameter("memberId",memberId);
		query.setParameter("currentDay",currentDate);
		query.setParameter("sourceCode",sourceCode);
		@SuppressWarnings("unchecked")
		List<MemberScoreRuleLog> logList = query.list();
		if(null !=logList){
			return logList.size();
		}
		return 0;
	}
	/**
	 * 
	 * @param startDate 开始时间 yyyyMMdd
	 * @param endDate 结束时间 yyyyMMdd 
	 * @param memberId 用户ID
	 * @param scoreRuleCode 规则code
	 * @param sourceCode 来源代码
	 * @return 记录条数
	 */
	public int getScoreRecordsCountByMemberIdAndScoreRuleCode(long startDate, long endDate, int memberId,String scoreRuleCode,String sourceCode){
		String hql="from MemberScoreRuleLog m where (m.score != 0 or m.experience != 0) and m.memberId=:memberId and m.scoreRuleCode=:scoreRuleCode and m.sourceCode=:sourceCode";
		// An endDate of 0 selects a single day, where currentDay must equal startDate. Otherwise
		// the range is inclusive at both ends: startDate 5 and endDate 7 match currentDay 5, 6 and
		// 7.
		if(0L==endDate){
			hql+=" and currentDay=:startDate";
		}else{
			hql+=" and currentDay>=:startDate and currentDay<=:endDate";
		}
		Query query = this.getSession().createQuery(hql);
		query.setParameter("memberId",memberId);
		query.setParameter("startDate",startDate);
		// endDate is bound only when the range clause was added, because Hibernate rejects a
		// parameter name that does not appear in the HQL.
		if(0L!=endDate){
			query.setParameter("endDate",endDate);
		}
		query.setParameter("scoreRuleCode",scoreRuleCode);
		query.setParameter("sourceCode",sourceCode);
		@SuppressWarnings("unchecked")
		List<MemberScoreRuleLog> logList = query.list();
		if(null !=logList){
			return logList.size();
		}
		return 0;
	}
	/**
	 * Returns one member's nonzero logs, newest-modified first, paged through the base find;
	 * startDate and endDate are optional creationTime bounds.
	 */
	public Pagination getMemberOperationLog(Integer currentPage,Integer pageSize,Integer sortOrder,Integer sortType, Integer memberId,Date startDate,Date endDate){
		Finder f = Finder.create("select bean from MemberScoreRuleLog bean where (bean.score != 0 or bean.experience != 0) and bean.memberId=:memberId ");
		f.setParam("memberId", memberId);
		if(startDate!=null){
			f.append(" and bean.creationTime>=:creationTime");
			f.setParam("creationTime", startDate);
		}
		if(endDate!=null){
			// endDate is moved forward by 86,400,000 ms, one day, so an end date at midnight
			// covers that whole day. Because the bound is inclusive, a row stamped exactly at the
			// next midnight also matches.
			Date createEndTime =new Date(endDate.getTime()+1000*60*60*24);
			f.append(" and bean.creationTime<=:creationEndTime");
			f.setParam("creationEndTime", createEndTime);
		}
		f.append(" order by bean.modificationTime desc,bean.creationTime desc");
		return find(f, currentPage, pageSize);
	}
	
	/**
	 * Codes 1 to 4 order by creationTime or modificationTime, descending or ascending; any other
	 * code falls back to id descending. The clauses use the alias bean, so they fit only queries
	 * that alias MemberScoreRuleLog as bean.
	 */
	private void appendOrder(Finder f, int orderBy) {
		switch (orderBy) {
		case 1:
			f.append(" order by bean.creationTime desc");
			break;
		case 2:
			f.append(" order by bean.creationTime asc");
			break;
		case 3:
			f.append(" order by bean.modificationTime desc");
			break;
		case 4:
			f.append(" order by bean.modificationTime asc");
			break;
		default:
			f.append(" order by bean.id desc");
			break;
		}
	}

	/**
	 * 根据条件查询积分记录
	 * @param sourceCode 来源代码
	 * @param memberId 用户ID
	 * @param scoreRuleCode 积分规则CODE
	 * @param currentDayTime 时间戳（表示一天）
	 * @return
	 */
	public List<MemberScoreRuleLog> findListByParams(String sourceCode,Integer memberId,String scoreRuleCode,Long currentDayTime){
		// Every argument is optional: null or empty strings and null numbers add no clause.
		// Passing all nulls therefore returns every log, including zero-change ones.
		Finder f = Finder.create("from MemberScoreRuleLog where 1=1 ");
		if(sourceCode!=null && sourceCode.length() > 0){
			f.append(" and sourceCode=:sourceCode");
			f.setParam("sourceCode", sourceCode);
		}
		if(scoreRuleCode!=null && scoreRuleCode.length() > 0){
			f.append(" and scoreRuleCode=:scoreRuleCode");
			f.setParam("scoreRuleCode", scoreRuleCode);
		}
		if(memberId!=null){
			f.append(" and memberId=:memberId");
			f.setParam("memberId", memberId);
		}
		if(currentDayTime!=null){
			f.append(" and currentDay=:currentDayTime");
			f.setParam("currentDayTime", currentDayTime);
		}
		return this.find(f);
	}
}
