/*
 * Spring transactional service for power orders in which most methods delegate to PowerOrderDao,
 * while paySuccess, judgeStorageOver, getEndDateByPower and scanFlowAndStorage hold the logic.
 * paySuccess marks an order paid and gives it a validity window that starts where the member's
 * last order ends. judgeStorageOver compares an active order's storage quota with usage read from
 * a source chosen by the member's role. getEndDateByPower turns a day, month or year plan into an
 * end date counted from now, and scanFlowAndStorage writes flow and storage usage back onto each
 * active order.
 */
package com.ralralia.amc.service.order.impl;

import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.dao.atlas.PictureDao;
import com.ralralia.amc.dao.member.MemberDao;
import com.ralralia.amc.dao.order.PowerOrderDao;
import com.ralralia.amc.dao.power.PowerDao;
import com.ralralia.amc.dao.report.QiniuFlowReportDataDao;
import com.ralralia.amc.dao.report.QiniuStorageReportDataDao;
import com.ralralia.amc.dao.report.VipPicFlowReportDataDao;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.order.PowerOrder;
import com.ralralia.amc.model.power.Power;
import com.ralralia.amc.service.order.IPowerOrderService;
import com.ralralia.amc.service.report.IMongoStorageReportDataService;
import com.ralralia.amc.service.report.IMongoVipFlowReportDataService;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class PowerOrderService implements IPowerOrderService {

	@Resource
	private PowerOrderDao powerOrderDao;
	@Resource
	private PowerDao powerDao;
	@Resource
	private MemberDao memberDao;
	
	@Resource
	private QiniuFlowReportDataDao qiniuFlowReportDataDao;
	@Resource
	private QiniuStorageReportDataDao qiniuStorageReportDataDao;
	@Resource
	private PictureDao pictureDao;
	@Resource
	private VipPicFlowReportDataDao vipPicFlowReportDataDao;
	@Resource
	private IMongoVipFlowReportDataService mongoVipFlowReportDataService;
	@Resource
	private IMongoStorageReportDataService mongoStorageReportDataService;

	@Override
	public PowerOrder findLastPowerOrderByMemberId(Integer memberId) {
		return this.powerOrderDao.findLastPowerOrderByMemberId(memberId);
	}

	@Override
	public PowerOrder findActivePowerOrderByMemberId(Integer memberId) {
		return this.powerOrderDao.findActivePowerOrderByMemberId(memberId);
	}

	@Override
	public Pagination listPowerOrderByMemberId(Integer memberId, int pageNo, int pageSize) {
		return this.powerOrderDao.listPowerOrderByMemberId(memberId, pageNo, pageSize);
	}

	@Override
	public Pagination listPowerOrder(Integer memberId, Integer powerId, String keywords, String startDate,
			String endDate, Integer status, Integer invoiceStatus, Integer payStatus, Integer sortOrder, Integer pageNo,
			Integer pageSize) {
		return this.powerOrderDao.listPowerOrder(memberId, powerId, keywords, startDate, endDate, status,
				invoiceStatus, payStatus, sortOrder, pageNo, pageSize);
	}

	@Override
	public void savePowerOrder(PowerOrder powerOrder) {
		this.powerOrderDao.save(powerOrder);
	}

	@Override
	public boolean paySuccess(String orderNo,Integer payType, String thirdTradeNo, Date payTime) {
		try {
			PowerOrder powerOrder = this.findByOrderNo(orderNo);
			// An order that is already paid returns true unchanged, so a repeated payment callback
			// for the same order number does not move its dates.
			if(powerOrder.getPayStatus()!=null && powerOrder.getPayStatus()) {
				return true;
			}
			Power power = this.powerDao.get(powerOrder.getPowerId());
			PowerOrder lastOrder = this.powerOrderDao.findLastPowerOrderByMemberId(powerOrder.getMemberId());
			Date startDate = null;
			// Chaining from the last order's end date makes a renewal begin when the previous
			// window closes; with no earlier order the window starts now. If that end date is
			// null, startDate.getTime() below throws and the method returns false.
			if(lastOrder!=null) {
				startDate = lastOrder.getEndDate();
			}else {
				startDate = new Date();
			}
			Integer duration = power.getDuration();
			// Duration is used as a day count here whatever the power's period type; the 1000L
			// makes the final product long, e.g. 30 days gives 2,592,000 * 1000L = 2,592,000,000
			// ms, which is too large for an int.
			Date endDate = new Date(startDate.getTime()+duration*24*60*60*1000L);
			powerOrder.setStartDate(startDate);
			powerOrder.setEndDate(endDate);
			powerOrder.setPayStatus(true);
			powerOrder.setPayTime(payTime);
			powerOrder.setPayType(payType);
			powerOrder.setThirdTradeNo(thirdTradeNo);
			this.updatePowerOrder(powerOrder);
			return true;
		} catch (Exception e) {
			// Any exception is printed and reported as false; because it is caught here it does
			// not propagate out of the transactional method.
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public PowerOrder updatePowerOrder(PowerOrder powerOrder) {
		return this.powerOrderDao.update(powerOrder);
	}

	@Override
	public PowerOrder findByOrderNo(String orderNo) {
		return this.powerOrderDao.findUniqueByProperty("orderNo", orderNo);
	}

	@Override
	public PowerOrder findById(Integer id) {
		return this.powerOrderDao.getPowerOrder(id);
	}

	@Override
	public void delete(Integer id) {
		this.powerOrderDao.delete(id);
	}

	@Override
	public Long countAllUsedFlow(int memberId) {
		return this.powerOrderDao.countAllUsedFlow(memberId);
	}

	@Override
	public Long countAllUsedStorage(int memberId) {
		return this.powerOrderDao.countAllUsedStorage(memberId);
	}
	
	@Override
	public boolean judgeStorageOver(String enterpriseCode) {
		boolean flag =false;
		Member member = memberDao.findByCode(enterpriseCode);
		// Only the active order is checked; with none, flag stays false, meaning not over quota.
		PowerOrder powerOrder = this.powerOrderDao.findActivePowerOrderByMemberId(member.getId());
		if(powerOrder!=null){
			long storageTotal = powerOrder.getStorageTotal();
			// Role 1 reads usage from the latest Qiniu storage report for the member's bucket, and
			// role 4 from pictureDao.countVipPicSize with a fixed code; any other role leaves flag
			// false.
			if(member.getRole().intValue()==1){
				long usedStorage = qiniuStorageReportDataDao.getLastStorageReportDataByBucket(member.getBucket());
				// Reaching the quota exactly counts as over: a total of 100 with 100 used gives
				// true.
				if (storageTotal <= usedStorage) {
					flag = true;
				}
			}else if(member.getRole().intValue()==4){
				long usedStorage = pictureDao.countVipPicSize("ecdc5307-888e-4322-8817-f04bd81a7e82");
				if (storageTotal <= usedStorage) {
					flag = true;
				}
			}
		}
		return flag;
	}

	@Override
	public boolean judgeFlowOver(String enterpriseCode) {
		boolean flag = false;
		return flag;
	}

	@Override
	public Date getEndDateByPower(Power power) {
		// The end date is counted from the current moment, not from an order's start date.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		Integer dayCount = 0;
		Date endDate = null;
		// Period type 1 adds duration days; types 2 and 3 first convert duration months or years
		// into days; type 0, and any other value, returns null.
		if (power.getPeriodType() == 1) {//天
			dayCount = power.getDuration();
			calendar.add(Calendar.DATE, dayCount); // 把日期往后增加n天.整数往后推,负数往前移动
			endDate = calendar.getTime();
		} else if (power.getPeriodType() == 2) {//月
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			// Each pass gets the length of the current month by setting day 1 and rolling DATE
			// back by one, which wraps to that month's last day without changing the month. From
			// 15 January with duration 2 this sums 31 plus 28 or 29, landing 59 or 60 days ahead.
			for (int i = 0; i < power.getDuration(); i++) {
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, month - 1);
				calendar.set(Calendar.DATE, 1);
				calendar.roll(Calendar.DATE, -1);
				dayCount += calendar.get(Calendar.DATE);
				// December wraps to January of the next year so month lengths keep following the
				// calendar.
				if (month < 12) {
					month++;
				} else if (month == 12) {
					month = 1;
					year++;
				}
			}
			// A fresh calendar is needed because the loop left the old one set to the last month
			// examined.
			calendar = Calendar.getInstance(Locale.CHINA);
			calendar.add(Calendar.DATE, dayCount); // 把日期往后增加n天.整数往后推,负数往前移动
			endDate = calendar.getTime();
		} else if (power.getPeriodType() == 3) {//年
			int year = calendar.get(Calendar.YEAR);
			for (int i = 0; i < power.getDuration(); i++) {
				// Year lengths are summed starting from the current calendar year, e.g. duration 2
				// with a common year followed by a leap year gives 365 + 366 = 731 days.
				boolean isLeapyear = new GregorianCalendar().isLeapYear(year);// 判断一年是否是闰年
				dayCount += isLeapyear == true ? 366 : 365;
				year++;
			}
			calendar.add(Calendar.DATE, dayCount); // 把日期往后增加n天.整数往后推,负数往前移动
			endDate = calendar.getTime();
		} else if (power.getPeriodType() == 0) {//永久
			endDate = null;
		}
		return endDate;
	}

	//更新权益订单中的流量和存储用量
	public void scanFlowAndStorage() {
		// Walks every active order; an order whose member id finds no member is left unchanged.
		List<PowerOrder> list = this.powerOrderDao.listActivePowerOrder();
		for(PowerOrder order: list) {
			Member member = memberDao.get(order.getMemberId());
			if(member!=null){
				// Flow is totalled over the order's window in epoch millis, with a null end date
				// passed as null for an open-ended order; a null start date would throw and end
				// the scan, leaving later orders unvisited.
				long usedFlow = mongoVipFlowReportDataService.totalFlowReportData("ecdc5307-888e-4322-8817-f04bd81a7e82",order.getStartDate().getTime(),order.getEndDate()!=null?order.getEndDate().getTime():null);
				order.setFlowUse(usedFlow);
				// Storage usage is queried with the fixed code only, with no member or date
				// argument.
				long usedStorage = mongoStorageReportDataService.totalStorageReportData("ecdc5307-888e-4322-8817-f04bd81a7e82");
				order.setStorageUse(usedStorage);
				// Each order is written back as soon as its totals are set, so orders handled
				// before a failure already carry new values within this call.
				this.powerOrderDao.update(order);
			}
		}
	}
}
