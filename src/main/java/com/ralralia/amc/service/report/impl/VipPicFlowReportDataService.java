/*
 * Keeps per-member picture flow amounts in the shared static map
 * VipPicFlowReportData.tempReportMap and flushes them into one report row per uniqueCode and day,
 * next to DAO pass-throughs for saving, paging and counting. updateTempReportData adds amounts
 * into the map under a lock on the map. updateReportData reads the pending amount for each member
 * from listByRole(4), stamps it with today's start in seconds and its calendar fields, and passes
 * it to updateByUniqueAndTime. That method writes the row and then subtracts what it wrote from
 * the map, so adds that interleave with a flush are kept.
 */
package com.ralralia.amc.service.report.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.CalendarUtil;
import com.ralralia.amc.dao.report.VipPicFlowReportDataDao;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.report.VipPicFlowReportData;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.report.IVipPicFlowReportDataService;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class VipPicFlowReportDataService implements IVipPicFlowReportDataService {

	@Resource
	private VipPicFlowReportDataDao vipPicFlowReportDataDao;
	
	@Resource
	private IMemberService memberService;
	
	/**
	 * save and update have no try, so DAO exceptions reach the caller, unlike the null-returning
	 * listReportDataByTime.
	 */
	@Override
	public void save(VipPicFlowReportData vipPicFlowReportData) {
		vipPicFlowReportDataDao.save(vipPicFlowReportData);
	}

	@Override
	public VipPicFlowReportData update(VipPicFlowReportData vipPicFlowReportData) {
		return vipPicFlowReportDataDao.update(vipPicFlowReportData);
	}

	@Override
	public Pagination listByCondition(String uniqueCode, Integer year,Integer month,
			Integer day, int pageNo, int pageSize) {
		return vipPicFlowReportDataDao.listByCondition(uniqueCode,year,month,day,pageNo, pageSize);
	}

	@Override
	public Long countDataByTimeZone(long startTime, long endTime){
		return vipPicFlowReportDataDao.countDataByTimeZone(startTime,endTime);
	}

	@Override
	public void updateTempReportData(String uniqueCode, Long data) {
		// Locking the map makes read, add and write one step against the other synchronized blocks
		// here, e.g. pending 300 plus a new 50 leaves 350.
		synchronized (VipPicFlowReportData.tempReportMap) {
			Long temp = VipPicFlowReportData.tempReportMap.get(uniqueCode);
			if(temp == null){
				VipPicFlowReportData.tempReportMap.put(uniqueCode, data);
			}else{
				VipPicFlowReportData.tempReportMap.put(uniqueCode, data+temp);
			}
		}
	}

	@Override
	public void updateReportData() {

		// Each VIP member's own uniqueCode is flushed; a code with no pending flow is skipped.
		List<Member> VipPerson = memberService.listByRole(4);
		for(Member m :VipPerson){
			String uniqueCode = m.getUniqueCode();
			// Read outside the lock; exactly this amount is written and later subtracted, so
			// anything added after this read stays pending.
			Long data = VipPicFlowReportData.tempReportMap.get(uniqueCode);
			if(data == null){
				continue;
			}
			// Time is getTodayStartDate in seconds; MONTH needs + 1 because Calendar counts months
			// from 0.
			Long time = CalendarUtil.getTodayStartDate().getTime()/1000;
			int  year =  Calendar.getInstance().get(Calendar.YEAR);
			int  month = Calendar.getInstance().get(Calendar.MONTH)+1;
			int  day= Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
			VipPicFlowReportData reportData = new VipPicFlowReportData();
			reportData.setCreationTime(new Date());
			reportData.setModificationTime(new Date());
			reportData.setUniqueCode(uniqueCode);
			reportData.setTime(time);
			reportData.setYear(year);
			reportData.setMonth(month);
			reportData.setDay(day);
			reportData.setValue(data);
			updateByUniqueAndTime(reportData);
		}
	}
	
	/**
	 * If today's row already exists, the pending value is added to it rather than replacing it.
	 * The stored amount is then taken off the map entry, so the same amount is never counted twice.
	 */
	private void updateByUniqueAndTime(VipPicFlowReportData reportData) {
		VipPicFlowReportData report = vipPicFlowReportDataDao.findByUniqueCodeAndTime(reportData.getUniqueCode(), reportData.getTime());
		if(report == null){
			save(reportData);
		}else{
			report.setValue(report.getValue()+reportData.getValue());
			update(report);
		}
		synchronized (VipPicFlowReportData.tempReportMap) {
			Long rest = VipPicFlowReportData.tempReportMap.get(reportData.getUniqueCode());
			// Example: 500 was written while 200 arrived meanwhile, so the map holds 700 and 700 -
			// 500 = 200 stays pending; an exact zero or a missing entry removes the key.
			if(rest != null && rest - reportData.getValue() != 0){
				VipPicFlowReportData.tempReportMap.put(reportData.getUniqueCode(), rest - reportData.getValue());
			}else{
				VipPicFlowReportData.tempReportMap.remove(reportData.getUniqueCode());
			}
		}
	}

	@Override
	public List<Object[]> listReportDataByTime(String bucket, Long startTime, Long endTime, Integer timeType) {
		try {
			return vipPicFlowReportDataDao.listReportDataByTime(bucket, startTime, endTime, timeType);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public long countVipPicFlowReportData(String uniqueCode, long startTime, long endTime) {
		
		return vipPicFlowReportDataDao.countVipPicFlowReportData(uniqueCode, startTime, endTime);
	}
	
}
