/*
 * Exposes POST endpoints that start bulk imports of members, categories, zhengQing news, zhuanLan
 * columns and news, delegating to NewsService and CateService. Each outcome is wrapped with
 * CORSUtil.getResult. Each endpoint first claims a key in a shared concurrent map, so the same
 * import cannot run twice at once. A second caller with the same key gets a RuntimeException while
 * the first is still running. The key is released when the import ends, and several endpoints also
 * report a start and end time string.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.zCategoryDaoku.CateService;
import com.ralralia.amc.service.zDaoku.NewsAddContentService;
import com.ralralia.amc.service.zDaoku.NewsService;
import com.ralralia.amc.service.zDaoku.ZiOldMemberDao;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @描述:导库的接口
 */
@Api(value = "会员导库,栏目导库,政情导库", tags = { "导库Action" })
@Controller
public class DaokuAction {
	// Logs refused duplicate calls and the news import's incoming parameters.
	private static final Logger logger = Logger.getLogger(DaokuAction.class);
	// Maps each in-flight import key to its start time. Spring controllers are singletons by
	// default, so one map serves all requests to this instance. putIfAbsent checks and claims a
	// key in one atomic step, so two simultaneous callers cannot both pass.
	Map<String, Date> map = new ConcurrentHashMap<String, Date>();

	@Resource
	private NewsAddContentService newsAddContentService;
	@Resource
	private NewsService newsService;
	@Resource
	private CateService cateService;
	@Resource
	private ZiOldMemberDao ziOldMemberDao;
	@Resource
	private IMemberService memberService;

	/**
	 * @Description:会员导库
	 */
	@ApiOperation(value = "会员导库", notes = "会员导库")
	@ApiImplicitParams({ @ApiImplicitParam(name = "start", value = "开始"),
			@ApiImplicitParam(name = "num", value = "数字"), @ApiImplicitParam(name = "type", value = "类型"),
			@ApiImplicitParam(name = "mids", value = "会员ids") })
	@RequestMapping(value = "/memberDaoku", method = RequestMethod.POST)
	@ResponseBody
	public String memberDaoku(Integer start, Integer num, int type, String mids) {
		// ****************防止程序重复执行问题****************************************
		String key = "memberDaoku_" + start + "_" + num + "_" + type + "_" + mids;
		// The key includes every argument, so runs with different arguments may overlap; start=0,
		// num=100, type=1, mids=null gives memberDaoku_0_100_1_null. A non-null return means that
		// key is already held.
		if (map.putIfAbsent(key, new Date()) != null) {
			logger.info("****************************");
			logger.info("memberDaoku_方法正在执行,不能重复执行");
			logger.info("****************************");
			throw new RuntimeException("memberDaoku_方法正在执行,不能重复执行");
		}
		// ****************防止程序重复执行问题****************************************
		try {
			JSONObject result = new JSONObject();
			// The string the service returns is passed back unchanged under time.
			String res = newsService.daoKuMember(start, num, type, mids);
			result.put("time", res);
			return CORSUtil.getResult(1, "【会员】导库请求完毕", result, null);
		} finally {
			// finally releases the key whether the import returns or throws, so a failed run does
			// not block later calls.
			map.remove(key);
		}
	}

	/**
	 * @Description:栏目导库
	 */
	@ApiOperation(value = "栏目导库（需整个删除后重新倒）", notes = "栏目导库")
	@RequestMapping(value = "/daokuCategory", method = RequestMethod.POST)
	@ResponseBody
	public String daokuCategory() {
		// ****************防止程序重复执行问题****************************************
		String key = "daokuCategory";
		// A fixed key allows only one category import at a time, whatever the caller sends.
		if (map.putIfAbsent(key, new Date()) != null) {
			logger.info("****************************");
			logger.info("daokuCategory_方法正在执行,不能重复执行");
			logger.info("****************************");
			throw new RuntimeException("daokuCategory_方法正在执行,不能重复执行");
		}
		// ****************防止程序重复执行问题****************************************
		try {
			JSONObject result = new JSONObject();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date startDate = new Date();
			cateService.daokuCategory();
			Date endDate = new Date();
			// Start and end times go only to standard output; the returned result object stays
			// empty.
			System.out.println(sdf.format(startDate) + "," + sdf.format(endDate));
			return CORSUtil.getResult(1, "【栏目】导库请求完毕", result, null);
		} finally {
			map.remove(key);
		}
	}

	/**
	 * @Description:政情导库 (会判断已经导入的不再导入)
	 */
	@ApiOperation(value = "政情 导库 (会判断已经导入的不再导入)", notes = "政情导库")
	@RequestMapping(value = "/zhengQingDaoku", method = RequestMethod.POST)
	@ResponseBody
	public String zhengQingDaoku() {
		String key = "zhengQingDaoku";
		if (map.putIfAbsent(key, new Date()) != null) {
			logger.info("****************************");
			logger.info("zhengQingDaoku_方法正在执行,不能重复执行");
			logger.info("****************************");
			throw new RuntimeException("zhengQingDaoku_方法正在执行,不能重复执行");
		}
		JSONObject result = new JSONObject();
		String errorMessage = "";
		// Uses catch instead of finally: the key is removed in the catch before the error is
		// rethrown wrapped in a RuntimeException, and removed again after the success message is
		// built.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date startDate = new Date();
			errorMessage = newsService.zhengQingDaoku();
			Date endDate = new Date();
			System.out.println(sdf.format(startDate) + "," + sdf.format(endDate));
			// errorMessage is whatever the service returned, passed through alongside the
			// start,end time string.
			result.put("errorMessage", errorMessage);
			result.put("time", sdf.format(startDate) + "," + sdf.format(endDate));
		} catch (Exception e) {
			e.printStackTrace();
			map.remove(key);
			throw new RuntimeException(e);
		}
		String message = CORSUtil.getResult(1, "【政情】导库请求完毕", result, null);
		map.remove(key);
		return message;
	}

	/**
	 * @Description:专栏导库
	 */
	@ApiOperation(value = "专栏导库 （慎重，需整个删除后重新倒。如果新闻重新到，这个可以整个删除后重新倒；如果新闻不重新倒，只做增量，专栏数据不可以删除）3小时", notes = "专栏导库")
	@RequestMapping(value = "/zhuanLanDaoku", method = RequestMethod.POST)
	@ResponseBody
	public String zhuanLanDaoku() {
		String key = "zhuanLanDaoku";
		// Same claim-and-release pattern as zhengQingDaoku under its own fixed key, so a zhuanLan
		// import and a zhengQing import can run at the same time.
		if (map.putIfAbsent(key, new Date()) != null) {
			logger.info("****************************");
			logger.info("zhuanLanDaoku_方法正在执行,不能重复执行");
			logger.info("****************************");
			throw new RuntimeException("zhuanLanDaoku_方法正在执行,不能重复执行");
		}
		JSONObject result = new JSONObject();
		String errorMessage = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date startDate = new Date();
			errorMessage = newsService.zhuanLanDaoku();
			Date endDate = new Date();
			System.out.println(sdf.format(startDate) + "," + sdf.format(endDate));
			result.put("errorMessage", errorMessage);
			result.put("time", sdf.format(startDate) + "," + sdf.format(endDate));
		} catch (Exception e) {
			e.printStackTrace();
			map.remove(key);
			throw new RuntimeException(e);
		}
		String message = CORSUtil.getResult(1, "【专栏】导库请求完毕", result, null);
		map.remove(key);
		return message;
	}

	/**
	 * @Description:新闻导库
	 */
	@ApiOperation(value = "新闻导库(会判断已经导入的不再导入)", notes = "新闻导库")
	@ApiImplicitParams({ @ApiImplicitParam(name = "domid", value = "判断id"),
			@ApiImplicitParam(name = "type", value = "类型"), @ApiImplicitParam(name = "rechids", value = "rechids"),
			@ApiImplicitParam(name = "infoids", value = "infoids"),
			@ApiImplicitParam(name = "createTime", value = "创造时间"),
			@ApiImplicitParam(name = "thirdType", value = "第三类") })
	@RequestMapping(value = "/newsDaoku", method = RequestMethod.POST)
	@ResponseBody
	public String newsDaoku(Long domid, Integer type, String rechids, String infoids, String createTime,
			Integer thirdType) {
		// ****************防止程序重复执行问题****************************************
		String key = type + "_" + domid + "_" + rechids;
		// The key is type_domid_rechids with no prefix; type=1, domid=5, rechids=a gives 1_5_a.
		// infoids, createTime and thirdType are not part of it, so calls differing only in those
		// are refused while one runs.
		if (map.putIfAbsent(key, new Date()) != null) {
			logger.info("****************************");
			logger.info("方法正在执行,不能重复执行");
			logger.info("****************************");
			throw new RuntimeException("方法正在执行,不能重复执行");
		}
		// ****************防止程序重复执行问题****************************************
		JSONObject result = new JSONObject();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date startDate = new Date();
		String errorMessage = "";
		long time = System.currentTimeMillis();
		logger.info("****************************");
		logger.info(sdf.format(startDate) + "111 rechids=" + rechids + ",domid=" + domid + ",thirdType=" + thirdType);
		logger.info("****************************");
		// A null or zero thirdType is replaced with 8 before the service call, so the service
		// never receives either value.
		if (null == thirdType || "".equals(thirdType) || 0 == thirdType) {
			thirdType = 8;
		}
		try {
			errorMessage = newsService.newsDaoKu(type, rechids, domid, infoids, createTime, thirdType);
			Date endDate = new Date();
			System.out.println(
					sdf.format(startDate) + "," + sdf.format(endDate) + ",errorMessage:" + errorMessage);
			result.put("time", sdf.format(startDate) + "," + sdf.format(endDate));
			result.put("errorMessage", errorMessage);
			// The time and errorMessage fields mirror what was printed to standard output just
			// before.
			return CORSUtil.getResult(1, "【新闻】导库请求完毕", result, null);
		} finally {
			// Releases the key after success or failure alike, matching memberDaoku's finally
			// pattern.
			map.remove(key);
		}
	}
}
