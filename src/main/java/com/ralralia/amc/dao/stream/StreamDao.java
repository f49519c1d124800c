/*
 * Hibernate queries on Stream: a single lookup by id, and a paged search that appends one optional
 * filter per non-empty argument and orders results newest first.
 */
package com.ralralia.amc.dao.stream;

import com.ralralia.amc.common.hibernate.Finder;
import com.ralralia.amc.common.hibernate.HibernateBaseDao;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.stream.Stream;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Repository;

@Repository
public class StreamDao extends HibernateBaseDao<Stream, Integer>{

	@Override
	protected Class<Stream> getEntityClass() {
		return Stream.class;
	}

	
	/**
	 * 根据id获取stream
	 * @param streamId
	 * @return
	 */
	public Stream getStream(Integer streamId) {
		String hql = "from Stream  where id=:id";
		Finder finder = Finder.create(hql);
		finder.setParam("id", streamId);
		// Null is returned when no row has this id.
		List<Stream> list = this.find(finder);
		if(list.size()>0){
			return list.get(0);
		}
		return null;
	}


	public Pagination findStreamPageByParam(Integer pageNo, Integer pageSize, String contentTitle, Integer contentId,
			Integer delFlag, Date startDate, Date endDate, Integer type, String nodeCode) {
		// The always-true "1=1" lets every optional clause below start with " and", whichever ones
		// are added.
		Finder finder = Finder.create("from Stream s where 1=1 ");
		if(StringUtils.isNotBlank(contentTitle)){
			finder.append(" and s.sourceTitle like:contentTitle");
			finder.setParam("contentTitle", "%"+contentTitle+"%");
		}
		// Zero or negative ids are treated as no filter.
		if(null != contentId && contentId > 0){
			finder.append(" and s.sourceContentId =:contentId");
			finder.setParam("contentId", contentId);
		}
		if(null != delFlag){
			// A delFlag of 0 also matches rows whose delFlag is null, so rows with an unset flag
			// are included.
			if(delFlag == 0){
				finder.append(" and (s.delFlag =:delFlag or s.delFlag is null)");
			}else{
				finder.append(" and s.delFlag =:delFlag");
			}
			finder.setParam("delFlag", delFlag);
		}
		if(null != startDate){
			// startDate is inclusive and endDate below is exclusive, so passing the start of the
			// next day as endDate covers one whole day.
			finder.append(" and s.creationTime >=:startDate");
			finder.setParam("startDate", startDate);
		}
		if(null != endDate){
			finder.append(" and s.creationTime <:endDate");
			finder.setParam("endDate", endDate);
		}
		if(null != type){
			finder.append(" and s.type =:type");
			finder.setParam("type", type);
		}
		if(StringUtils.isNotBlank(nodeCode)){
			finder.append(" and s.code =:nodeCode");
			finder.setParam("nodeCode", nodeCode);
		}
		finder.append(" order by s.creationTime desc ");
		return this.find(finder, pageNo, pageSize);
	}
}
