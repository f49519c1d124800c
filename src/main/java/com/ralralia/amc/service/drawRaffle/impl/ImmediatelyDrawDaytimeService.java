/*
 * Spring service for the time windows in which an instant draw may be played. Each window combines
 * a date range, a daily clock range, the weekday numbers held in cycleDay and a prize id. Besides
 * CRUD and JSON conversion passed through to ImmediatelyDrawDaytimeDao, it finds the window that
 * covers a given moment and expands a window into concrete start and end timestamps across its
 * date range. Both of these split dates into a day part and a clock part with SimpleDateFormat.
 * Both match the weekday from Date.getDay against the comma-separated cycleDay. Each public method
 * runs in a transaction from the class-level annotation.
 */
package com.ralralia.amc.service.drawRaffle.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.dao.drawRaffle.ImmediatelyDrawDaytimeDao;
import com.ralralia.amc.model.drawRaffle.ImmediatelyDrawDaytime;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.drawRaffle.IImmediatelyDrawDaytimeService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 即时抽奖允许抽的时间段
 */
@Service
@Transactional
public class ImmediatelyDrawDaytimeService implements IImmediatelyDrawDaytimeService {

	@Resource
	private ImmediatelyDrawDaytimeDao immediatelyDrawDaytimeDao;
	@Resource
	private IPictureService pictureService;
	
	/**
	 * 根据id获取即时时间段抽奖
	 * @param id
	 * @return
	 */
	@Override
	public ImmediatelyDrawDaytime getById(Integer id) {
		return immediatelyDrawDaytimeDao.getImmediatelyDrawDaytime(id);
	}

	/**
	 * 新增保存ImmediatelyDrawDaytime
	 * @param immediatelyDrawDaytime
	 */
	@Override
	public void saveModel(ImmediatelyDrawDaytime immediatelyDrawDaytime) {
		immediatelyDrawDaytimeDao.save(immediatelyDrawDaytime);
		
	}

	/**
	 * 更新ImmediatelyDrawDaytime
	 * @param immediatelyDrawDaytime
	 */
	@Override
	public void updateModel(ImmediatelyDrawDaytime immediatelyDrawDaytime) {
		immediatelyDrawDaytimeDao.update(immediatelyDrawDaytime);
		
	}

	/**
	 * 根据id删除即时时间段对象
	 * @param id
	 */
	@Override
	public void deleteById(Integer id) {
		immediatelyDrawDaytimeDao.delete(id);
	}

	/**
	 * 删除 ImmediatelyDrawDaytime
	 * @param immediatelyDrawDaytime
	 */
	@Override
	public void deleteByModel(ImmediatelyDrawDaytime immediatelyDrawDaytime) {
		immediatelyDrawDaytimeDao.delete(immediatelyDrawDaytime);
		
	}

	@Override
	public void deleteImmediatelyDrawDaytimesByIds(String ids) {
		// Same parsing as the other batch deletes: "4,9" deletes two windows, while a blank or
		// non-numeric piece throws NumberFormatException and stops the loop.
		String[] idsStr = ids.split(",");
        for (int i = 0; i < idsStr.length; i++) {
        	deleteById(Integer.parseInt(idsStr[i]));
        }
		
	}

	@Override
	public JSONArray constructJsonArrayByImmediatelyDrawDaytimeList(List<ImmediatelyDrawDaytime> immediatelyDrawDaytimes) {
		JSONArray jsonArray = new JSONArray();
        if (immediatelyDrawDaytimes != null && immediatelyDrawDaytimes.size() > 0) {
            for (ImmediatelyDrawDaytime immediatelyDrawDaytime : immediatelyDrawDaytimes) {
                JSONObject jsonObject = constructJsonObjectByImmediatelyDrawDaytimeModel(immediatelyDrawDaytime);
                jsonArray.add(jsonObject);
            }
        }
        return jsonArray;
	}

	@Override
	public JSONObject constructJsonObjectByImmediatelyDrawDaytimeModel(ImmediatelyDrawDaytime immediatelyDrawDaytime) {
		// Dates are split into separate fields: startDate and endDate as yyyy-MM-dd, and startTime
		// and endTime as HH:mm:ss. cycleDay goes out unchanged as loop, and singleDaypartDrawTimes
		// as immediateLimitedByInterval.
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("id", immediatelyDrawDaytime.getId());
		jsonObject.put("createdTime", DateUtil.dateToStr(immediatelyDrawDaytime.getCreationTime(),"yyyy-MM-dd HH:mm:ss"));  
		jsonObject.put("modifiedTime", DateUtil.dateToStr(immediatelyDrawDaytime.getModificationTime(),"yyyy-MM-dd HH:mm:ss"));
		jsonObject.put("title", immediatelyDrawDaytime.getDaytimeName());
		jsonObject.put("immediateLimitedByInterval", immediatelyDrawDaytime.getSingleDaypartDrawTimes());
		jsonObject.put("startDate", DateUtil.dateToStr(immediatelyDrawDaytime.getStartDate(),"yyyy-MM-dd"));
		jsonObject.put("endDate", DateUtil.dateToStr(immediatelyDrawDaytime.getEndDate(),"yyyy-MM-dd"));
		jsonObject.put("startTime", DateUtil.dateToStr(immediatelyDrawDaytime.getStartTime(),"HH:mm:ss"));
		jsonObject.put("endTime", DateUtil.dateToStr(immediatelyDrawDaytime.getEndTime(),"HH:mm:ss"));
		jsonObject.put("loop", immediatelyDrawDaytime.getCycleDay());
		jsonObject.put("prizeId", immediatelyDrawDaytime.getPrizeId());
		return jsonObject;
	}

	@Override
	public List<ImmediatelyDrawDaytime> listImmediatelyDrawDaytimeByDrawRaffleId(Integer drawRaffleId) {
		return immediatelyDrawDaytimeDao.listImmediatelyDrawDaytimeByDrawRaffleId(drawRaffleId);
	}

	@Override
	public Integer findCountByDayTimeAndDrawRaffleId(Integer id, Integer drawRaffleId, Date startD, Date endD) {
		return immediatelyDrawDaytimeDao.findCountByDayTimeAndDrawRaffleId(id, drawRaffleId, startD, endD);
	}

	/**
	 * Tests every window the DAO returns for the draw against nowDate. The result is the last
	 * matching window in list order, or null if none matches or any exception occurs.
	 */
	@Override
	public ImmediatelyDrawDaytime getOneByDrawRaffleIdAndNowTime(Integer drawRaffleId, Date nowDate) {
		try {
			SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat HHmmss = new SimpleDateFormat("HH:mm:ss");
			// The format-then-parse round trip drops the clock, leaving midnight of nowDate's day
			// for comparison with startDate and endDate. The HH:mm:ss round trip keeps only the
			// clock on 1970-01-01, which lines up only if the stored startTime and endTime carry
			// that same base date.
			Date date = yyyyMMdd.parse(yyyyMMdd.format(nowDate));
			Date time = HHmmss.parse(HHmmss.format(nowDate));
			// getDay gives 0 for Sunday through 6 for Saturday in the default time zone, so
			// cycleDay must use those numbers, e.g. "1,2,3,4,5" for Monday to Friday.
			int day = nowDate.getDay();
			ImmediatelyDrawDaytime currentDrawDaytime = null;
			List<ImmediatelyDrawDaytime> list = listImmediatelyDrawDaytimeByDrawRaffleId(drawRaffleId);
			for (ImmediatelyDrawDaytime idd : list) {
				//判断日期是否在周期内（解析cycleDay）
				if(Assure.isNotNull(idd.getCycleDay())) {
					// Wrapping the value in commas makes contains match whole entries: ",1,3,5,"
					// contains ",3," on a Wednesday, but day 1 cannot match inside an entry like
					// 10.
					String cycleDay = "," + idd.getCycleDay() + ",";
					// Both ranges are inclusive. An end time of 00:00:00 is read as running to the
					// end of the day, so a 20:00:00 to 00:00:00 window accepts 23:30, which a
					// plain <= would reject.
					if (cycleDay.contains("," + day + ",") 
						&& (date.getTime() >= idd.getStartDate().getTime()) && (date.getTime() <= idd.getEndDate().getTime()) 
						&& (time.getTime() >= idd.getStartTime().getTime())
						&& (time.getTime() <= idd.getEndTime().getTime() || HHmmss.format(idd.getEndTime()).equals("00:00:00"))) {
							// There is no break, so a later matching window overwrites an earlier
							// one.
							currentDrawDaytime = idd;
					}
				}
			}
			return currentDrawDaytime;
		} catch (Exception e) {
			// A parse failure, or a null date or time on any window, is printed, and the whole
			// lookup reports no window.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void deteleByDrawRaffleId(Integer drawRaffleId) {
		immediatelyDrawDaytimeDao.deteleByDrawRaffleId(drawRaffleId);
	}

	/**
	 * Expands one window into per-day intervals: each day from startDate to endDate whose weekday
	 * is in cycleDay yields a map with full startTime and endTime timestamps. Returns null when
	 * cycleDay is null or anything throws, and an empty list when no day matches.
	 */
	@Override
	public List<Map<String, Date>> listValidTimeintervalByDrawDaytime(ImmediatelyDrawDaytime drawDaytime) {
		try {
			if(!Assure.isNotNull(drawDaytime.getCycleDay())) return null;
			String cycleDay = "," + drawDaytime.getCycleDay() + ",";
			SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat HHmmss = new SimpleDateFormat("HH:mm:ss");
			SimpleDateFormat yyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String startTimeStr = HHmmss.format(drawDaytime.getStartTime());
			String endTimeStr = HHmmss.format(drawDaytime.getEndTime());
			// Same end-of-day rule as the lookup above; 23:59:59 keeps each interval inside its
			// own date instead of ending at that day's midnight start.
			if(endTimeStr.equals("00:00:00")) {
				endTimeStr = "23:59:59";
			}
			List<Map<String, Date>> validTimeintervalList = new ArrayList<Map<String, Date>>();
			// Steps in fixed 86400000 ms (24 h) increments from startDate's instant, including
			// endDate. Example: a window running from a Monday to the following Sunday with
			// cycleDay "6,0" yields two maps, Saturday and Sunday.
			for (long tempTime = drawDaytime.getStartDate().getTime(); tempTime <= drawDaytime.getEndDate().getTime(); tempTime += 86400000) {
				Date tempDate = new Date(tempTime);
				int day = tempDate.getDay();
				if (cycleDay.contains("," + day + ",") ) {
					// The day string is joined with each clock string, so a day D with 09:00:00
					// and 12:00:00 yields the instants D 09:00:00 and D 12:00:00.
					String dateStr = yyyyMMdd.format(tempDate);
					Date startTime = yyyyMMddHHmmss.parse(dateStr + " " + startTimeStr);
					Date endTime = yyyyMMddHHmmss.parse(dateStr + " " + endTimeStr);
					Map<String, Date> validTimeinterval = new HashMap<String, Date>();
					validTimeinterval.put("startTime", startTime);
					validTimeinterval.put("endTime", endTime);
					validTimeintervalList.add(validTimeinterval);
				}
			}
			return validTimeintervalList;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
}
