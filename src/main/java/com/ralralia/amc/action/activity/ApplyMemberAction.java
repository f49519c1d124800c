/*
 * Serves the activity-registration endpoints of a Spring MVC controller: listing and exporting
 * registrants, one registrant's detail with submitted forms, batch review, adding, editing and
 * deleting registrations, and day-by-day or hourly registration statistics as JSON or Excel. Each
 * handler parses request parameters, hands queries and writes to the injected services, then
 * builds a fastjson object carrying "suc" 1 or 0 and a message, or streams a jxl workbook into the
 * response. Custom-field filters arrive as a JSON array of JSON strings and become a map from
 * field UUID to keyword before the service call. Handlers that need the operator decode the JWT
 * header, load the user and write an operating-log entry; the handlers share no mutable state
 * beyond the injected services and loggers.
 */
package com.ralralia.amc.action.activity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.model.activity.Activity;
import com.ralralia.amc.model.activity.ApplyForm;
import com.ralralia.amc.model.activity.ApplyFormExt;
import com.ralralia.amc.model.activity.ApplyFormModel;
import com.ralralia.amc.model.activity.ApplyMember;
import com.ralralia.amc.model.activity.ApplyMemberExt;
import com.ralralia.amc.model.activity.ApplyMemberExtValue;
import com.ralralia.amc.model.activity.UnionApplyMember;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.message.UserMessage;
import com.ralralia.amc.model.platform.UnionAdmin;
import com.ralralia.amc.model.stream.MmsProgram;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.activity.IActivityService;
import com.ralralia.amc.service.activity.IApplyFormExtService;
import com.ralralia.amc.service.activity.IApplyFormService;
import com.ralralia.amc.service.activity.IApplyMemberExtService;
import com.ralralia.amc.service.activity.IApplyMemberExtValueService;
import com.ralralia.amc.service.activity.IApplyMemberService;
import com.ralralia.amc.service.activity.IUnionApplyMemberService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.message.IUserMessageService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.stream.IMmsProgramService;
import com.ralralia.amc.service.stream.IStreamService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Resource;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Alignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.apache.log4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Stateless apart from injected collaborators, so a single controller instance can serve
 * concurrent requests; every date formatter is created per call rather than held in a field.
 */
@Api(value = "申请会员Controller", tags = "申请会员Action")
@Controller
public class ApplyMemberAction {
	/**
	 * SLF4J logger used by the newer handlers for entry logging and error traces; the log4j logger
	 * below is a second, separate logger used only when adding a registrant.
	 */
	private static final org.slf4j.Logger log = LoggerFactory.getLogger(ApplyMemberAction.class);
	@Resource
	private IApplyMemberService applyMemberService;
	@Resource
	private IApplyMemberExtService applyMemberExtService;
	@Resource
	private IActivityService activityService;
	@Resource
	private IMemberService memberService;
	@Resource
	private IApplyFormService applyFormService;
	@Resource
	private IApplyFormExtService applyFormExtService;
	@Resource
	private IApplyMemberExtValueService applyMemberExtValueService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IStreamService streamService;
	@Resource
	private IUnionApplyMemberService unionApplyMemberService;
	@Resource
	private IOperatingLogService operatingLogService;
	@Resource
	private IMmsProgramService mmsProgramService;
	@Resource
	private IUserMessageService userMessageService;
	/**
	 * Together with userDetailsService and tokenHeader, turns the request's token header into a
	 * JwtUser whose login role and id decide who performed a review or an addition.
	 */
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
	private JwtUserDetailsService userDetailsService;
	/**
	 * Name of the HTTP header holding the token, read from the jwt.header property; a request
	 * without that header makes getHeader return null and the substring call that follows throw.
	 */
	@Value("${jwt.header}")
	private String tokenHeader;
	/**
	 * Log4j logger bound to the runtime class; only addApplyMember writes to it, logging the raw
	 * valueList.
	 */
	Logger logger = Logger.getLogger(this.getClass());


	/**
	 * Streams the filtered registrants as an .xls download: five fixed columns, then one column
	 * per non-attachment custom field of the activity. The filters are the same as
	 * listApplyMembers, except that the keyList is URL-decoded first and every match is returned
	 * without paging.
	 */
	@ApiOperation(value = "导出活动报名列表",tags = { "导出活动报名列表"})
	@ApiImplicitParams({
			@ApiImplicitParam(name = "sortOrder", value = "排序顺序。1.降序；2.升序"),
			@ApiImplicitParam(name = "sortType", value = "排序类型。1.创建时间"),
			@ApiImplicitParam(name = "activityId", value = "活动Id"),
			@ApiImplicitParam(name = "nickName", value = "个人用户昵称。传递空串，忽略该参数"),
			@ApiImplicitParam(name = "mobile", value = "手机号。传递空串，忽略该参数"),
			@ApiImplicitParam(name = "startDate", value = "开始时间"),
			@ApiImplicitParam(name = "endDate", value = "结束时间"),
			@ApiImplicitParam(name = "status", value = "报名审核状态。-1、全部，0、待定，1、通过，2、不通过；",required = true),
			@ApiImplicitParam(name = "signed", value = "是否签到。1、是；0、未签到；-1、所有",required = true),
			@ApiImplicitParam(name = "keyList", value = "keyList"),
			@ApiImplicitParam(name = "request", value = "请求"),
			@ApiImplicitParam(name = "response", value = "响应")
	})
	@RequestMapping(value = "/activity/exportApplyMembers.do", method = RequestMethod.POST)
	@ResponseBody
	public void exportApplyMembers(Integer sortOrder, Integer sortType, Integer activityId, String nickName, String mobile, @RequestParam(value = "startDate") String startDateStr, @RequestParam(value = "endDate") String endDateStr,
											  Integer status, Integer signed, String keyList, HttpServletRequest request, HttpServletResponse response) {
		// Declared outside the try block so the finally block can write and close whatever was
		// opened, even after an exception.
		ServletOutputStream outputStream = null;
		WritableWorkbook workBook = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date startDate = null;
			Date endDate = null;

			// An unparsable date only prints a stack trace and leaves that bound null, so the
			// query runs without it instead of failing the export.
			try {
				if (startDateStr != null && !startDateStr.equals("")) {
					startDate = sdf.parse(startDateStr);
				}
				if (endDateStr != null && !endDateStr.equals("")) {
					endDate = sdf.parse(endDateStr);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Map<String, String> extFields = new HashMap<String, String>();

			// The keyList must be a JSON array whose elements are themselves JSON strings, e.g.
			// ["{\"applyFieldUUID\":\"u1\",\"keywords\":\"abc\"}"], which gives the map {u1=abc}.
			// A non-string element fails the cast and ends up in the outer catch.
			if (Assure.isNotNull(keyList)) {
				//虽说form表单提交，但里面的编码仍需要解码
				String keyl = URLDecoder.decode(keyList, "utf-8");

				JSONArray extFieldListJSON = JSONArray.parseArray(keyl);
				for (Object extField : extFieldListJSON) {
					JSONObject extFieldJSON = JSONObject.parseObject((String) extField);
					extFields.put(extFieldJSON.getString("applyFieldUUID"), extFieldJSON.getString("keywords"));
				}
			}

			// listByParameters takes the same filters as the paged listByCondition but has no page
			// arguments, so the export holds every matching row.
			List<ApplyMember> list = applyMemberService.listByParameters(sortOrder, sortType, activityId, nickName, mobile, startDate, endDate, status, signed, extFields);

			// Resets before any header or body is written, so nothing staged on the response
			// earlier leaks into the binary workbook stream.
			response.reset();
			response.setCharacterEncoding("UTF-8");
			SimpleDateFormat nyrsfm = new SimpleDateFormat("yyyyMMddHHmmss");
			String filename = "会员报名列表_" + nyrsfm.format(new Date()) + ".xls";

			WritableSheet sheet = null;
			outputStream = response.getOutputStream();
			// The workbook is bound to the servlet stream here, but jxl only emits bytes when
			// write() runs in the finally block.
			workBook = Workbook.createWorkbook(outputStream);
			sheet = workBook.createSheet("报名记录", 0);

			WritableFont wf = new WritableFont(WritableFont.createFont("宋体"), 10, WritableFont.NO_BOLD, false,
					UnderlineStyle.NO_UNDERLINE, Colour.BLACK);

			WritableCellFormat wcf = new WritableCellFormat(wf);
			wcf.setAlignment(Alignment.CENTRE);

			// MSIE is tested before Mozilla because IE user agents also contain "Mozilla"; IE and
			// unknown agents get a URL-encoded name, other Mozilla-style agents get the UTF-8
			// bytes re-read as ISO-8859-1. A request without a User-Agent header makes contains
			// throw, and the catch turns that into a 500.
			String userAgent = request.getHeader("USER-AGENT");
			//按浏览器类型对文件名编码
			if (userAgent.contains("MSIE")) {
				filename = URLEncoder.encode(filename, "UTF8");
			} else if (userAgent.contains("Mozilla")) {
				filename = new String(filename.getBytes("UTF-8"), "ISO8859-1");
			} else {
				filename = URLEncoder.encode(filename, "UTF8");
			}
			response.setHeader("Content-Disposition", "attachment; filename=\"" + filename + "\"");
			response.setContentType("application/vnd.ms-excel; charset=utf-8");
			// i is the next free column, and custom fields start at column 5 right after the five
			// fixed ones; j is the data row, starting at 1 below the header row.
			int i = 5;
			int j = 1;
			sheet.setColumnView(0, 20);
			sheet.setColumnView(1, 20);
			sheet.setColumnView(2, 20);
			sheet.setColumnView(3, 20);
			sheet.setColumnView(4, 30);
			sheet.addCell(new Label(0, 0, "会员昵称", wcf));
			sheet.addCell(new Label(1, 0, "手机号", wcf));
			sheet.addCell(new Label(2, 0, "邮箱", wcf));
			sheet.addCell(new Label(3, 0, "报名审核状态", wcf));
			sheet.addCell(new Label(4, 0, "是否签到", wcf));

			List<ApplyMemberExt> applyMemberExts = null;
			//1.建立报名自定义字段（表头）视图
			if (list != null && list.size() > 0) {
				// The custom-field header comes from the activity of the first row alone, which
				// assumes that every row belongs to the same activity, as it does when activityId
				// is given.
				ApplyMember applyMember = list.get(0);
				applyMemberExts = applyMemberExtService.listByActivityId(applyMember.getActivity().getId());
			}
			if (applyMemberExts != null && applyMemberExts.size() > 0) {
				// Field type 5 is skipped both here and in the data loop, so header and value
				// columns stay aligned. Example: fields [text, type 5, select] put text in column
				// 5 and select in column 6.
				for (int k = 0; k < applyMemberExts.size(); k++) {
					//去除附件类型字段
					if ((applyMemberExts.get(k)).getFieldType() != 5) {
						sheet.setColumnView(i, 20);
						sheet.addCell(new Label(i, 0, (applyMemberExts.get(k)).getDisplayName(), wcf));
						i++;
					}
				}
			}

			//2.填充数据
			if (list != null && list.size() > 0) {
				for (int k = 0; k < list.size(); k++) {
					// Resets the column cursor for each row so that custom values restart at
					// column 5, the column of the first custom header.
					i = 5;
					ApplyMember applyMember = list.get(k);
					Label label0 = new Label(0, j, applyMember.getMemberNickName() + "", wcf);
					Label label1 = new Label(1, j, applyMember.getMemberPhone(), wcf);
					Label label2 = new Label(2, j, applyMember.getEmail(), wcf);
					// A null status means not yet reviewed; true is passed and false is failed,
					// the same three states that the list endpoint maps to 0, 1 and 2.
					Label label3 = new Label(3, j, (applyMember.getStatus() == null ? "待定" : (applyMember.getStatus() ? "审核通过" : "审核未通过")), wcf);
					Label label4 = new Label(4, j, (applyMember.getSigned() ? "已签到" : "未签到"), wcf);
					sheet.addCell(label0);
					sheet.addCell(label1);
					sheet.addCell(label2);
					sheet.addCell(label3);
					sheet.addCell(label4);
					//第5列开始依次为自定义字段
					Map<String, String> applyMemberExtValues = applyMember.getExtValue();
					// Walks the same ordered field list as the header loop, so value i lands under
					// header i; a field the registrant left empty yields a null-content cell.
					if (applyMemberExts != null && applyMemberExts.size() > 0) {
						for (int m = 0; m < applyMemberExts.size(); m++) {
							//去除附件类型字段
							if (applyMemberExts.get(m).getFieldType() != 5) {
								Label labeli = new Label(i, j, applyMemberExtValues.get(applyMemberExts.get(m).getFieldUUID()), wcf);
								sheet.addCell(labeli);
								i++;
							}
						}
					}
					j++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Nulling the workbook stops the finally block from writing a half-built sheet into a
			// response that has been reset to status 500; if the response is already committed,
			// the status can no longer change.
			workBook = null;
			if (!response.isCommitted()) {
				response.reset();
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		} finally {
			try {
				// write() must come before close(): jxl writes the workbook to the output stream
				// only on write(), and close() releases it.
				if (workBook != null) {
					workBook.write();
					workBook.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (WriteException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns one page of registrants for the filters, plus counts of passed, failed and pending
	 * registrations that ignore the status filter, so a client can show every review tab at once.
	 */
	@ApiOperation(value = "分页查询活动报名列表",tags = { "分页查询活动报名列表"})
	@ApiImplicitParams({
			@ApiImplicitParam(name = "currentPage", value = "第N页，从0开始。如果currentPage超出范围，返回失败（suc：0）",required = true),
			@ApiImplicitParam(name = "pageSize", value = "每页显示M条。不足M条，按实际条数返回",required = true),
			@ApiImplicitParam(name = "sortOrder", value = "排序顺序。1.降序；2.升序"),
			@ApiImplicitParam(name = "sortType", value = "排序类型。1.创建时间"),
			@ApiImplicitParam(name = "activityId", value = "活动Id"),
			@ApiImplicitParam(name = "nickName", value = "个人用户昵称。传递空串，忽略该参数"),
			@ApiImplicitParam(name = "mobile", value = "手机号。传递空串，忽略该参数"),
			@ApiImplicitParam(name = "startDateStr", value = "开始时间"),
			@ApiImplicitParam(name = "endDateStr", value = "结束时间"),
			@ApiImplicitParam(name = "status", value = "报名审核状态。-1、全部，0、待定，1、通过，2、不通过",required = true),
			@ApiImplicitParam(name = "signed", value = "是否签到。1、是；0、未签到；-1、所有",required = true),
			@ApiImplicitParam(name = "keyList", value = "keyList"),
	})
	@RequestMapping(value = "/activity/listApplyMembers.do", method = RequestMethod.POST)
	@ResponseBody
	public String listApplyMembers(Integer currentPage, Integer pageSize, Integer sortOrder, Integer sortType, Integer activityId, String nickName, String mobile, @RequestParam(value = "startDate") String startDateStr, @RequestParam(value = "endDate") String endDateStr,
								   Integer status, Integer signed, String keyList) {
		JSONObject result = new JSONObject();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Forwarded unchanged; per the parameter description the page number is zero-based and
			// an out-of-range page reaches the catch as suc 0.
			Integer pageNo = currentPage;
			Date startDate = null;
			Date endDate = null;

			try {
				if (startDateStr != null && !startDateStr.equals("")) {
					startDate = sdf.parse(startDateStr);
				}
				if (endDateStr != null && !endDateStr.equals("")) {
					endDate = sdf.parse(endDateStr);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			Map<String, String> extFields = new HashMap<String, String>();

			if (Assure.isNotNull(keyList)) {
				// Unlike the export, keyList is parsed as sent without URL-decoding; each element
				// must still be a JSON string holding applyFieldUUID and keywords.
				JSONArray extFieldListJSON = JSONArray.parseArray(keyList);
				for (Object extField : extFieldListJSON) {
					JSONObject extFieldJSON = JSONObject.parseObject((String) extField);
					extFields.put(extFieldJSON.getString("applyFieldUUID"), extFieldJSON.getString("keywords"));
				}
			}

			Pagination pagination = applyMemberService.listByCondition(pageNo, pageSize, sortOrder, sortType, activityId, nickName, mobile, startDate, endDate, status, signed, extFields);
			// The cast relies on listByCondition filling the Pagination with ApplyMember entities.
			List<ApplyMember> list = (List<ApplyMember>) pagination.getList();
			JSONArray array = new JSONArray();
			for (ApplyMember am : list) {
				Member m = am.getMember();
				JSONObject temp = new JSONObject();
				temp.put("id", am.getId());
				temp.put("createdTime", sdf.format(am.getCreationTime()));
				temp.put("userId", m.getId());
				temp.put("nickName", am.getMemberNickName());
				temp.put("unAuditReason", am.getUnAuditReason() == null ? "" : am.getUnAuditReason());
				temp.put("mobile", am.getMemberPhone());
				// The avatar URL comes from the member's resource id, not from the registration
				// record; the nickname and phone come from the registration itself.
				temp.put("profile", pictureService.getPicUrlById(m.getResourceId()));
				// Tri-state Boolean mapped to the API codes: null gives 0 (pending), true gives 1
				// (passed), false gives 2 (failed).
				temp.put("status", am.getStatus() == null ? 0 : (am.getStatus() ? 1 : 2));
				// Signing has only two codes, so null and false both give 0.
				temp.put("signed", am.getSigned() == null ? 0 : (am.getSigned() ? 1 : 0));
				//审核相关信息
				temp.put("checkMemberId", am.getCheckMemberId());
				temp.put("checkMemberName", am.getCheckMemberName());
				temp.put("checkMemberRole", am.getCheckMemberRole());
				// The review time is formatted only when present, otherwise an empty string, so
				// unreviewed rows never carry a null checkTime.
				temp.put("checkTime", am.getApplyCheckTime() != null ? DateUtil.dateToStr(am.getApplyCheckTime(), "yyyy-MM-dd HH:mm:ss") : "");
				array.add(temp);
			}
//			通过
			Integer passTotal = applyMemberService.getCountByCheckStatus(activityId, nickName, mobile, startDate, endDate,
					signed, extFields, true);
//			不通过
			Integer unPassTotal = applyMemberService.getCountByCheckStatus(activityId, nickName, mobile, startDate, endDate,
					signed, extFields, false);
//			待审
			Integer unAuditTotal = applyMemberService.getCountByCheckStatus(activityId, nickName, mobile, startDate, endDate,
					signed, extFields, null);
			result.put("suc", 1);
			result.put("message", "请求成功!");
			result.put("total", pagination.getTotalCount());
			// All three counts reuse every filter except status and pass true, false or null for
			// passed, failed and pending, so they stay the same whichever status tab is selected.
			result.put("passTotal", passTotal);
			result.put("unPassTotal", unPassTotal);
			result.put("unAuditTotal", unAuditTotal);
			result.put("list", array);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常!");
		}
		return result.toString();
	}

	/**
	 * Builds one registrant's detail: the activity's custom fields paired with the submitted
	 * values, plus every application form the member sent to the activity, with videos, images and
	 * other template fields grouped apart. With type 1 the id refers to a union-imported
	 * registration, otherwise to a plain one.
	 */
	@ApiOperation(value = "这个接口本身存在问题还没有解决",tags = { "获取报名用户详细（基础信息和所有参选内容列表）"})
	@ApiImplicitParams({
			@ApiImplicitParam(required = true, name = "id", value = "报名信息ID"),
			@ApiImplicitParam(name = "type", value = "1-获得联盟下导入的报名人详情，为null或0获得普通活动下的报名人详情"),
	})
	@RequestMapping(value = "/activity/getMemberApplyDetail.do", method = RequestMethod.POST)
	@ResponseBody
	public String getMemberApplyDetail (@RequestParam(required = true, value = "id") Integer applyMemberId, @RequestParam(required = false) Integer type) {
		JSONObject result = new JSONObject();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try{
			JSONObject data = new JSONObject();
			ApplyMember applyMember = null;
			Activity activity = null;

			// Both branches produce the same pair of registration and activity; everything below
			// reads only from that pair.
			if (type != null && type == 1) {	//根据联盟报名人报名ID获取详细信息
				UnionApplyMember unionApplyMember = unionApplyMemberService.findById(applyMemberId);
				applyMember = unionApplyMember.getApplyMember();
				activity = unionApplyMember.getActivity();
			} else {	//根据普通报名人报名ID获取详细信息
				applyMember = applyMemberService.findById(applyMemberId);
				activity = applyMember.getActivity();
			}

			// Values are looked up by the resolved registration's own id, which for type 1 differs
			// from the union record id that was passed in.
			List<ApplyMemberExtValue> extValueList = applyMemberExtValueService.listByApplyMemberId(applyMember.getId());	//获取报名字段填写的内容
			Member member = applyMember.getMember();	//获取申请会员信息

			//组装报名字段数据
			JSONArray applyMemberArr = new JSONArray();
			List<ApplyMemberExt> ameList = applyMemberExtService.listByActivityId(activity.getId());	//获取报名字段
			for (ApplyMemberExt ame : ameList) {
				JSONObject ameItem = new JSONObject();
				ameItem.put("customUUID", ame.getFieldUUID());
				ameItem.put("customType", ame.getFieldType());
				ameItem.put("displayName", ame.getDisplayName());

				// Linear match on field UUID; if several values share a UUID the last one wins,
				// and a field with no value gets no "value" key at all. The value object is
				// embedded whole, not just its text.
				for (ApplyMemberExtValue a : extValueList) {
					if (a.getFieldUuid().equals(ame.getFieldUUID())) {
						ameItem.put("value", a);
					}
				}
				applyMemberArr.add(ameItem);
			}

			//组装报名表单数据
			JSONArray formArray = new JSONArray();
			// Forms are found by member and activity, so they include every form that member
			// submitted to the activity.
			List<ApplyForm> list = applyFormService.listByMemberIdAndActivityId(member.getId(), activity.getId());
			for (ApplyForm af : list) {
				ApplyFormModel formModel = af.getApplyFormModel();
				// The form's code is later used to find the member whose media-server URL serves
				// CMS-selected videos.
				String nodeCode = af.getCode();
				JSONObject applyFormItem = new JSONObject();
				applyFormItem.put("id", af.getId());
				applyFormItem.put("createdTime",sdf.format(af.getCreationTime()));
				applyFormItem.put("targetType",formModel.getApplyFormType());
				applyFormItem.put("title", af.getTitle() == null ? "" : af.getTitle());
				applyFormItem.put("unAuditReason", af.getUnAuditReason() == null ? "" : af.getUnAuditReason());
				applyFormItem.put("thumbnail", pictureService.getPicUrlById(af.getProfileId()));

				//获取模板信息数据
				List<ApplyFormExt> formExts = applyFormExtService.listByApplyFormModelId(formModel.getId());	//获取模板信息
				Map<String, String> extValue = af.getExtValue();

				//获取视频数据集合
				JSONObject videoUpload = new JSONObject();
				// Defaults mean "not supported, empty list" when the template has no video field;
				// note that "list" holds the string "[]", not an array.
				videoUpload.put("support", 0);
				videoUpload.put("list", "[]");
				//获取图片数据集合
				JSONObject imageUpload = new JSONObject();
				imageUpload.put("support", 0);
				imageUpload.put("list", "[]");
				//获取其他数据集合
				JSONArray custom = new JSONArray();

				//模板字段
				for (ApplyFormExt ext : formExts) {
					// Each video or image field clears and rebuilds its holder, so with several
					// fields of the same kind only the last one's data remains.
					if (ext.getFileType() != null && ext.getFileType() == 1) { //视频文件
						videoUpload.clear();
						videoUpload.put("support", 1);
						String videoIdStr = extValue.get(ext.getFieldUUID());

						if (Assure.isNotNull(videoIdStr)) { //视频上传,选择已有视频,多个用，分割
							// Values without the marker are uploaded stream ids handled in one
							// call; values with it are comma-separated entries such as
							// "$mmsProgramId_12,$mmsProgramId_34".
							if (videoIdStr.indexOf("$mmsProgramId_") == -1) { //上传素材
								videoUpload.put("list", streamService.buildJsonArrByStreamIds(videoIdStr, 1));
							} else { //选择cms视频
								String[] vIdStr = videoIdStr.split(",");
								JSONArray videoArray = new JSONArray();
								for (String pIdStr : vIdStr) {
									// The part after the first underscore is the program id, so
									// "$mmsProgramId_12" yields 12; a value with no underscore or
									// a non-numeric id throws, and the catch returns suc 0.
									String[] pId = pIdStr.split("_");
									Integer mmsProgramId = Integer.parseInt(pId[1]);
									MmsProgram mmsProgram = mmsProgramService.findById(mmsProgramId);
									Member user = memberService.findByCode(nodeCode);
									// The play URL is requested from that member's media server
									// with the program's video id; when the member has no URL the
									// video is left out of the list rather than failing.
									if (Assure.isNotNull(user.getMmsURL())) {
										String sendMmsHttpUrl = user.getMmsURL() + "/amc/getProgramVideoPlayUrl.jspa?programVideoId=" + mmsProgram.getProgramVideoId() + "&videoType=MOBILE";
										JSONObject o11 = applyFormService.getVideoUrlFromCms(sendMmsHttpUrl, pIdStr);
										videoArray.add(o11);
									}
								}
								videoUpload.put("list", videoArray);
							}
						}
					} else if (ext.getFileType() != null && ext.getFileType() == 3) { //图片文件
						// Image fields hold picture ids that the picture service turns into a JSON
						// array in one call.
						imageUpload.clear();

						imageUpload.put("support", 1);
						imageUpload.put("list", pictureService.buildJsonArrByPictureIds(extValue.get(ext.getFieldUUID())));
					} else { //其他文件
						// Any other template field is passed through as its raw stored string
						// under valueList.
						JSONObject customItem = new JSONObject();
						customItem.put("customId", ext.getId());
						customItem.put("displayName", ext.getDisplayName());
						customItem.put("valueList", extValue.get(ext.getFieldUUID()));
						custom.add(customItem);
					}
				}
				//添加到表单数组中
				applyFormItem.put("videoUpload", videoUpload);
				applyFormItem.put("imageUpload", imageUpload);
				applyFormItem.put("custom", custom);
				formArray.add(applyFormItem);
			}

			//组装返回数据
			data.put("id", applyMember.getId());
			// Here status is the raw Boolean, true, false or null, not the 0/1/2 code used by the
			// list endpoint.
			data.put("status", applyMember.getStatus());
			data.put("createdTime", sdf.format(applyMember.getCreationTime()));
			data.put("userId", member.getId());
			data.put("nickName", applyMember.getMemberNickName());
			data.put("mobile", applyMember.getMemberPhone());
			data.put("profile", pictureService.getPicUrlById(member.getResourceId()));
			data.put("custom", applyMemberArr);
			data.put("formList", formArray);
			// extValueList is also returned whole, alongside the merged custom array built above.
			data.put("extValueList", extValueList);

			result.put("suc", 1);
			result.put("message", "请求成功!");
			result.put("data", data);
		}catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常!");
		}

		return result.toString();
	}


	/**
	 * Sets the review status for a comma-separated list of registration ids, sends each member a
	 * result message and records an operating log. Only login roles 0, 1, 2, 4 and 6 may call it.
	 */
	@ApiOperation(value = "批量审核",tags = { "批量审核"})
	@ApiImplicitParams({
			@ApiImplicitParam(required=true,name = "status", value = "审核状态。0、未审核，1、过审，2、未过审"),
			@ApiImplicitParam(required=true,name = "ids", value = "id(可批量)"),
			@ApiImplicitParam(name = "unAuditReason", value = "若审核不通过，则有效，审核不通过原因"),
			@ApiImplicitParam(name = "request", value = "请求"),
	})
	@RequestMapping(value = "/activity/setApplyMemberCheckStatus.do", method = RequestMethod.POST)
	@ResponseBody

	public String setApplyMemberCheckStatus(Integer status, String ids, String unAuditReason, HttpServletRequest request) {
		JSONObject result = new JSONObject();
		// Runs before the try block, so a missing header or token failure propagates out of the
		// method instead of producing suc 0; the first seven characters of the header are dropped
		// before the token is read.
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Integer loginRole = user.getLoginRole();
		Integer memberId = null;
		String memberName = "";
		String nodeCode = "";

		// Any role outside the set {0, 1, 2, 4, 6} gets suc 0 with an empty data object and no
		// change.
		if (loginRole != 0 && loginRole != 1 && loginRole != 2 && loginRole != 4 && loginRole != 6) {
			result.put("suc", 0);
			result.put("message", "该操作需要企业管理员或联盟管理员登录");
			result.put("data", "{}");
			return result.toString();
		}
		Member loginUser = null;
		UnionAdmin unionAdmin = null;
		// Role 6 acts through its union-admin profile, whose id and nickname are recorded as the
		// reviewer; every other allowed role uses its own member record.
		if (loginRole == 6) {
			unionAdmin = memberService.findById(user.getId()).getUnionAdmin();
			memberId = unionAdmin.getId();
			memberName = unionAdmin.getNickName();
		} else {
			loginUser = memberService.findById(user.getId());
			memberId = loginUser.getId();
			memberName = loginUser.getNickName();
			// Only the non-union branch sets this fixed node code; union admins log with an empty
			// one.
			nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		}

		try {
			Date checkTime = new Date();
			// The status change for all ids happens in this single service call, before any
			// message is built, so a later failure in the message loop does not undo it.
			applyMemberService.setApplyMemberCheckStatus(status, ids, unAuditReason, memberId, memberName, loginRole, checkTime);
			// Each id is reloaded after the update; an id that is not an integer throws here,
			// after the status change has already been applied.
			String[] idArr = ids.split(",");
			String titles = "";
			for (String idStr : idArr) {
				ApplyMember applyMember = applyMemberService.findById(Integer.parseInt(idStr));
				// Builds the nickname list for the log, e.g. two ids give "[A],[B],"; it is
				// appended before the status test, so names are logged even when no message is
				// sent.
				titles += "[" + applyMember.getMemberNickName() + "],";
				Member member = applyMember.getMember();
				Activity activity = applyMember.getActivity();

				UserMessage userMessage = new UserMessage();
				userMessage.setCreationTime(new Date());
				userMessage.setMemberId(member.getId());
				userMessage.setContentId(applyMember.getActivity().getId());
				userMessage.setContentType(1);
				userMessage.setMessageType(2);
				// Status 1 sends the success message, status 0 (back to unreviewed) sends nothing,
				// and any other value sends the rejection message.
				if (status == 1) {
					userMessage.setMessageContent("您已成功报名活动:" + activity.getActivityName() + ",快去做任务吧!");
				} else if (status == 0) {
					continue;
				} else {
					userMessage.setMessageContent("您未能成功报名活动:" + activity.getActivityName() + ",请下次更加积极一点哟!");
				}
				userMessageService.addUserMessage(userMessage);
			}

			result.put("suc", 1);
			result.put("checkMemberName", memberName);
			result.put("checkTime", DateUtil.dateToStr(checkTime, "yyyy-MM-dd HH:mm:ss"));
			result.put("unAuditReason", unAuditReason);
			result.put("message", "请求成功!");

			// The logged role is 6 for a union admin, otherwise the member's stored role, which
			// may differ from the login role checked above.
			operatingLogService.addOperatingLog(memberName, memberId, unionAdmin != null ? 6 : loginUser.getRole(), "update",
					request.getRemoteHost(), "activity", "在[活动管理]批量审核报名信息，ids:" + ids + ",昵称：" + titles,
					nodeCode);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "程序异常!");
		}
		return result.toString();
	}

	/**
	 * Registers a person for an activity on an administrator's behalf: finds or creates the member
	 * by phone within the activity's enterprise, rejects duplicates and full activities, stores
	 * the custom-field values and updates the remaining quota.
	 */
	@ApiOperation(value = "添加申请会员",notes = "添加申请会员")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "activityId", value = "活动ID"),
			@ApiImplicitParam(required=true,name = "name",value = "姓名"),
			@ApiImplicitParam(required=true,name = "phone",value = "手机"),
			@ApiImplicitParam(required=true,name = "valueList",value = "选择框信息(参考之前版本)"),
			@ApiImplicitParam(name = "request", value = "请求"),
	})
	@RequestMapping(value = "/activity/addApplyMember.do", method = RequestMethod.POST)
	@ResponseBody
	public String addApplyMember(Integer activityId,String name,String phone,String valueList,HttpServletRequest request) {
		if (log.isInfoEnabled()) {
			log.info("addApplyMember[添加申请会员]，addApplyMember>>>>start");
			log.info("入参activityId=" + activityId);
			log.info("入参name=" + name);
			log.info("入参phone=" + phone);
			log.info("入参valueList=" + valueList);
		}
		JSONObject result = new JSONObject();
		try {
			// Inside the try block here, so a missing or bad token yields suc 0 with "程序异常" rather
			// than an exception.
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);

			Integer loginRole = user.getLoginRole();

			Activity activity = activityService.findById(activityId);
			// A null auto-check flag is treated as off: the registration keeps a null (pending)
			// status.
			Boolean autoCheck = activity.getApplyAutoCheck();
			int remainNumber = activity.getApplyRemainNumber();
			// A remaining count of 0 means full; -1 means unlimited and is never decremented.
			if (remainNumber == 0) {
				result.put("suc", 0);
				result.put("message", "名额已满");
				return result.toString();
			}

			// Members are scoped by phone and enterprise code, so the same phone in another
			// enterprise is a different member; an unknown phone gets a new member with a random
			// UUID as the second argument.
			Member member = memberService.findByMobilephoneAndNodecode(phone,activity.getEnterpriseUserCode());
			if (member == null) {
				member = memberService.addMember(phone,UUID.randomUUID().toString(),activity.getEnterpriseUserCode(),3,null);
			}

			//判断是否已报名
			ApplyMember checkApplyMember = applyMemberService.findByActivityIdAndMemberIdAndStatus(activityId,member.getId());
			// Refuses a second registration by the same member for the same activity, before any
			// value is parsed or saved.
			if (checkApplyMember != null) {
				result.put("suc", 0);
				result.put("message", "您已报名");
				return result.toString();
			}

			Map<String,String> extValue = new HashMap<>();
			// valueList is a JSON array of objects with customUUID and value; each pair goes both
			// into the entity's map and into the value rows passed to saveApplyMember.
			JSONArray valueArray = JSONArray.parseArray(valueList);
			logger.info("valueList=" + valueList);
			List<ApplyMemberExtValue>  extValueList = new ArrayList<>();
			for (Object o : valueArray) {
				JSONObject temp = JSONObject.parseObject(o.toString());
				String key = temp.getString("customUUID");
				String value = temp.getString("value");
				extValue.put(key,value);
				ApplyMemberExtValue applyMemberExtValue = new ApplyMemberExtValue();
				applyMemberExtValue.setFieldUuid(key);
				applyMemberExtValue.setFieldValue(value);
				extValueList.add(applyMemberExtValue);
			}

			ApplyMember applyMember = new ApplyMember();
			applyMember.setActivity(activity);
			applyMember.setCreationTime(new Date());
			applyMember.setMember(member);
			applyMember.setMemberNickName(name);
			applyMember.setMemberPhone(phone);
			applyMember.setExtValue(extValue);
			// The registration's code is taken from the member's source code, not from the
			// activity.
			applyMember.setCode(member.getSourceCode());

			// Only a true auto-check flag sets the status, making the registration passed at once;
			// otherwise it is left null.
			if(autoCheck != null && autoCheck){
				applyMember.setStatus(autoCheck);
			}

			applyMemberService.saveApplyMember(applyMember,extValueList);

			//在报名人数限制不为无限制的情况下，名额减一
			if (remainNumber != -1) {
				// Read-then-write on the remaining count, e.g. 3 becomes 2 after this save; it
				// runs after saveApplyMember, so a failure in the update leaves the registration
				// stored.
				activity.setApplyRemainNumber(remainNumber - 1);
				activityService.update(activity);
			}

			result.put("suc", 1);
			result.put("message", "报名成功");

			// The log records who added the registrant: the union admin profile with role 6 and an
			// empty node code, or the logged-in member with its stored role and the fixed node
			// code.
			if (loginRole == 6) {	//联盟管理员
				UnionAdmin unionAdmin = memberService.findById(user.getId()).getUnionAdmin();
				operatingLogService.addOperatingLog(unionAdmin.getNickName(), unionAdmin.getId(), 6, "add",
						request.getRemoteHost(), "activity", "在[活动管理]模块下添加报名, id:" + applyMember.getId() + ",昵称：" + applyMember.getMemberNickName(), "");
			} else {	//企业管理员
				Member loginUser = memberService.findById(user.getId());	//登录用户
				operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "add",
						request.getRemoteHost(), "activity", "在[活动管理]模块下添加报名, id:" + applyMember.getId() + ",昵称：" + applyMember.getMemberNickName(), "ecdc5307-888e-4322-8817-f04bd81a7e82");
			}

			return result.toString();
		} catch (Exception e) {
			log.error("添加申请会员，异常原因：", e);
			result.put("suc", 0);
			result.put("message", "程序异常");
			return result.toString();
		}
	}


	/**
	 * Lists the custom registration fields defined for an activity, giving each one's UUID,
	 * display name, type and option values, which a client uses to build the form that
	 * addApplyMember consumes.
	 */
	@ApiOperation(value = "按活动ID申请会员列表",notes = "按活动ID申请会员列表")
	@ApiImplicitParam(name = "activityId", value = "活动ID")
	@RequestMapping(value = "/activity/listApplyMemberExtByActivityId.do", method = RequestMethod.POST)
	@ResponseBody
	public String listApplyMemberExtByActivityId (Integer activityId) {
		if (log.isInfoEnabled()) {
			log.info("listApplyMemberExtByActivityId[按活动ID申请会员列表]，listApplyMemberExtByActivityId>>>>start");
			log.info("入参activityId=" + activityId);
		}
		JSONObject result = new JSONObject();
		try {
			List<ApplyMemberExt> listApplyMemberExt = applyMemberExtService.listByActivityId(activityId);
			JSONArray ameListJSON = new JSONArray();
			for (ApplyMemberExt ame : listApplyMemberExt) {
				JSONObject ameJSON = new JSONObject();
				ameJSON.put("customUUID", ame.getFieldUUID());
				ameJSON.put("displayName", ame.getDisplayName());
				ameJSON.put("type", ame.getFieldType());
				ameJSON.put("options", ame.getOptValue());
				ameListJSON.add(ameJSON);
			}
			result.put("suc", 1);
			result.put("message", "");
			result.put("list", ameListJSON);
			return result.toString();
		} catch (Exception e) {
			log.error("按活动ID申请会员列表，异常原因：", e);
			result.put("suc", 0);
			result.put("message", "获取数据失败！");
			return result.toString();
		}
	}

	/**
	 * Returns one record per calendar day from the start to the end date inclusive, each with the
	 * day's registration count split by review status (0, 1, 2) and by signing (0, 1). Missing
	 * dates fall back to the activity's own start and end days.
	 */
	@ApiOperation(value = "报名统计（活动模块）",notes = "报名统计（活动模块）")
	@ApiImplicitParams({
			@ApiImplicitParam(required=true,name = "activityId", value = "活动Id"),
			@ApiImplicitParam(name = "status", value = "报名审核状态。-1、全部，0、待定，1、通过，2、不通过"),
			@ApiImplicitParam(name = "signed", value = "是否签到。1、是；0、未签到；-1、所有"),
			@ApiImplicitParam(name = "startDate", value = "时间段检索开始日期，yyyy-MM-dd。传递空串，忽略该参数"),
			@ApiImplicitParam(name = "endDate", value = "时间段检索结束日期（含），yyyy-MM-dd。传递空城，忽略该参数"),
			@ApiImplicitParam(name = "applyKeyList", value = "JSON，报名自定义字段[{keywords：检索关键字。applyFieldUUID：报名自定义检索字段id；}]"),
	})
	@RequestMapping(value = "/activity/applyMemberStatistic.do", method = RequestMethod.POST)
	@ResponseBody
	public String applyMemberStatistic (Integer activityId, Integer status, Integer signed, String startDate, String endDate, String applyKeyList) {
		if (log.isInfoEnabled()) {
			log.info("applyMemberStatistic[报名统计（活动模块）]，applyMemberStatistic>>>>start");
			log.info("入参activityId=" + activityId);
			log.info("入参status=" + status);
			log.info("入参signed=" + signed);
			log.info("入参startDate=" + startDate);
			log.info("入参startDate=" + startDate);
			log.info("入参endDate=" + endDate);
			log.info("入参applyKeyList=" + applyKeyList);
		}
		JSONObject result = new JSONObject();
		try {
			//解析applyKeyList
			Map<String, String> applyMemberExtFields = new HashMap<>();
			// Same custom-field filter format as the list endpoints: an array of JSON strings,
			// each holding applyFieldUUID and keywords.
			if (Assure.isNotNull(applyKeyList)) {
				JSONArray extFieldListJSON = JSONArray.parseArray(applyKeyList);
				for (Object extField : extFieldListJSON) {
					JSONObject extFieldJSON = JSONObject.parseObject((String) extField);
					applyMemberExtFields.put(extFieldJSON.getString("applyFieldUUID"), extFieldJSON.getString("keywords"));
				}
			}
			// The service receives the raw date strings, while the day loop below parses them
			// separately as yyyy-MM-dd, so both must be in that format.
			List<ApplyMember> list = applyMemberService.applyMemberStatistic(activityId, status, signed, startDate, endDate, applyMemberExtFields);
			Date start = null;
			Date end = null;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Activity activity = null;
			activity = activityService.findById(activityId);    //根据活动Id找到想对应的活动
			//日期为空时取活动的起止日期
			if (Assure.isNotNull(startDate)) {
				// Formatting then parsing with the day-only pattern truncates the activity times
				// to local midnight, the same form the parsed request dates have, so the day
				// comparisons below can use exact millisecond equality.
				start = sdf.parse(startDate);
			} else {
				start = sdf.parse(sdf.format(activity.getStartTime()));
			}
			if (Assure.isNotNull(endDate)) {
				end = sdf.parse(endDate);
			} else {
				end = sdf.parse(sdf.format(activity.getEndTime()));
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(start);
			//逐日统计报名数
			JSONArray listJSON = new JSONArray();
			// The end day is included. Example: a three-day range gives three records, and each
			// pass scans the whole list, so the cost is days times registrations.
			while (calendar.getTime().getTime() <= end.getTime()) {
				int num = 0;
				Map<Integer, Integer> statusNumMap = new HashMap<>();
				Map<Integer, Integer> signedNumMap = new HashMap<>();
				for (ApplyMember am : list) {
					// Each creation time is truncated to its day the same way and counted only on
					// exact match, so registrations outside the range are counted in total but in
					// no day.
					Date amCreationDate = sdf.parse(sdf.format(am.getCreationTime()));
					if (amCreationDate.getTime() == calendar.getTime().getTime()) {
						num ++;

						// Same status codes as the list endpoint: null gives 0, true 1, false 2.
						int amStatus = 0;
						if (am.getStatus() == null) {
							amStatus = 0;
						} else if (am.getStatus()){
							amStatus = 1;
						} else {
							amStatus = 2;
						}
						// Counts start at 1 on first sight; the output below fills in 0 for any
						// code never seen, so every day always lists all three statuses and both
						// signing states.
						Integer statusNum = statusNumMap.get(amStatus);
						if (statusNum == null) {
							statusNumMap.put(amStatus, 1);
						} else {
							statusNumMap.put(amStatus, statusNum + 1);
						}

						int amSigned = 0;
						if (am.getSigned() != null && am.getSigned()) {
							amSigned = 1;
						} else {
							amSigned = 0;
						}
						Integer signedNum = signedNumMap.get(amSigned);
						if (signedNum == null) {
							signedNumMap.put(amSigned, 1);
						} else {
							signedNumMap.put(amSigned, signedNum + 1);
						}
					}
				}

				JSONObject recordJSON = new JSONObject();
				recordJSON.put("date", sdf.format(calendar.getTime()));
				recordJSON.put("num", num);

				//状态列表
				JSONArray statusListJSON = new JSONArray();
				Integer status0Num = statusNumMap.get(0);
				JSONObject jsonObject1 = new JSONObject();
				jsonObject1.put("status", 0);
				jsonObject1.put("num", status0Num != null ? status0Num : 0);
				statusListJSON.add(jsonObject1);
				Integer status1Num = statusNumMap.get(1);
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("status", 1);
				jsonObject2.put("num", status1Num != null ? status1Num : 0);
				statusListJSON.add(jsonObject2);
				Integer status2Num = statusNumMap.get(2);
				JSONObject jsonObject3 = new JSONObject();
				jsonObject3.put("status", 2);
				jsonObject3.put("num", status2Num != null ? status2Num : 0);
				statusListJSON.add(jsonObject3);
				recordJSON.put("statusList", statusListJSON);

				//签到列表
				JSONArray signedListJSON = new JSONArray();
				Integer signed0Num = signedNumMap.get(0);
				JSONObject jsonObject4 = new JSONObject();
				jsonObject4.put("signed", 0);
				jsonObject4.put("num", signed0Num != null ? signed0Num : 0);
				signedListJSON.add(jsonObject4);
				Integer signed1Num = signedNumMap.get(1);
				JSONObject jsonObject5 = new JSONObject();
				jsonObject5.put("signed", 1);
				jsonObject5.put("num", signed1Num != null ? signed1Num : 0);
				signedListJSON.add(jsonObject5);
				recordJSON.put("signedList", signedListJSON);

				listJSON.add(recordJSON);
				// Adding a calendar day, not a fixed 24 hours, keeps the cursor at local midnight
				// even across daylight-saving changes.
				calendar.add(Calendar.DAY_OF_YEAR, 1);
			}
			result.put("suc", 1);
			result.put("message", "");
			// total is the size of the whole service result, not the sum of the daily counts.
			result.put("total", list.size());
			result.put("list", listJSON);
			return result.toString();
		} catch (ParseException e) {
			// Only ParseException is caught here; any other failure, such as an unknown activity
			// id when dates are missing, propagates out of the handler.
			log.error("报名统计（活动模块），异常原因：", e);
			result.put("suc", 0);
			result.put("message", "获取数据失败!");
			return result.toString();
		}
	}


	/**
	 * Builds line-chart data of registration counts from the service's map: hourly keys "1" to
	 * "24" in one branch, otherwise one yyyy-MM-dd key per day of the range, with a running total.
	 */
	@ApiOperation(value = "活动报名人数统计 （统计模块）",notes = "活动报名人数统计 （统计模块）")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "activityId", value = "活动Id"),
			@ApiImplicitParam(name = "status", value = "报名审核状态。-1、全部，0、待定，1、通过，2、不通过"),
			@ApiImplicitParam(name = "request", value = "请求"),
			@ApiImplicitParam(required=true,name = "startDate", value = "开始时间(格式为:yyyy-MM-dd HH:mm:ss)"),
			@ApiImplicitParam(required=true,name = "endDate", value = "结束时间(格式为:yyyy-MM-dd HH:mm:ss)"),
	})
	@RequestMapping(value = "/activity/statisticApplyMember.do", method = RequestMethod.POST)
	@ResponseBody
	public String statisticApplyMember (Integer activityId, Integer status, String startDate, String endDate, HttpServletRequest request) {
		if (log.isInfoEnabled()) {
			log.info("statisticApplyMember[活动报名人数统计（统计模块）]，statisticApplyMember>>>>start");
			log.info("入参activityId=" + activityId);
			log.info("入参activityId=" + status);
			log.info("入参activityId=" + startDate);
			log.info("入参activityId=" + endDate);
		}
		JSONObject result = new JSONObject();
		try{
			// The map is keyed by the same strings built below; every key looked up must be
			// present, since a null value fails on unboxing and the catch returns suc 0 with an
			// empty list.
			Map<String,Long> map =	applyMemberService.statisticApplyMember(activityId,status,startDate,endDate,request);

			Date begin = DateUtil.getDate(startDate);//格式化yyyy-MM-dd
			Date end = DateUtil.getDate(endDate);//同上
			// The hourly branch is taken only when both dates share a day of the year but their
			// years differ; every other pair of dates goes through the per-day branch.
			int b = DateUtil.getDayOfYear(startDate);
			int e = DateUtil.getDayOfYear(endDate);
			long beginTime=begin.getTime();
			long edTime=end.getTime();

			int totle = 0;
			String sd="";
			ArrayList<String> xaxislist = new ArrayList<String>();
			ArrayList<Long> data = new ArrayList<Long>();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

			if (b == e && (DateUtil.getYear(startDate))!=(DateUtil.getYear(endDate))){
				for (int x = 1; x <= 24; x++){
					String s = String.valueOf(x);
					// Hourly values are read in the order of the keys 1 to 24, and the labels are
					// built separately in the same order, so index k of data matches index k of
					// xaxislist.
					long value = map.get(s);
					totle+=value;
					data.add(value);
				}
				for (int x = 1; x <= 24; x++){
					xaxislist.add(x+"点");
				}
			}else{
				// Steps 86,400,000 ms from the start's midnight to the end's, inclusive,
				// formatting each step as a day key; a range of three days gives three keys.
				for(long x = beginTime; x <= edTime; x+=1000*60*60*24){
					String key = format.format(new Date(x));
					long value = map.get(key);
					totle += value;
					xaxislist.add(key);
				}
				// Looks each key up again to build the series in label order; totle was already
				// summed in the loop above.
				for ( String s : xaxislist){
					long value = map.get(s);
					data.add(value);
				}
			}
			String titleLi = "活动报名人数统计";
			String totletext = "报名总数";
			String xaxistitle = "时间";
			String yaxistitle = "人数";
			String xaxisunit = null;
			String yaxisunit = "人";
			String name = "报名总数";

			JSONArray array = new JSONArray();
			JSONObject line = new JSONObject();
			JSONArray lists1 = new JSONArray();
			JSONObject com1 = new JSONObject();

			line.put("type", "line");
			line.put("title", titleLi);
			// One line series whose total, axis titles, units and x labels are the fields the
			// chart client reads; the x-axis unit is sent as null.
			line.put("totle", totle);
			line.put("totletext", totletext);
			line.put("xaxistitle", xaxistitle);
			line.put("xaxisunit", xaxisunit);
			line.put("yaxistitle", yaxistitle);
			line.put("yaxisunit", yaxisunit);
			line.put("xaxislist", xaxislist);

			com1.put("name", name);
			com1.put("data", data);
			com1.put("showInLegend",false);
			lists1.add(com1);

			line.put("lists", lists1);
			array.add(line);

			result.put("suc", 1);
			result.put("message", "");
			result.put("list", array);
			return result.toString();
		}catch(Exception e){
			// On any failure the list is the string "[]" and the message is empty.
			result.put("suc", 0);
			result.put("message", "");
			result.put("list", "[]");
			return result.toString();
		}
	}


	/**
	 * Writes the same counts as statisticApplyMember into an .xls sheet with sequence number, time
	 * label and count columns, followed by a final total row. Failures are only logged, leaving
	 * the response as far as it got.
	 */
	@ApiOperation(value = "导出Excel",notes = "导出Excel")
	@ApiImplicitParams({
			@ApiImplicitParam(required=true,name = "activityId", value = "活动Id"),
			@ApiImplicitParam(name = "status", value = "报名审核状态。-1、全部，0、待定，1、通过，2、不通过"),
			@ApiImplicitParam(required=true,name = "startDate", value = "开始时间(格式为:yyyy-MM-dd HH:mm:ss)"),
			@ApiImplicitParam(required=true,name = "endDate", value = "结束时间(格式为:yyyy-MM-dd HH:mm:ss)"),
			@ApiImplicitParam(name = "request", value = "请求"),
			@ApiImplicitParam(name = "response", value = "响应")

	})
	@RequestMapping(value = "/activity/statisticApplyMemberGetExcel.do", method = RequestMethod.POST)
	@ResponseBody
	public void statisticApplyMemberGetExcel(Integer activityId, Integer status, String startDate, String endDate,
			HttpServletRequest request, HttpServletResponse response) {
		SimpleDateFormat ff = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss");
		String fileNameClassify = "StatisticApplyMember";
		String sheetTitle = "活动报名人数统计";
		String filename = "";
		if (log.isInfoEnabled()) {
			log.info("statisticApplyMemberGetExcel[导出会员申请Excel]，statisticApplyMemberGetExcel>>>>start");
			log.info("入参activityId=" + activityId);
			log.info("入参status=" + status);
			log.info("入参startDate=" + startDate);
			log.info("入参endDate=" + endDate);
		}
		try {
			request.setCharacterEncoding("UTF-8");

			// The timestamp pattern avoids colons, e.g. "StatisticApplyMember" +
			// "yyyy-MM-dd_HH.mm.ss" + ".xls".
			filename = fileNameClassify + ff.format(new Date()) + ".xls";
			filename = URLEncoder.encode(filename, "UTF-8");
			// The name is URL-encoded first, so it is plain ASCII and re-reading its bytes as GBK
			// leaves it unchanged.
			response.setHeader("Content-Disposition",
					"attachment; filename=" + new String(filename.getBytes("UTF-8"), "GBK"));

			ServletOutputStream outputStream = response.getOutputStream();
			WritableWorkbook workBook = null;
			WritableSheet sheet = null;

			workBook = Workbook.createWorkbook(outputStream);
			WritableFont wf = new WritableFont(WritableFont.createFont("宋体"), 10, WritableFont.NO_BOLD, false,
					UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
			WritableCellFormat wcf = new WritableCellFormat(wf);
			wcf.setVerticalAlignment(VerticalAlignment.CENTRE);

			// Uses the same service map and the same key rules as the JSON endpoint, including the
			// hourly branch condition and the need for every key to be present.
			Map<String,Long> map =	applyMemberService.statisticApplyMember(activityId,status,startDate,endDate,request);

			Date begin = DateUtil.getDate(startDate);//格式化yyyy-MM-dd
			Date end = DateUtil.getDate(endDate);//同上
			int b = DateUtil.getDayOfYear(startDate);
			int e = DateUtil.getDayOfYear(endDate);
			long beginTime=begin.getTime();
			long edTime=end.getTime();

			long totle = 0;
			String[] data = null;
			String sd="";
			ArrayList<String> xaxislist = new ArrayList<String>();
			ArrayList<Long> dd = new ArrayList<Long>();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

			if (b == e && (DateUtil.getYear(startDate))!=(DateUtil.getYear(endDate))){
				for (int x = 1; x <= 24; x++){
					String s = String.valueOf(x);
					long value = map.get(s);
					totle+=value;
					dd.add(value);
				}
				for (int x = 1; x <= 24; x++){
					xaxislist.add(x+"点");
				}
				// The counts become strings by printing the list and splitting on commas, e.g. [3,
				// 0, 5] gives " 3", " 0" and " 5 ", so the count cells carry surrounding spaces.
				sd = dd.toString();
				String replace = sd.replace("[", " ");
				String replace2 = replace.replace("]", " ");
				data = replace2.split(",");//数组
			}else{
				for(long x = beginTime; x <= edTime; x+=1000*60*60*24){
					String key = format.format(new Date(x));
					long value = map.get(key);
					totle += value;
					xaxislist.add(key);
				}
				for ( String s : xaxislist){
					long value = map.get(s);
					dd.add(value);
				}
				sd = dd.toString();
				String replace = sd.replace("[", " ");
				String replace2 = replace.replace("]", " ");
				data = replace2.split(",");//数组
			}

			String bb = format.format(new Date(beginTime));
			String ee = format.format(new Date(edTime));
			// The sheet name holds the covered day range, taken from the computed begin and end
			// times.
			sheetTitle = sheetTitle + bb + "~"+ee+"统计";
			sheet = workBook.createSheet(sheetTitle, 0);

			sheet.setColumnView(0, 10);
			sheet.setColumnView(1, 20);
			sheet.setColumnView(2, 20);
			sheet.addCell(new Label(0, 0, "序号",wcf));//第一列表头
			sheet.addCell(new Label(1, 0, "时间",wcf));//第二列表头
			sheet.addCell(new Label(2, 0, "人数",wcf));//第三列表头

			// Data rows start at row 1 and number from 1, so data[j] goes to row j+1 next to
			// xaxislist.get(j); the two lists have the same length by construction.
			if (xaxislist.size() > 0){
				int m = 1;
				for (int j = 0; j < xaxislist.size(); j++) {

					Label label1 = new Label(0, m, m+"" ,wcf);//序号
					Label label2 = new Label(1, m, xaxislist.get(j),wcf);//时间
					Label label3 = new Label(2, m, data[j],wcf);//人数
					sheet.addCell(label1);
					sheet.addCell(label2);
					sheet.addCell(label3);
					m++;
				}
			}
			// The total row sits directly after the last data row, at index size+1, and its
			// sequence number continues the count, e.g. 24 hourly rows put the total in row 25
			// numbered 25.
			Label label1 = new Label(0, xaxislist.size()+1, (xaxislist.size()+1)+"" ,wcf);//序号
			Label label2 = new Label(1, xaxislist.size()+1, "总数",wcf);//时间
			// The leading space turns the long total into cell text, matching the padded count
			// cells above.
			Label label3 = new Label(2, xaxislist.size()+1, " "+totle,wcf);//人数
			sheet.addCell(label1);
			sheet.addCell(label2);
			sheet.addCell(label3);

			// As in the other export, write() must precede close(); the stream is closed only on
			// success, since an exception skips straight to the log.
			workBook.write();
			workBook.close();
			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {
			log.error("导出会员申请Excel，异常原因：", e);
		}
	}

	/**
	 * Replaces a registration's name, phone and custom-field values, stamping the modification
	 * time; a missing id gives suc 0 with "报名信息不存在".
	 */
	@ApiOperation(value = "更新申请会员",notes = "更新申请会员")
	@ApiImplicitParams({
			@ApiImplicitParam(required=true,name = "id",value = "Id"),
			@ApiImplicitParam(required=true,name = "name",value = "姓名"),
			@ApiImplicitParam(required=true,name = "phone",value = "手机"),
			@ApiImplicitParam(required=true,name = "valueList",value = "value值集合"),
			@ApiImplicitParam(name = "request", value = "请求"),
	})
	@RequestMapping(value = "/activity/updateApplyMember.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateApplyMember(Integer id,String name,String phone,String valueList,HttpServletRequest request) {
		if (log.isInfoEnabled()) {
			log.info("updateApplyMember[更新申请会员]，updateApplyMember>>>>start");
			log.info("入参id=" + id);
			log.info("入参name=" + name);
			log.info("入参phone=" + phone);
			log.info("入参valueList=" + valueList);
		}
		JSONObject result = new JSONObject();
		try {
			ApplyMember applyMember = applyMemberService.findById(id);
			if(applyMember != null) {
				// Same valueList format as addApplyMember: objects with customUUID and value
				// become value rows; only these rows, not the entity's own value map, are handed
				// to the service.
				JSONArray valueArray = JSONArray.parseArray(valueList);
				System.out.println("valueList=" + valueList);
				List<ApplyMemberExtValue> applyMemberExtValueList = new ArrayList<>();
				for (Object o : valueArray) {
					JSONObject temp = JSONObject.parseObject(o.toString());
					String key = temp.getString("customUUID");
					String value = temp.getString("value");
					ApplyMemberExtValue applyMemberExtValue = new ApplyMemberExtValue();
					applyMemberExtValue.setFieldUuid(key);
					applyMemberExtValue.setFieldValue(value);
					applyMemberExtValueList.add(applyMemberExtValue);
				}
				// Only name, phone and modification time change on the entity; activity, member
				// and review status are left untouched.
				applyMember.setModificationTime(new Date());
				applyMember.setMemberNickName(name);
				applyMember.setMemberPhone(phone);
				// The entity and the new value rows go to the service together, which does the
				// actual persistence.
				applyMemberService.update(applyMember,applyMemberExtValueList);
			} else {
				result.put("suc", 0);
				result.put("message", "报名信息不存在");
				return result.toString();
			}
			result.put("suc", 1);
			result.put("message", "修改成功");
			return result.toString();
		} catch (Exception e) {
			log.error("更新申请会员，异常原因：", e);
			result.put("suc", 0);
			result.put("message", "程序异常");
			return result.toString();
		}
	}

	/**
	 * Deletes one registration, first removing the activity's application forms sent from the same
	 * phone when the registration had been approved.
	 */
	@ApiOperation(value = "删除报名人",notes = "删除报名人")
	@ApiImplicitParam(name = "id",value = "id")
	@RequestMapping(value = "/activity/deleteApplyMember.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteApplyMember(Integer id) {
		if (log.isInfoEnabled()) {
			log.info("deleteApplyMember[删除报名人]，deleteApplyMember>>>>start");
			log.info("入参id=" + id);
		}
		JSONObject result = new JSONObject();
		try {
			ApplyMember applyMember = applyMemberService.findById(id);
			if(applyMember != null){
				// Forms are removed only for passed registrations (status true); pending or failed
				// ones are deleted without touching forms.
				if(applyMember.getStatus() != null && applyMember.getStatus()) {
					applyFormService.deleteByActivityIdAndPhone(applyMember.getActivity().getId(), applyMember.getMemberPhone());
				}
				// Runs after the form cleanup; if that cleanup throws, the registration itself is
				// kept and the caller gets suc 0.
				applyMemberService.delete(applyMember);
			}
			// An id that matches nothing still reports success, so repeating a delete is harmless
			// to the caller.
			result.put("suc", 1);
			result.put("message",  "删除成功");
		} catch (Exception e) {
			log.error("修改活动，异常原因：", e);
			result.put("suc", 0);
			result.put("message", "删除异常");
		}
		return result.toString();
	}
}
