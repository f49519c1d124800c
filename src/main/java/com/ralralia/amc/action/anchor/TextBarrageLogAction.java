/*
 * Serves JSON endpoints that list, delete and set the review status of text comment records kept
 * by the text barrage log service. Each working handler takes the username from a token in the
 * configured request header and loads that user. It goes on only when the user's login role is 0,
 * 1, 2 or 4. The listing handler loads the sensitive-word list and strategy for an enterprise code
 * and masks each record's text with them. It also numbers the rows by page and formats their
 * creation times, then returns the rows with a total count. Every reply is a JSON string whose
 * "suc" is 1 on success and 0 otherwise, with a "message".
 */
package com.ralralia.amc.action.anchor;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.anchor.TextBarrageLog;
import com.ralralia.amc.model.sensitiveWords.SensitiveWordStrategy;
import com.ralralia.amc.model.sensitiveWords.SensitiveWords;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.anchor.ITextBarrageLogForMongoDBService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.sensitiveWords.impl.SensitiveWordStrategyService;
import com.ralralia.amc.service.sensitiveWords.impl.SensitiveWordsService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(value = "添加文字评论,获得文字列表", tags = { "评论、审核Action" })
@Controller
public class TextBarrageLogAction {
	private static final Logger log = LoggerFactory.getLogger(TextBarrageLogAction.class);

	@Resource
	private ITextBarrageLogForMongoDBService textBarrageLogForMongoDBService;

	@Resource
	private IMemberService memberService;

	@Resource
	private IPictureService pictureService;

	@Resource
	private SensitiveWordsService sensitiveWordsService;

	@Resource
	private SensitiveWordStrategyService sensitiveWordStrategyService;

	@Autowired
	private JwtTokenUtil jwtTokenUtil;

	@Autowired
	private JwtUserDetailsService userDetailsService;

	// Name of the request header that carries the token; it is read from the jwt.header
	// configuration property.
	@Value("${jwt.header}")
	private String tokenHeader;

	@ApiOperation(value = "添加文字评论", notes = "添加文字评论(此方法弃用)")
	@RequestMapping(value = "/textComentLog/addTextCommentLog.do", method = RequestMethod.POST)
	@ResponseBody
	public String addTextCommentLog(String code, String textContent, Integer memberId, Integer anchorLiveId,
			String anchorLiveName) {
		// Builds no record and ignores every argument, so callers always get an empty JSON object.
		JSONObject result = new JSONObject();
		return result.toString();
	}

	@ApiOperation(value = "获得文字列表", notes = "获得文字列表")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "type", value = "返回到哪个页面 不为空就是直播属性页面 为空就是文字列表页面"),
			@ApiImplicitParam(name = "code", value = "企业Id"),
			@ApiImplicitParam(name = "sortOrder", value = "排序方式 1：倒序2：正序"),
			@ApiImplicitParam(name = "keywords", value = "搜索文字"),
			@ApiImplicitParam(name = "startDate", value = "开始时间"),
			@ApiImplicitParam(name = "endDate", value = "结束时间"),
			@ApiImplicitParam(name = "checkStatus", value = "审核状态"),
			@ApiImplicitParam(name = "currentPage", value = "当前页"),
			@ApiImplicitParam(name = "pageSize", value = "每页多少条数据"),
	})
	@RequestMapping(value = "/textBarrageLog/listTextBarrageLog.do", method = RequestMethod.POST)
	@ResponseBody
	public String listTextBarrageLog(Integer type, String code, Integer sortOrder, String keywords, String startDate,
			String endDate, Integer checkStatus, Integer anchorLiveId, Integer currentPage, Integer pageSize,
			ModelMap map, HttpServletRequest request) {
		// Each parameter is logged one per line before any access check, so the values also reach
		// the log for users who are then refused.
		log.info("listTextBarrageLog[获得文字列表]，listTextBarrageLog>>>>start");
		log.info("入参code=" + code);
		log.info("入参sortOrder=" + sortOrder);
		log.info("入参keywords=" + keywords);
		log.info("入参startDate=" + startDate);
		log.info("入参endDate=" + endDate);
		log.info("入参checkStatus=" + checkStatus);
		log.info("入参anchorLiveId=" + anchorLiveId);
		log.info("入参currentPage=" + currentPage);
		log.info("入参pageSize=" + pageSize);
		log.info("入参map=" + map);

		// Drops the first seven characters of the header value and reads the username from the
		// rest. A missing or shorter header throws here, outside the try block, so no JSON error
		// reply is built.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = this.userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		memberService.findByUserName(user.getUsername());

		JSONObject result = new JSONObject();
		// Roles 0, 1, 2 and 4 may read; a null role or any other value falls to the refusal branch
		// with suc 0.
		if (loginRole != null && (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4)) { // 会员登录
			try {
				// Without an enterprise code the listing, word lists and count all use one fixed
				// default code.
				if (code == null) {
					code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
				}
				// The bare day string is echoed back in the map, while the query gets a "
				// 00:00:00" suffix so the range starts at the beginning of that day.
				if (null != startDate && !startDate.isEmpty()) {
					map.put("startDate", startDate);
					startDate = startDate + " 00:00:00";
				}
				// The end day gets " 23:59:59", so records from the whole last day still match.
				if (null != endDate && !endDate.isEmpty()) {
					map.put("endDate", endDate);
					endDate = endDate + " 23:59:59";
				}
				// 获得敏感词汇
				List<SensitiveWords> swList = sensitiveWordsService.getAllSensitiveWords(code);
				//  获得敏感词汇的策略
				SensitiveWordStrategy sensitiveWordStrategy = sensitiveWordStrategyService
						.getSensitiveWordStrategy(code);
				// Fetches only the requested page. The same filters, minus the paging values, are
				// passed to the count query below so the total matches the list.
				List<com.ralralia.amc.model.anchor.TextBarrageLog> list = textBarrageLogForMongoDBService
						.getTextBarrageLogListBySearch(currentPage, pageSize, sortOrder, code, keywords, startDate,
								endDate, checkStatus, null, anchorLiveId, null);
				if (null != list) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					//  根据分页去做序号
					int n = (currentPage != null && pageSize != null) ? (currentPage * pageSize) : 0;
					// Row numbers continue across pages because currentPage is zero-based. With
					// currentPage 2 and pageSize 10, n starts at 20 and the rows are numbered 21
					// to 30. If either value is null, numbering starts at 1.
					for (com.ralralia.amc.model.anchor.TextBarrageLog t : list) {
						n = n + 1;
						t.setNumber(n);
						// 替换文字评论的敏感词汇
						String commentStr = sensitiveWordStrategyService.replaceSensitiveWordsForTextComment(sensitiveWordStrategy, swList,t.getTextContent());
						// A null result from the replacement keeps the stored text unchanged.
						if (null != commentStr) {
							t.setTextContent(commentStr);
						}
						
						// A record with a null creation time makes the format call throw, and the
						// catch below turns the whole reply into a system error.
						Date creationTime = t.getCreationTime();
						String createTime = sdf.format(creationTime);
						t.setCreateTime(createTime);
					}
					// The list is put in the map only when the service returned one, so a null
					// result leaves out the "list" key rather than sending an empty array.
					map.put("list", list);
				}
				// 获得文字评论的总行数
				Long count = textBarrageLogForMongoDBService.getTextBarrageLogCountBySearch(sortOrder, code, keywords,
						startDate, endDate, checkStatus, null, anchorLiveId, null);
				if (null != count) {
					// The total is stored under the key "totle"; clients read that exact spelling.
					map.put("totle", count);
				}
				// Converts the zero-based page back to one-based for display. Page 2 is reported
				// as 3, and a null page is reported as 1.
				map.put("currentPage", (currentPage != null ? currentPage : 0) + 1);
				map.put("sortOrder", sortOrder);
				map.put("id", anchorLiveId);
				map.put("keywords", keywords);
				result.put("suc", 1);
				result.put("message", "获取成功");
				// The whole ModelMap, including the echoed dates and filters, becomes the
				// "TextBarrageLog" field of the reply.
				result.put("TextBarrageLog", map);
				return result.toString();
			} catch (Exception e) {
				log.error("获得文字列表，异常原因：", e);
				JSONObject result2 = new JSONObject();
				result2.put("suc", 0);
				result2.put("message", "系统异常");
				return result2.toString();
			}
		} else {
			result.put("suc", 0);
			result.put("message", "该操作会员登录");
			result.put("data", "{}");
			return result.toString();
		}
	}

	@ApiOperation(value = "批量删除/删除 根据id", notes = "批量删除/删除 根据id")
	@ApiImplicitParam(name = "ids", value = "id的集合 根据逗号拼接")
	@RequestMapping(value = "/textComentLog/deleteTextCommentLogByIds.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteTextCommentLogByIds(String ids, HttpServletRequest request) {
		log.info("deleteTextCommentLogByIds[批量删除/删除 根据id]，deleteTextCommentLogByIds>>>>start");
		log.info("入参ids=" + ids);

		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = this.userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();

		JSONObject result = new JSONObject();
		if (loginRole != null && (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4)) { // 会员登录
			try {
				// A null ids string is reported as an error with suc 0 rather than treated as
				// nothing to delete.
				if (ids != null) {
					// ids根据逗号截取
					String[] idArr = ids.split(",");
					for (int i = 0; i < idArr.length; i++) {
						String id = idArr[i];
						// 根据id删除
						textBarrageLogForMongoDBService.deleteTextBarrageLog(id);
					}
					// Success is reported only after the whole loop finishes. If a delete throws
					// midway, the earlier deletions stay done and the reply reports failure.
					result.put("suc", 1);
					result.put("message", "删除成功");
				} else {
					result.put("suc", 0);
					result.put("message", "ID不能为空");
				}
			} catch (Exception e) {
				log.error("批量删除/删除 根据id，异常原因：", e);
				result.put("suc", 0);
				result.put("message", "删除异常");
			}
			return result.toString();
		} else {
			result.put("suc", 0);
			result.put("message", "该操作会员登录");
			result.put("data", "{}");
			return result.toString();
		}
	}

	@ApiOperation(value = "审核", notes = "审核")
	@ApiImplicitParams({ @ApiImplicitParam(name = "ids", value = "id的集合 根据逗号拼接"),
			@ApiImplicitParam(name = "checkStatus", value = "审核状态：0未审核，1审核通过，2审核未通过"), })
	@RequestMapping(value = "/textComentLog/updateCheckStatus.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateCheckStatus(String ids, Integer checkStatus, Integer style, HttpServletRequest request) {
		log.info("updateCheckStatus[审核]，updateCheckStatus>>>>start");
		log.info("入参ids=" + ids);
		log.info("入参checkStatus=" + checkStatus);
		log.info("入参style=" + style);

		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = this.userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();

		JSONObject result = new JSONObject();
		if (loginRole != null && (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4)) {
			try {
				// When ids is null, no record is touched, but the reply still reports success.
				if (ids != null) {
					//  根据逗号截取
					String[] idArr = ids.split(",");
					for (int i = 0; i < idArr.length; i++) {
						// The style value is passed through only in batch mode, when more than one
						// id was sent. A single id always updates with a null style, whatever
						// style the caller sent.
						if (idArr.length > 1) {
							String id = idArr[i];
							//  把审核状态和style更新到数据库
							textBarrageLogForMongoDBService.checkTextBarrageLog(id, checkStatus, style);
						} else {
							String id = idArr[i];
							//  更新审核状态
							textBarrageLogForMongoDBService.checkTextBarrageLog(id, checkStatus, null);
						}
					}
				}
				result.put("suc", 1);
				result.put("message", "审核成功");
			} catch (Exception e) {
				log.error("审核，异常原因：", e);
				result.put("suc", 0);
				result.put("message", "审核失败");
			}
			return result.toString();
		} else {
			result.put("suc", 0);
			result.put("message", "该操作会员登录");
			result.put("data", "{}");
			return result.toString();
		}
	}

	@ApiOperation(value = "审核通过全部不包含敏感词的文字评论", notes = "审核通过全部不包含敏感词的文字评论")
	@ApiImplicitParam(name = "code", value = "企业Id")
	@RequestMapping(value = "/textComentLog/checkAll.do", method = RequestMethod.POST)
	@ResponseBody
	public String checkAll(String code, HttpServletRequest request) {
		log.info("checkAll[审核通过全部不包含敏感词的文字评论]，checkAll>>>>start");
		log.info("入参code=" + code);

		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = this.userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		memberService.findByUserName(user.getUsername());

		JSONObject result = new JSONObject();
		if (loginRole != null && (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4)) { // 会员登录
			try {
				// Same fixed default enterprise code as the listing, so both act on the same
				// records when no code is given.
				if (code == null) {
					code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
				}
				// One service call handles all of the enterprise's records; this handler neither
				// loads the sensitive-word lists nor loops over ids.
				textBarrageLogForMongoDBService.checkTextBarrageLogNosearch(code);
				result.put("suc", 1);
				result.put("message", "审核成功");
			} catch (Exception e) {
				log.error("审核通过全部不包含敏感词的文字评论，异常原因：", e);
				result.put("suc", 0);
				result.put("message", "审核失败");
			}
			return result.toString();
		} else {
			result.put("suc", 0);
			result.put("message", "该操作会员登录");
			result.put("data", "{}");
			return result.toString();
		}
	}

}
