/*
 * Serves member score-log records in two forms: one endpoint returns a page of records as JSON,
 * and the other writes every matching record into an .xls download built with JXL. Both endpoints
 * first turn the request's token header into a JwtUser and read its node code. They pass that code
 * and the search fields through editorConditionMap to
 * IMemberScoreRuleLogService.getMemberScoreRuleLogRecordsByProperty. The paged endpoint rewrites
 * the returned entities in place for display. The export writes them cell by cell straight into
 * the response output stream.
 */
package com.ralralia.amc.action.member;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.MyBeanUtils;
import com.ralralia.amc.model.member.MemberScoreRuleLog;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
import jxl.write.WriteException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 企业积分规则日志操作Controller
 *
 */
@Controller
@Api(value = "企业积分规则日志操作Controller", tags = { "企业积分规则日志操作Action" })
public class MemberScoreRuleLogAction {
	
	/**
	 * 注入企业积分规则日志IMemberScoreRuleLogService服务
	 */
	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;
	
	// Reads the user name out of the raw token that both endpoints cut from the request header.
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	
	// Loads the JwtUser whose node code both endpoints add to the search conditions.
	@Autowired
	private JwtUserDetailsService userDetailsService;

	// Name of the request header holding the token, read from the jwt.header property.
	@Value("${jwt.header}")
	private String tokenHeader;

	/**
	 * @param nickName 
	 * 						昵称
	 * @param mobilephone
	 * 						手机号
	 * @param scoreRuleCode
	 * 						积分规则
	 * @param startDateText
	 * 						开始日期
	 * @param endDateText
	 * 						结束日期
	 * @param currentPage
	 * 						当前页码
	 * @param pageSize
	 * 						每页几条
	 * @param map
	 * 						map
	 * @param pageType
	 * 						last等于上一页，next等于下一页
	 * @param request
	 * 						request请求
	 * @return Json格式的String
	 */
	@ApiOperation(value = "按照条件查找符合条件的信息，并以积分记录形式返回", notes = "按照条件查找符合条件的信息，并以积分记录形式返回")
	@ApiImplicitParams({
		// These Swagger entries only document the parameters; Spring binds them by name from the
		// POST request, and currentPage and pageSize are primitive int.
		@ApiImplicitParam(name = "nickName", value = "昵称"), 
		@ApiImplicitParam(name = "mobilephone", value = "手机号"), 
		@ApiImplicitParam(name = "scoreRuleCode", value = "积分规则"),
		@ApiImplicitParam(name = "startDateText", value = "开始日期"),
		@ApiImplicitParam(name = "endDateText", value = "结束日期"),
		@ApiImplicitParam(name = "currentPage", value = "当前页码", required = true),
		@ApiImplicitParam(name = "pageSize", value = "每页几条", required = true),
		@ApiImplicitParam(name = "map", value = "map"),
		@ApiImplicitParam(name = "pageType", value = "last等于上一页，next等于下一页"),
		@ApiImplicitParam(name = "request", value = "request请求")
	})
	@RequestMapping(value = "/memberScoreRuleLog/getMemberLogRecordsByProperty.do", method = {RequestMethod.POST})
	@ResponseBody
    public String getMemberLogRecordsByProperty(String nickName, String mobilephone, String scoreRuleCode,
    		String startDateText, String endDateText,
    		int currentPage, int pageSize, ModelMap map, String pageType,
    		HttpServletRequest request){
		List<MemberScoreRuleLog> memberScoreRuleLogList = null;
		// result holds the success payload and result2 the failure payload; only one of them is
		// ever returned.
		JSONObject result = new JSONObject();
		JSONObject result2 = new JSONObject();
		
		try {
			// Drops the first seven characters of the header value before parsing; a missing
			// header makes getHeader return null, and the NullPointerException ends in the catch
			// below.
			String token = request.getHeader(this.tokenHeader).substring(7);
	        String username = this.jwtTokenUtil.getUsernameFromToken(token);
	        JwtUser user = this.userDetailsService.loadUserByUsername(username);
	        
	        /* 登录用户的节点标识 */
	        String sourceCode = user.getNodeCode();
			
			// The node code travels under the key "sourceCode", next to the five search fields.
			Map<String, String> conditionMap = this.editorConditionMap(nickName, mobilephone, scoreRuleCode, startDateText, endDateText, sourceCode);
			
			Pagination pagination = memberScoreRuleLogService.getMemberScoreRuleLogRecordsByProperty(conditionMap, currentPage,
					pageSize);
			
			// Starts as an empty list so that a null pagination still yields "list": [] in the
			// response.
			memberScoreRuleLogList = new ArrayList<MemberScoreRuleLog>();
			if(null != pagination){
				// Row ids are renumbered for display from pageSize * currentPage, so with 20 per page
				// currentPage 2 gives 41, 42, 43, and so on. The entity's own id is overwritten in the returned list.
				int count = pageSize * currentPage;
				// The service's list is edited in place, so every change below is written onto the
				// very objects it returned.
				memberScoreRuleLogList = (List<MemberScoreRuleLog>) pagination.getList();
				if(null != memberScoreRuleLogList && 0 < memberScoreRuleLogList.size()){
					for (MemberScoreRuleLog memberScoreRuleLog : memberScoreRuleLogList) {
						count ++;
						memberScoreRuleLog.setId(count);
						
						String contentName = memberScoreRuleLog.getContentName();
						// A non-empty content name is appended to the rule content after a
						// full-width colon, e.g. content "签到" and name "A" give "签到：A".
						if(null != contentName && !"".equals(contentName)){
							String content = memberScoreRuleLog.getMemberScoreRuleContent();
							memberScoreRuleLog.setMemberScoreRuleContent(content + "：" + contentName);
						}
						
						// Zero and positive scores get a leading plus and negatives keep their own
						// minus, so 5 gives "+5", 0 gives "+0" and -3 gives "-3".
						if(0 > memberScoreRuleLog.getScore()){
							memberScoreRuleLog.setScoreString(memberScoreRuleLog.getScore() + "");
						} else {
							memberScoreRuleLog.setScoreString("+" + memberScoreRuleLog.getScore());
						}
					}
				}
			}
			
			// A null pagination gives pageNo 0 and totalPage 0, so the client sees currentPage 1
			// and totalPage 0.
			int pageNo = null != pagination ? pagination.getPageNo() : 0;
			int totalPage = null != pagination ? pagination.getTotalPage() : 0;
			
			// Caps pageNo at totalPage, e.g. pageNo 5 with totalPage 3 becomes 3, and the reported
			// currentPage becomes 4.
			if(pageNo > totalPage){
				pageNo = totalPage;
			}
			
			// The Spring ModelMap is used as a plain container and nested whole under
			// "memberLogRecords" in the JSON.
			map.put("list", memberScoreRuleLogList);
			map.put("currentPage",pageNo + 1);
			map.put("totalPage", totalPage);
			
			result.put("suc", 1);
			result.put("message", "获取成功");
			result.put("memberLogRecords", map);
			
		} catch (Exception e) {
			// Any exception, including a token or user lookup failure, yields suc 0 with the
			// generic message and no data.
			e.printStackTrace();
			result2.put("suc", 0);
			result2.put("message", "系统异常");
			return result2.toString();
		}
		
        return result.toString();
    }
	
	/**
	 * 将参数封装成map的形式
	 * @param nickName 
	 * 						昵称
	 * @param mobilephone
	 * 						手机号
	 * @param scoreRuleCode
	 * 						积分规则
	 * @param startDateText
	 * 						开始日期
	 * @param endDateText
	 * 						结束日期
	 * @param uniqueCode
	 * 						登录用户的节点标识
	 * @return conditionMap
	 * 						返回封装好的条件map
	 */
	private Map<String, String> editorConditionMap(String nickName, String mobilephone,
			String scoreRuleCode, String startDateText, String endDateText, String uniqueCode){
		
		// Null arguments are stored as null values, since HashMap accepts them; all six keys are
		// always present.
		Map<String, String> conditionMap = new HashMap<String, String>();
        conditionMap.put("nickName", nickName);
        conditionMap.put("mobilephone", mobilephone);
        conditionMap.put("scoreRuleCode", scoreRuleCode);
        conditionMap.put("startDateText", startDateText);
        conditionMap.put("endDateText", endDateText);
        conditionMap.put("sourceCode", uniqueCode);
        
        return conditionMap;
	}
	
	
	/**
	 * 按照条件查找符合条件的信息，并导出成excel文件
	 * @param nickName
	 * 				昵称
	 * @param mobilephone
	 * 				手机号
	 * @param scoreRuleCode
	 * 				积分规则
	 * @param startDateText
	 * 				检索范围：开始时间
	 * @param endDateText
	 * 				检索范围：结束时间
	 * @param request
	 * 				请求
	 * @param response
	 * 				响应
	 * @return
	 * 				导出结果的Json格式String
	 */
	@ApiOperation(value = "按照条件查找符合条件的信息，并导出成excel文件", notes = "按照条件查找符合条件的信息，并导出成excel文件")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "request", value = "request请求"),
		@ApiImplicitParam(name = "response", value = "response"),
		@ApiImplicitParam(name = "startDateText", value = "检索范围：开始时间"), 
		@ApiImplicitParam(name = "endDateText", value = "检索范围：结束时间"), 
		@ApiImplicitParam(name = "scoreRuleCode", value = "积分规则"),
		@ApiImplicitParam(name = "mobilephone", value = "手机号"),
		@ApiImplicitParam(name = "nickName", value = "昵称")
	})
	@RequestMapping(value = "/memberScoreRuleLog/exportMemberLogRecordsExcelByProperty.do", method = {RequestMethod.POST})
	@ResponseBody
	public String exportMemberLogRecordsExcelByProperty(String nickName, String mobilephone, String scoreRuleCode,
			String startDateText, String endDateText,
			HttpServletRequest request, HttpServletResponse response){
		JSONObject result = new JSONObject();
		
		try {
			// Same token handling as the paged endpoint; a missing header throws
			// NullPointerException, which none of the catch clauses below handles.
			String token = request.getHeader(this.tokenHeader).substring(7);
	        String username = this.jwtTokenUtil.getUsernameFromToken(token);
	        JwtUser user = this.userDetailsService.loadUserByUsername(username);
	        
	        /* 登录用户的节点标识 */
	        String uniqueCode = user.getNodeCode();
			
			request.setCharacterEncoding("UTF-8");
			
			String filename = "积分记录" + ".xls";
	        // URL-encoding turns the Chinese name into ASCII percent escapes, so the header
	        // carries only ASCII characters.
	        filename = URLEncoder.encode(filename, "UTF-8");
	        response.setHeader("Content-Disposition", "attachment; filename=" + new String(filename.getBytes("UTF-8"),"GBK"));

	        // The workbook writes straight into the servlet stream, so the Content-Disposition
	        // header must be set before the first write.
	        ServletOutputStream outputStream = response.getOutputStream();
	        WritableWorkbook workBook = Workbook.createWorkbook(outputStream);
	        
	        // One cell format, 10-point regular black with vertical centring, is shared by the
	        // header row and every data cell.
	        WritableFont wf =  new WritableFont(WritableFont.createFont("宋体"), 10, WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
	        WritableCellFormat wcf = new WritableCellFormat(wf); 
	        wcf.setVerticalAlignment(VerticalAlignment.CENTRE);
	        
	        String sheetTitle = "积分记录列表";
	        WritableSheet sheet = workBook.createSheet(sheetTitle, 0);
	        
	        // Nine columns of width 20, matching the nine header labels in columns 0 to 8.
	        sheet.setColumnView(0, 20);
	        sheet.setColumnView(1, 20);
	        sheet.setColumnView(2, 20);
	        sheet.setColumnView(3, 20);
	        sheet.setColumnView(4, 20);
	        sheet.setColumnView(5, 20);
	        sheet.setColumnView(6, 20);
	        sheet.setColumnView(7, 20);
	        sheet.setColumnView(8, 20);
	        
	        sheet.addCell(new Label(0, 0, "会员昵称", wcf));
	        sheet.addCell(new Label(1, 0, "会员手机号", wcf));
	        sheet.addCell(new Label(2, 0, "操作", wcf));
	        sheet.addCell(new Label(3, 0, "操作获取的积分", wcf));
	        sheet.addCell(new Label(4, 0, "剩余积分", wcf));
	        sheet.addCell(new Label(5, 0, "操作获取的经验值", wcf));
	        sheet.addCell(new Label(6, 0, "经验值总数", wcf));
	        sheet.addCell(new Label(7, 0, "等级", wcf));
	        sheet.addCell(new Label(8, 0, "操作时间", wcf));
	        
			/* 封装检索条件并查询全部记录 */
			Map<String, String> conditionMap = this.editorConditionMap(nickName, mobilephone, scoreRuleCode, startDateText, endDateText, uniqueCode);
			// Unlike the paged endpoint, the result is used without a null check, and rows are
			// neither renumbered nor given a scoreString.
			Pagination pagination = memberScoreRuleLogService.getMemberScoreRuleLogRecordsByProperty(conditionMap, -1,
					-1);
			List<MemberScoreRuleLog> memberScoreRuleLogList = (List<MemberScoreRuleLog>) pagination.getList();
			if(null != memberScoreRuleLogList && 0 < memberScoreRuleLogList.size()){
				// Data starts at row i + 1 because row 0 holds the headers.
				for (int i = 0; i < memberScoreRuleLogList.size(); i++) {
					MemberScoreRuleLog memberScoreRuleLog = memberScoreRuleLogList.get(i);
					
					/* 创建时间格式化 */
					String format = "yyyy-MM-dd HH:mm:ss";
					
					/* 会员昵称 */
					Label labe1 = new Label(0, i + 1, memberScoreRuleLog.getNickName(), wcf);
					
					/* 会员手机号 */
					Label labe2 = new Label(1, i + 1, memberScoreRuleLog.getMobilephone(), wcf);
					
					/* 操作 */
					Label labe3 = new Label(2, i + 1, memberScoreRuleLog.getMemberScoreRuleContent(), wcf);
					
					/* 获取的积分 */
					Label labe4 = null;
					// Here zero gets no plus: 5 prints "积分：+5", 0 prints "积分：0" and -3 prints
					// "积分：-3", unlike the scoreString rule of the paged endpoint.
					if(0 < memberScoreRuleLog.getScore()){
						labe4 = new Label(3, i + 1, "积分：+" + memberScoreRuleLog.getScore(), wcf);
					} else {
						labe4 = new Label(3, i + 1, "积分：" + memberScoreRuleLog.getScore(), wcf);
					}
					
					// The total is boxed; without this check, a null would print as the text
					// "null" after the label.
					Integer scoreTotal = memberScoreRuleLog.getScoreTotal();
					
					/* 积分总数 */
					Label labe5 = null;
					if(null != scoreTotal){
						labe5 = new Label(4, i + 1, "剩余积分：" + memberScoreRuleLog.getScoreTotal(), wcf);
					} else {
						labe5 = new Label(4, i + 1, "剩余积分：", wcf);
					}
					
					/* 获取的经验值 */
					Label labe6 = new Label(5, i + 1, "经验值：+" + memberScoreRuleLog.getExperience(), wcf);
					
					// Experience always gets a plus, whatever its sign, while a null experience
					// total leaves the cell showing only its label.
					Integer experienceTotal = memberScoreRuleLog.getExperienceTotal();
					
					/* 经验值总数 */
					Label labe7 = null;
					if(null != experienceTotal){
						labe7 = new Label(6, i + 1, "经验值总数：" + memberScoreRuleLog.getExperienceTotal(), wcf);
					} else {
						labe7 = new Label(6, i + 1, "经验值总数：", wcf);
					}
					
					/* 等级 */
					Label labe8 = new Label(7, i + 1, "等级：" + memberScoreRuleLog.getGradeName(), wcf);
					
					/* 操作时间 */
					Label labe9 = new Label(8, i + 1, MyBeanUtils.dateToString(memberScoreRuleLog.getCreationTime(), format), wcf);
					
					// All nine cells of a row are built first and then added in column order.
					sheet.addCell(labe1);
					sheet.addCell(labe2);
					sheet.addCell(labe3);
					sheet.addCell(labe4);
					sheet.addCell(labe5);
					sheet.addCell(labe6);
					sheet.addCell(labe7);
					sheet.addCell(labe8);
					sheet.addCell(labe9);
				}
			}
			
	        // write() emits the sheet data and must come before close(); the servlet stream is
	        // flushed and closed only after the workbook is done.
	        workBook.write();    
	        workBook.close();
	        outputStream.flush();
	        outputStream.close();
	        
	        result.put("suc", 1);
	        
		} catch (UnsupportedEncodingException e) {
			// Only these three checked exceptions set suc to 0; runtime exceptions propagate out
			// of the method.
			result.put("suc", 0);
			e.printStackTrace();
		} catch (IOException e) {
			result.put("suc", 0);
			e.printStackTrace();
		} catch (WriteException e) {
			result.put("suc", 0);
			e.printStackTrace();
		}
		
		return result.toString();
	}
	
}
