/*
 * Records raffle draw logs and turns them into admin lists, client lists, winner picks and
 * statistics. Queries pass straight through to DrawAwardLogsDao, while the JSON builders look up
 * each prize name in the timing-award or immediate-award service, chosen by the raffle type.
 * Marking winners, whether by id list, by random draw or from posted data, changes the log entity
 * and then persists it through the DAO's update or save. Accepting prizes can give a unit back to
 * prize stock, and drawRandomAward makes a weighted pick over immediate awards. The class-level
 * @Transactional puts every public method in one Spring transaction.
 */
package com.ralralia.amc.service.drawRaffle.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.dao.drawRaffle.DrawAwardLogsDao;
import com.ralralia.amc.model.drawRaffle.DrawAwardLogs;
import com.ralralia.amc.model.drawRaffle.DrawRaffle;
import com.ralralia.amc.model.drawRaffle.ImmediatelyAward;
import com.ralralia.amc.model.drawRaffle.TimingAward;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.drawRaffle.IDrawAwardLogsService;
import com.ralralia.amc.service.drawRaffle.IImmediatelyAwardService;
import com.ralralia.amc.service.drawRaffle.ITimingAwardService;
import com.ralralia.amc.service.member.IMemberService;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 摇奖记录Service
 */
@Service
@Transactional
public class DrawAwardLogsService implements IDrawAwardLogsService {

	@Resource
	private DrawAwardLogsDao drawAwardLogsDao;
	@Resource
	private ITimingAwardService timingAwardService;
	@Resource
	private IImmediatelyAwardService immediatelyAwardService;
	@Resource
	private IMemberService memberService;
	@Resource
	private IPictureService pictureService;
	
	@Override
	public DrawAwardLogs getById(Integer id) {

		return drawAwardLogsDao.getDrawAwardLogs(id);
	}

	@Override
	public void saveModel(DrawAwardLogs drawAwardLogs) {
		drawAwardLogsDao.save(drawAwardLogs);

	}

	@Override
	public JSONObject constructJsonObjectByDrawAwardLogsModel(DrawAwardLogs drawAwardLogs) {
		// A light variant that holds just the id and the two timestamps, with no member or prize
		// data, unlike the list variant below.
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("id", drawAwardLogs.getId());
		jsonObject.put("createdTime", DateUtil.dateToStr(drawAwardLogs.getCreationTime(), "yyyy-MM-dd HH:mm:ss"));
		jsonObject.put("modifiedTime", DateUtil.dateToStr(drawAwardLogs.getModificationTime(), "yyyy-MM-dd HH:mm:ss"));
		return jsonObject;
	}

	@Override
	public JSONArray constructJsonArrayByDrawAwardLogsList(List<DrawAwardLogs> drawAwardLogss) {
		JSONArray jsonArray=new JSONArray();
		// A null or empty input gives an empty JSONArray, never null.
		if (drawAwardLogss!=null&&drawAwardLogss.size()>0) {
			for (DrawAwardLogs drawAwardLogs:drawAwardLogss) {
				JSONObject jsonObject=constructListJsonObjectByDrawAwardLogsModel(drawAwardLogs);
				jsonArray.add(jsonObject);
			}
		}
		return jsonArray;
	}

	@Override
	public JSONObject constructListJsonObjectByDrawAwardLogsModel(DrawAwardLogs drawAwardLogs) {
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("id", drawAwardLogs.getId());
		jsonObject.put("createdTime", DateUtil.dateToStr(drawAwardLogs.getCreationTime(), "yyyy-MM-dd HH:mm:ss"));
		jsonObject.put("modifiedTime", DateUtil.dateToStr(drawAwardLogs.getModificationTime(), "yyyy-MM-dd HH:mm:ss"));
		jsonObject.put("userId", drawAwardLogs.getMember().getId());
		// A null nickname becomes "", but a null mobile is put as is.
		jsonObject.put("nickName", drawAwardLogs.getMember().getNickName()!=null?drawAwardLogs.getMember().getNickName():"");
		jsonObject.put("mobile", drawAwardLogs.getMember().getMobilephone());
		// The member's avatar URL comes from the picture service, keyed by the member's
		// resourceId.
		jsonObject.put("picUrl",  pictureService.getPicUrlById(drawAwardLogs.getMember().getResourceId()));
		if (drawAwardLogs.getImmediatelyDrawDaytime()!=null)
			jsonObject.put("period", drawAwardLogs.getImmediatelyDrawDaytime().getDaytimeName());
		else 
			jsonObject.put("period", "");
		//未中奖
		if (drawAwardLogs.getDrawResult()==0) {
			jsonObject.put("winningStatus", 0);	
		}else {						
			//已中奖
			jsonObject.put("winningStatus", drawAwardLogs.getAwardId());//值为awardId
			jsonObject.put("prizeId", drawAwardLogs.getAwardId());
			// Raffle type 1 reads TimingAward; any other type reads ImmediatelyAward.
			// winningStatus is 0 for a losing log and the awardId for a winning one.
			if(drawAwardLogs.getDrawRaffle().getRaffleType()==1){
				TimingAward timingAward = timingAwardService.getById(drawAwardLogs.getAwardId());
				jsonObject.put("prizeTitle",timingAward!=null?timingAward.getAwardName():"");				
			}else{
				ImmediatelyAward immediatelyAward = immediatelyAwardService.getById(drawAwardLogs.getAwardId());
				if(immediatelyAward!=null){
					jsonObject.put("prizeTitle", immediatelyAward.getAwardName());
				}else{
					jsonObject.put("prizeTitle", "");
				}
			}
			// luckerStatus is added only for winning logs; losing logs carry no prizeTitle,
			// prizeId or luckerStatus.
			jsonObject.put("luckerStatus", drawAwardLogs.getAcceptAwardFlag());
		}
		return jsonObject;
	}
	
	@Override
	public List<DrawAwardLogs> listDrawAwardLogsByParameters(Integer currentPage, Integer pageSize,
			Integer sortOrder,Integer sortType,
			Integer drawRaffleId, String nickName,String mobile, Integer winningStatus,Integer acceptAwardFlag,
			String startDate, String endDate) {
		// Pure pass-through; paging, sorting and the string date filters are read by the DAO.
		return drawAwardLogsDao.listDrawAwardLogsByParameters(currentPage, pageSize, sortOrder,sortType, drawRaffleId, nickName,mobile,winningStatus,acceptAwardFlag, startDate, endDate);
	}

	@Override
	public Integer countDrawAwardLogsByParameters(Integer drawRaffleId, String nickName,String mobile,Integer winningStatus,
			String startDate, String endDate) {
		// Unlike the list query, this count has no acceptAwardFlag filter, so it counts rows
		// across all accept states.
		return drawAwardLogsDao.countDrawAwardLogsByParameters(drawRaffleId, nickName,mobile,winningStatus, startDate, endDate);
	}

	@Override
	public void setPrizeToMembers(String idsStr,Integer prizeId) {
		// String.split drops trailing empty strings, so "4,7," yields ids 4 and 7, but an empty or
		// non-numeric segment makes parseInt throw, and under @Transactional that runtime
		// exception rolls back the whole call.
		String[] ids = idsStr.split(",");
		for (int i = 0; i < ids.length; i++) {
			DrawAwardLogs awardLog = getById(Integer.parseInt(ids[i]));	
			if(awardLog != null){
				// Only drawResult and awardId change here; the acceptance flag and winning time
				// are left as they were, unlike setToAwardAndGetJson.
				awardLog.setDrawResult(1);
				awardLog.setAwardId(prizeId);
				drawAwardLogsDao.update(awardLog);
			}
		}
	}

	@Override
	public JSONArray randomDraw(Integer drawRaffleId,String data) {
		// data is a JSON array of {prizeId, amount} objects, for example
		// [{"prizeId":3,"amount":2}], and each entry is drawn in order with its own result object.
		JSONArray array = JSON.parseArray(data);
		JSONArray resultData = new JSONArray();
		Integer prizeId = null;
		Integer amount = null;
		for (int i = 0; i < array.size(); i++) {
			JSONObject jsonObject = array.getJSONObject(i);
			prizeId = jsonObject.getInteger("prizeId");
			amount = jsonObject.getInteger("amount");
			// Each entry queries the raffle's not-won logs again, after the updates written by
			// earlier entries.
			JSONObject resultJson = doDraw(drawRaffleId, prizeId,amount);
			resultData.add(resultJson);
		}
		return resultData;
	}
	private JSONObject doDraw(Integer drawRaffleId, Integer prizeId, Integer amount) {
		JSONObject resultJson = new JSONObject();
		// prizeId is looked up only as a TimingAward, and its name is read without a null check.
		TimingAward timingAward = timingAwardService.getById(prizeId);
		resultJson.put("prizeId", prizeId);
		resultJson.put("prizeTitle", timingAward.getAwardName());
		List<DrawAwardLogs> logs = drawAwardLogsDao.findNotWinLogsByDrawRaffleId(drawRaffleId, 0);
		// With no candidate logs, the result carries only prizeId and prizeTitle and has no
		// "lcker" key.
		if (logs!=null&&logs.size()>0) {
			JSONArray arrayLogs = new JSONArray();
			
			// When candidates do not outnumber amount, every candidate wins; for example 3 logs
			// with amount 5 marks all 3.
			if(logs.size()<=amount){
				for (int i = 0; i < logs.size(); i++) {
					JSONObject jsonLog = setToAwardAndGetJson(logs.get(i),prizeId);
					arrayLogs.add(jsonLog);
				}
				resultJson.put("lcker", arrayLogs);
			}else{
				// Rejection sampling: bool marks indices already chosen, and a draw that repeats
				// one is retried. Since amount is smaller than logs.size() in this branch, a free
				// index always remains; for example 5 logs and amount 2 picks 2 distinct indices
				// out of 0..4.
				Random random = new SecureRandom();
				boolean[] bool = new boolean[logs.size()];
				int num = 0;
				for (int i = 0; i < amount; i++) {
					do {
					    // 如果产生的数相同继续循环
						num = random.nextInt(logs.size());
					} while (bool[num]);
					bool[num] = true;
					JSONObject jsonLog = setToAwardAndGetJson(logs.get(num),prizeId);
					arrayLogs.add(jsonLog);
				}
				resultJson.put("lcker", arrayLogs);
			}
		}
		return resultJson;
	}
	private JSONObject setToAwardAndGetJson(DrawAwardLogs drawAwardLogs, Integer prizeId) {
		// Marks the log as won with acceptAwardFlag 0 and stamps the modification and winning
		// times, then persists before building the reply.
		drawAwardLogs.setDrawResult(1);
		drawAwardLogs.setAwardId(prizeId);
		drawAwardLogs.setAcceptAwardFlag(0);
		drawAwardLogs.setModificationTime(new Date());
		drawAwardLogs.setWinningTime(new Date());
		drawAwardLogsDao.update(drawAwardLogs);
		JSONObject jsonLog = new JSONObject();
		jsonLog.put("id", drawAwardLogs.getId());
		// Unlike the list JSON, nickName may be null here.
		jsonLog.put("userId", drawAwardLogs.getMember().getId());
		jsonLog.put("nickName", drawAwardLogs.getMember().getNickName());
		jsonLog.put("mobile", drawAwardLogs.getMember().getMobilephone());
		return jsonLog;
	}
	@Override
	public void acceptPrize(String idsStr,Integer acceptAwardFlag,Integer type) {
			// Ids are parsed the same way as in setPrizeToMembers, and missing logs are skipped
			// without error.
			String[] ids = idsStr.split(",");
			for (int i = 0; i < ids.length; i++) {
				DrawAwardLogs awardLog = getById(Integer.parseInt(ids[i]));	
				if(awardLog != null){
					awardLog.setAcceptAwardFlag(acceptAwardFlag);
					// Only flag 1 stamps acceptPrizeTime; any other flag is stored with no
					// timestamp change.
					if(acceptAwardFlag==1)
						awardLog.setAcceptPrizeTime(new Date());
					drawAwardLogsDao.update(awardLog);
					// Only flag 2 combined with type 1 returns one unit to the prize's surplus
					// stock. Here raffle type 2 reads ImmediatelyAward and every other type reads
					// TimingAward, the opposite test from the JSON builders, which check for type
					// 1.
					if(acceptAwardFlag == 2 && type == 1){
						//如果要发放的奖品已失效，则将领奖记录置为未领取，加一个奖品库存数量
						if(awardLog.getDrawRaffle().getRaffleType()==2){
							ImmediatelyAward immediatelyAward = immediatelyAwardService.getById(awardLog.getAwardId());
							if(immediatelyAward!=null){
								immediatelyAward.setSurplusPrizeNumber(immediatelyAward.getSurplusPrizeNumber()+1);
								immediatelyAwardService.updateModel(immediatelyAward);
							}
						}else{
							TimingAward timingAward = timingAwardService.getById(awardLog.getAwardId());
							if(timingAward!=null){
								timingAward.setSurplusPrizeNumber(timingAward.getSurplusPrizeNumber()+1);
								timingAwardService.updateModel(timingAward);
							}
						}
					}
				} //single awardLog
		 } //for ids
	}

	@Override
	public String addWinAwardMembers(DrawRaffle drawRaffle, String data) {
		// Each JSON entry has id, userId and prizeId. An id of 0 means "find or create by raffle
		// and member", and any other id updates that existing log.
		DrawAwardLogs raffleAwardLog=null;
		JSONArray memberArray = JSON.parseArray(data);
		String memberIds = "";
		for (int i = 0; i < memberArray.size(); i++) {
			JSONObject memberJson = memberArray.getJSONObject(i);
			Integer drawAwardLogsId = memberJson.getInteger("id");
			if(drawAwardLogsId==0){
				// Reuses the member's existing log in this raffle if there is one, so a member
				// gets no second row.
				raffleAwardLog = drawAwardLogsDao.findOneByDrawRaffleIdAndMemberId(drawRaffle.getId(), memberJson.getInteger("userId"));
				if(raffleAwardLog!=null){
					raffleAwardLog.setModificationTime(new Date());
					raffleAwardLog.setAwardId(memberJson.getInteger("prizeId"));
					raffleAwardLog.setAcceptAwardFlag(0);
					raffleAwardLog.setDrawResult(1);
					raffleAwardLog.setWinningTime(new Date());
					raffleAwardLog.setCode(drawRaffle.getCode());
					drawAwardLogsDao.update(raffleAwardLog);
					memberIds+=memberJson.getInteger("userId");
				}else{
					raffleAwardLog = new DrawAwardLogs();
					// The new log holds whatever getMember returns for userId, with creation and
					// draw time set to now.
					Member member = memberService.getMember(memberJson.getInteger("userId"));
					raffleAwardLog.setCreationTime(new Date());
					raffleAwardLog.setDrawRaffle(drawRaffle);
					raffleAwardLog.setMember(member);
					raffleAwardLog.setDrawTime(new Date());
					raffleAwardLog.setAwardId(memberJson.getInteger("prizeId"));
					raffleAwardLog.setAcceptAwardFlag(0);
					raffleAwardLog.setDrawResult(1);
					raffleAwardLog.setWinningTime(new Date());
					raffleAwardLog.setCode(drawRaffle.getCode());
					drawAwardLogsDao.save(raffleAwardLog);
					memberIds+=memberJson.getInteger("userId");
				}
			}else{
				// A non-zero id that matches no log is skipped silently, and its userId is not
				// added to the result.
				raffleAwardLog = drawAwardLogsDao.get(drawAwardLogsId);
				if(raffleAwardLog!=null){
					raffleAwardLog.setModificationTime(new Date());
					raffleAwardLog.setAwardId(memberJson.getInteger("prizeId"));
					raffleAwardLog.setAcceptAwardFlag(0);
					raffleAwardLog.setDrawResult(1);
					raffleAwardLog.setWinningTime(new Date());
					raffleAwardLog.setCode(drawRaffle.getCode());
					drawAwardLogsDao.update(raffleAwardLog);
					memberIds+=memberJson.getInteger("userId");
				}
			}
			// The separator is added after every entry except the last, even one that was skipped;
			// for example ids 5, missing, 7 give "5,,7".
			if(i!=memberArray.size()-1){
				memberIds+=",";
			}
		}
		return memberIds;
	}

	@Override
	public List<DrawAwardLogs> findLogsByParameters(Integer drawRaffleId, Integer memberId, Integer immediatelyDrawDaytimeId,
			Integer drawResult) {
		return drawAwardLogsDao.findLogsByParameters(drawRaffleId,memberId,immediatelyDrawDaytimeId,drawResult);
	}
	
	/**
	 * 随机抽取一个奖品，每个奖品的权重为 1/base。
	 * 以所有base的最小公倍数common为区间总长，每个奖品依次占 common/base 个数，
	 * 随机数落在哪个区间就返回对应的奖品，都未落中则返回null。
	 */
	@Override
	public ImmediatelyAward drawRandomAward(List<ImmediatelyAward> immediatelyAwards) {
		ImmediatelyAward immediatelyAward = null;
		List<Integer> bases = new ArrayList<Integer>();
		for (ImmediatelyAward award : immediatelyAwards) {
			bases.add(award.getBase());
		}
		// Example: bases [2,3,6] give common 6 and slot widths 3, 2 and 1, so [0,3) picks the
		// first award, [3,5) the second and [5,6) the third. Bases [2,4] give common 4 and widths
		// 2 and 1, so ri 3 returns null.
		int common = getN(bases);
		// An empty award list gives common 1, ri 0 and a null result, since there is nothing to
		// loop over.
		int ri=getRandom(common);	
		int first=0;
		for (ImmediatelyAward award : immediatelyAwards) {
			// 当前奖品所占区间为 [first, second)
			int second = first + common / award.getBase();
			if (ri >= first && ri < second) {
				immediatelyAward = award;
				break;
			}
			first = second;
		}
		return immediatelyAward;
	}
	public static void main(String[] args) {
		try {
			String categoryIds = "1,2,3,4,5,";
			System.out.println(categoryIds.substring(0, categoryIds.lastIndexOf(",")-1));
		} catch (Exception e) {
				e.printStackTrace();
		}	
	}
	
	/**
	 * Alternates m %= n and n %= m until one of them is zero, and returns the other. Example
	 * gcd(4,6): m=4, n=2, then m=0, so it returns 2.
	 */
	private int gcd(int m, int n) { // 以辗转相除实现欧几里德算法
        do {
            if ((m %= n) == 0) {
                return n;
            }
        } while ((n %= m) != 0);
        return m;
    }
    private int gys(int z, int y) {// 最小公倍数
        int t = 0;
        int c = 0; // 最大公约数
        c=gcd(z, y); // 计算最大公约数
        // Dividing before multiplying keeps the middle value smaller; lcm(4,6) = 4 * (6/2) = 12.
        t = z * (y / c);  //便于溢出保护    正常情况z * y / c
        return t;
    }
	/**
	 * 最小公倍数
	 */
    private int getN(List<Integer> bases) {
    	// Starting from 1 makes the first step gys(1,b) equal b, so folding over [4,6] gives 4 and
    	// then 12.
    	int t=1;
		for (int i = 0; i < bases.size(); i++) {
			Integer temp = bases.get(i);
			t = gys(t, temp);
		}
		return t;
	}
    /**
     * 产生随机数
     */
	private int getRandom(int y) {
		// nextInt needs a positive bound and returns a value from 0 to y-1.
		Random r = new SecureRandom();
		int x = y;        	// 产生0~y-1之间的随机数
		return r.nextInt(x);
	}

	@Override
	public void setNotWinningForLogsByDrawRaffleId(Integer drawRaffleId) {
		drawAwardLogsDao.setNotWinningForLogsByDrawRaffleId(drawRaffleId);
	}

	@Override
	public void deteleByDrawRaffleId(Integer drawRaffleId) {
		drawAwardLogsDao.deteleByDrawRaffleId(drawRaffleId);
	}

	@Override
	public Integer countLogsByParameters(Integer drawRaffleId, Integer memberId, Integer daytimeId,
			String removeOrCurrentStr, Integer drawResult, boolean exceptFreeflag, String code, Date startTime,
			Date endTime) {
		// Pass-through; how removeOrCurrentStr, exceptFreeflag, code and the time range filter is
		// decided by the DAO.
		return drawAwardLogsDao.countLogsByParameters(drawRaffleId,memberId,daytimeId,removeOrCurrentStr,drawResult,exceptFreeflag,code,startTime,endTime);
	}

	@Override
	public List<DrawAwardLogs> listAwardLogsByMemberId(Integer pageNo, Integer pageSize,
			Integer memberId,Integer raffleType, String code) {
		return drawAwardLogsDao.listAwardLogsByMemberId(pageNo,pageSize,memberId,raffleType,code);
	}
	
	/**
	 * @param logs
	 * 构建抽奖的记录列表json
	 */
	@Override
	public List<Object> constructClientJsonArrayByLogs(List<DrawAwardLogs> logs) {
		JSONArray jsonArray=new JSONArray();
		String picIds="";
		// The result is a two-element list: index 0 is the JSONArray, and index 1 is the
		// comma-joined picture ids.
		if(logs!=null&&logs.size()>0){
			for (DrawAwardLogs drawAwardLogs:logs) {
				JSONObject jsonObject=new JSONObject();
				DrawRaffle drawRaffle= drawAwardLogs.getDrawRaffle();
				jsonObject.put("id", drawAwardLogs.getId());
				jsonObject.put("raffleName", drawRaffle.getRaffleName());
				jsonObject.put("drawTime", DateUtil.dateToStr(drawAwardLogs.getCreationTime(), "yyyy-MM-dd HH:mm:ss"));
				//奖品
				jsonObject.put("awardId",drawAwardLogs.getAwardId());
				Integer luckerStatus = drawAwardLogs.getAcceptAwardFlag();
				if(drawAwardLogs.getDrawRaffle().getRaffleType()==1){
					TimingAward timingAward = timingAwardService.getById(drawAwardLogs.getAwardId());
					// A log whose award no longer exists is left out of the output entirely.
					if(timingAward==null) continue;
					jsonObject.put("awardName",timingAward.getAwardName());
					if(timingAward.getAwardType()==2){
						jsonObject.put("award", timingAward.getCoins()+"个积分");
						// Award type 2 is shown as a coin count, and luckerStatus is forced to -1
						// in place of the stored accept flag.
						luckerStatus = -1;
					}else{
						jsonObject.put("award", timingAward.getDetails());
					}
				}else{
					ImmediatelyAward immediatelyAward = immediatelyAwardService.getById(drawAwardLogs.getAwardId());
					if(immediatelyAward==null) continue;
					jsonObject.put("awardName",immediatelyAward.getAwardName());
					jsonObject.put("resourceUrl",pictureService.getPicUrlById(immediatelyAward.getResourceId()));
					// Only immediate awards add a picture id; the trailing comma is removed at the
					// end, so "3,8," becomes "3,8".
					picIds+=immediatelyAward.getResourceId()+",";
					if(immediatelyAward.getAwardType()==2){
						jsonObject.put("award", immediatelyAward.getCoins()+"个积分");
						luckerStatus = -1;
					}else{
						jsonObject.put("award", immediatelyAward.getDetails());
					}
					jsonObject.put("awardRule", immediatelyAward.getAwardRule()==null?"":immediatelyAward.getAwardRule());
				}
				jsonObject.put("luckerStatus", luckerStatus);
				
				jsonArray.add(jsonObject);
			}
		}
		List<Object> list = new ArrayList<Object>();
		list.add(jsonArray);
		list.add(picIds.length()>0?picIds.substring(0, picIds.length()-1):"");
		return list;
	}

	@Override
	public void updateMemberIdByThirdMemberId(Integer formMemberId,Integer toMemberId) {
		// Moves logs from one member id to another inside the DAO; nothing is checked here.
		drawAwardLogsDao.updateMemberIdByThirdMemberId(formMemberId,toMemberId);
	}

	@Override
	public List<DrawAwardLogs> listDrawAwardLogByDaytime(Integer drawRaffleId, Integer daytimeId, Integer memberId,
			Date startTime, Date endTime, boolean freeFlag) {
		return drawAwardLogsDao.listDrawAwardLogByDaytime(drawRaffleId,daytimeId,memberId,startTime,endTime,freeFlag);
	}
	
	@Override
	public JSONArray findLogs(String startDate, String endDate, String title, Integer drawRaffleId, HttpServletRequest request) {
		Date startTime = DateUtil.getDate(startDate);
		Date endTime = DateUtil.getDate(endDate);
		// The map is keyed by hour strings "1" to "24" for a single-day range, or by "yyyy-MM-dd"
		// day strings otherwise, and every key read below is unboxed straight to long.
		Map<String, Long> map = drawAwardLogsDao.findLogsInTime(startTime, endTime,drawRaffleId,request);
		long beginTime = startTime.getTime();
		long edTime = endTime.getTime();
		int totle = 0;
		String sd = "";
		ArrayList<String> xaxislist = new ArrayList<String>();
		ArrayList<Long> data = new ArrayList<Long>();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		int b = DateUtil.getDayOfYear(startDate);
		int e  = DateUtil.getDayOfYear(endDate);
		// When both dates fall on the same day of the year, the chart shows 24 hourly points;
		// otherwise it shows one point per day.
		if (b == e){
			for (int x = 1; x <= 24; x++) {
				String s = String.valueOf(x);	
				long value = map.get(s);
				totle+=value;
				data.add(value);
			}
			for (int x = 1; x <= 24; x++) {
				xaxislist.add(x+"点");
			}
		}else {
			// Steps one day at a time, 86400000 ms, from start to end inclusive; for example 2 to
			// 4 of a month gives three keys.
			for(long x = beginTime; x <= edTime; x+=86400000l){
				String key = format.format(new Date(x));
				long value = map.get(key);
				totle+=value;
				xaxislist.add(key);
			}
			for (String s : xaxislist) {
				long value = map.get(s);
				data.add(value );
			}
		}
		String titleLi = "抽奖统计";
		String totletext ="抽奖互动统计";
		String xaxistitle="时间";
		String yaxistitle="次数";
		String xaxisunit = null;
		String yaxisunit="次";
		String name = title;
		// Builds one line-chart object with axis titles, units, the summed total and a single
		// series named after title, which is hidden from the legend.
		JSONArray array = new JSONArray();
		JSONObject line = new JSONObject();
		JSONArray lists1 = new JSONArray();
		JSONObject com1 = new JSONObject();
		line.put("type", "line");
		line.put("title", titleLi);
		line.put("totle", totle);
		line.put("totletext", totletext);
		line.put("xaxistitle", xaxistitle);
		line.put("xaxisunit", xaxisunit);
		line.put("yaxistitle", yaxistitle);
		line.put("yaxisunit", yaxisunit);
		line.put("xaxislist", xaxislist);
		com1.put("name", name);
		com1.put("data", data);
		com1.put("showInLegend", false);
		lists1.add(com1);
		line.put("lists", lists1);
		array.add(line);
		return array;
	}

	@Override
	public void exportExcelDrawAwardLogs(String startDate, String endDate, String title, Integer drawRaffleId, HttpServletRequest request, HttpServletResponse response) {
		Date startTime = DateUtil.getDate(startDate);
		Date endTime = DateUtil.getDate(endDate);
		String filename = "";
		String fileNameClassify = "DrawRaffleStatistics";
		String sheetTitle = "";
		SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
		try {
			request.setCharacterEncoding("UTF-8");
			// The file name is the fixed prefix plus the current time, URL-encoded before it goes
			// into Content-Disposition.
			filename = fileNameClassify + ff.format(new Date()) + ".xls";
			filename = URLEncoder.encode(filename, "UTF-8");
			response.setHeader("Content-Disposition",
					"attachment; filename=" + new String(filename.getBytes("UTF-8"), "GBK"));
			ServletOutputStream outputStream = response.getOutputStream();
			WritableWorkbook workBook = null;
			WritableSheet sheet = null;
			// The workbook writes straight into the response stream, so headers have to be set
			// before this.
			workBook = Workbook.createWorkbook(outputStream);
			// 设置WritableCellFormat的对齐方式
			WritableFont wf = new WritableFont(WritableFont.createFont("宋体"), 10, WritableFont.NO_BOLD, false,
					UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
			WritableCellFormat wcf = new WritableCellFormat(wf);
			wcf.setVerticalAlignment(VerticalAlignment.CENTRE);
			Map<String, Long> map = drawAwardLogsDao.findLogsInTime(startTime, endTime,drawRaffleId,request);
			long beginTime = startTime.getTime();
			long edTime = endTime.getTime();
			long totle = 0;
			String[] data = null;
			String sd = "";
			ArrayList<String> xaxislist = new ArrayList<String>();
			ArrayList<Long> dd = new ArrayList<Long>();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			format.format(new Date(beginTime));
			format.format(new Date(edTime));
			int bd = DateUtil.getDayOfYear(startDate);
			int ed = DateUtil.getDayOfYear(endDate);
			if(bd == ed) {
				for (int x = 1; x <= 24; x++) {
					String s = String.valueOf(x);
					long value = map.get(s);
					totle += value;
					dd.add(value);
				}
				for (int x = 1; x <= 24; x++) {
					xaxislist.add(x + "点");
				}
				// The counts become cell text by splitting List.toString; for example [3, 5]
				// becomes " 3" and "  5 ", so the cells keep the surrounding spaces.
				sd = dd.toString();
				String replace = sd.replace("[", " ");
				String replace2 = replace.replace("]", " ");
				data = replace2.split(",");
				sheetTitle = "抽奖统计";
			} else {
				for (long x = beginTime; x <= edTime; x += 86400000l) {
					String key = format.format(new Date(x));
					long value = map.get(key);
					totle += value;
					xaxislist.add(key);
				}
				for (String s : xaxislist) {
					long value = map.get(s);
					dd.add(value);
				}
				sd = dd.toString();
				String replace = sd.replace("[", " ");
				String replace2 = replace.replace("]", " ");
				data = replace2.split(",");
				sheetTitle = "抽奖统计";
			}
			sheet = workBook.createSheet(sheetTitle, 0);
			// 列宽
			sheet.setColumnView(0, 10);
			sheet.setColumnView(1, 20);
			sheet.setColumnView(2, 20);
			// 首行标题
			sheet.addCell(new Label(0, 0, "序号",wcf));
			sheet.addCell(new Label(1, 0, "时间",wcf));
			sheet.addCell(new Label(2, 0, "抽奖人数",wcf));
			// 数据部分
			if (xaxislist.size() > 1) {
				int m = 1;
				for (int j = 0; j < xaxislist.size(); j++) {
					Label label1 = new Label(0, m, m + "",wcf);
					Label label2 = new Label(1, m, xaxislist.get(j),wcf);
					Label label3 = new Label(2, m, data[j],wcf);
					sheet.addCell(label1);
					sheet.addCell(label2);
					sheet.addCell(label3);
					m++;
				}
			}
			// The total row always sits at row n+1, after the header at row 0 and the n data rows.
			Label label1 = new Label(0, xaxislist.size() + 1, xaxislist.size() + 1 + "",wcf);
			Label label2 = new Label(1, xaxislist.size() + 1, "总数",wcf);
			Label label3 = new Label(2, xaxislist.size() + 1, " " +  totle,wcf);
			sheet.addCell(label1);
			sheet.addCell(label2);
			sheet.addCell(label3);
			workBook.write();
			workBook.close();
			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {
			// Any failure is only printed, and the response may already be partly written.
			e.printStackTrace();
		}

	}
	
	
	@Override
	public Pagination listByMemberIdAndParams(Integer currentPage, Integer pageSize,
			Integer sortOrder,Integer sortType, Integer memberId, String startDate,
						String endDate) {
		// Returns the DAO's Pagination object without changing it.
		return drawAwardLogsDao.listByMemberIdAndParams(currentPage,pageSize,sortOrder,sortType,memberId,startDate,endDate);
	}

	@Override
	public List<DrawAwardLogs> listAwardLogsByMemberIdAndDrawRaffleId(Integer pageNo, Integer pageSize,
			Integer memberId,Integer drawRaffleId) {
		return drawAwardLogsDao.listAwardLogsByMemberIdAndDrawRaffleId(pageNo,pageSize,memberId,drawRaffleId);
	
	}
}
