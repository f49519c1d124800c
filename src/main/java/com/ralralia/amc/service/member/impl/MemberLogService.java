/*
 * Records member operation logs and serves paged queries over them, converting the text date
 * bounds to Date before handing off to the DAO. It also forwards the reassignment of logged member
 * ids between two members. A static main prints today's start and end times and is not part of the
 * service path.
 */
package com.ralralia.amc.service.member.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.common.utils.MyBeanUtils;
import com.ralralia.amc.dao.member.MemberLogDao;
import com.ralralia.amc.model.member.MemberLog;
import com.ralralia.amc.service.member.IMemberLogService;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Title: MemberLogService
 * Description:会员日志类service实现
 */
@Service
@Transactional
public class MemberLogService  implements IMemberLogService{

	@Resource
	private MemberLogDao memberLogDao;
	
	/**
	 * 根据会员ID,起始日期,截至日期及一些操作对象，通过分页查询该范围会员的所有操作日志
	 * </p>
	 * 
	 * @param currentPage 当前页,
	 * @param pageSize 
	 * @param memberId 会员ID
	 * @param startDate 开始日期
	 * @param endDate 结束日期
	 * @return Pagination
	 */
	@Override
	public Pagination getMemberOperation(Integer currentPage,Integer pageSize, Integer sortOrder, 
			Integer sortType, Integer memberId, String  startDate, String endDate,Integer  object){
		// Both bounds are parsed with the pattern yyyy-MM-dd. MyBeanUtils.stringToDate decides how
		// null, empty or unparsable text is converted, and the results go to the DAO as returned.
		String  format="yyyy-MM-dd";
		Date start=MyBeanUtils.stringToDate(startDate, format);
		Date end=MyBeanUtils.stringToDate(endDate, format);
		return memberLogDao.getMemberOperation(currentPage, pageSize,sortOrder,sortType,memberId, start, end, object);
	}

	/**
	 * 添加会员日志接口
	 * </p>
	 * 
	 * @param memberLog
	 * @return void
	 */
	@Override
	public void addMemberLog(MemberLog memberLog) {
		memberLogDao.save(memberLog);
	
	}
	
	 /**
	  * Prints DateUtil's day begin and day end as yyyy-MM-dd HH:mm:ss, separated by three spaces;
	  * no service method calls it.
	  */
	 public static void main(String[] args) {
			SimpleDateFormat format = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date dayBegin = DateUtil.getDayBegin();
			Date dayEnd = DateUtil.getDayEnd();
		 	System.out.println(format.format(dayBegin)+"   "+format.format(dayEnd));
		 
		}

	/**
	 * Forwards the pair in the same order; the DAO decides which rows are reassigned.
	 */
	@Override
	public void updateMemberIdByThirdMemberId(Integer formMemberId, Integer toMemberId) {
		memberLogDao.updateMemberIdByThirdMemberId(formMemberId, toMemberId);
	}
}
