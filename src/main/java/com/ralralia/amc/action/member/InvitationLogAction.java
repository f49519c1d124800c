/*
 * Serves an operator's view of member invitation records as two POST endpoints: one returns a page
 * of records as JSON, the other streams all matching records as an .xls download. Both read a
 * token from a configured request header, resolve the logged-in user from it, and pass that user's
 * node code to the invitation-log service so that results are scoped to the operator's node. The
 * JSON endpoint renumbers each returned record's id to a running row number before answering.
 */
package com.ralralia.amc.action.member;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.member.InvitationLog;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.member.IInvitationLogService;
import com.ralralia.amc.service.member.IMemberService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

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
 * <p>
 * 前端控制器
 * </p>
 */
@Controller
@Api(value = "按照属性导出邀请日志Excel，通过属性如（电话号码）获取邀请日志",tags = "用户邀请日志操作Action")
public class InvitationLogAction {

    /**
     * 服务接口
     */
    @Resource
    private IInvitationLogService invitationLogService;
    @Resource
    private IMemberService memberService;
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
    private JwtUserDetailsService userDetailsService;
	
	/**
	 * Name of the request header holding the token, taken from the jwt.header property; both
	 * endpoints read it before anything else.
	 */
	@Value("${jwt.header}")
	private String tokenHeader;


    /**
     * Returns a JSON string with suc 1 and, under "Invitation", the model map filled with list,
     * currentPage and total; any exception yields suc 0 and a generic message instead.
     */
    @ApiOperation(value="通过属性如（电话号码）获取邀请日志",notes = "通过属性如（用户id）获取邀请日志")
	@RequestMapping(value="/invitationLog/getInvitationLogsByProperty.do",method= RequestMethod.POST)
	@ResponseBody
	@ApiImplicitParams({
        @ApiImplicitParam(name="startDateText",value="开始日期"),
        @ApiImplicitParam(name="endDateText",value="结束日期"),
		@ApiImplicitParam(name="currentPage",value="当前页码"),
		@ApiImplicitParam(name="pageSize",value="每页条数"),
		@ApiImplicitParam(name="memberId",value="会员id"),
        @ApiImplicitParam(name="phoneNumber",value="电话号码"),
        @ApiImplicitParam(name="map",value="map"),
		@ApiImplicitParam(name="request",value="request请求")
    })
	public String getInvitationLogsByProperty(String startDateText,String endDateText,
			int currentPage,int pageSize,int memberId,String phoneNumber,ModelMap map,HttpServletRequest request){
		List<InvitationLog> invitationLogList = new ArrayList<InvitationLog>();
		JSONObject result = new JSONObject();
		JSONObject   result2 = new JSONObject();
		try{
			// The first seven characters of the header value are dropped before parsing; a missing
			// or shorter header throws here and ends in the catch branch.
			String token = request.getHeader(tokenHeader).substring(7);
            String username = jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = this.userDetailsService.loadUserByUsername(username);
            // The user's node code is passed to the service as the source code, limiting the query
            // to that node.
            String sourceCode=user.getNodeCode();
			Pagination pagination = invitationLogService.getInvitationLogsByProperty(startDateText,endDateText,currentPage,pageSize,memberId,sourceCode,phoneNumber);
			if(null!=pagination){
				// Row numbering starts after pageSize times currentPage, so with pageSize 10 and
				// currentPage 2 the records get ids 21 to 30, overwriting their stored ids in the
				// returned objects.
				int count = pageSize*currentPage;
				invitationLogList = (List<InvitationLog>)pagination.getList();
				if(null!=invitationLogList&&0<invitationLogList.size()){
						for (InvitationLog invitationLog : invitationLogList) {
							count = count+1;
							invitationLog.setId(count);	
					}
				}
			}
			// A null pagination still produces a successful reply with an empty list, page 0 and
			// total 0.
			int pageNo = pagination == null ? 0 : pagination.getPageNo();
			map.put("list", invitationLogList);//封装一个list给前台页面
			map.put("currentPage", pageNo);
			map.put("total", pagination == null ? 0 : pagination.getTotalCount());
			
			// For memberId 0 or -1 the map carries no memberId key; any other value is also echoed
			// back in the map as a string.
			if(memberId==0||-1==memberId){
				result.put("Invitation", map);
				result.put("suc", 1);
				result.put("message", "获取成功");
				return result.toString();	
			}else{
				String id=memberId+"".replace(",", "");
				map.put("memberId", id);
				result.put("Invitation", map);
				result.put("suc", 1);
				result.put("message", "获取成功");
				return result.toString();	
			}
		}catch(Exception e){
			// Errors are logged to standard error and reported only as suc 0 with a fixed message,
			// so callers never see the cause.
			e.printStackTrace();
			result2.put("suc", 0);
			result2.put("message", "系统异常");
			return result2.toString();
		}
	}

    /**
     * Writes the spreadsheet straight into the HTTP response body and then also returns a small
     * JSON string with suc 1 or 0; the sheet has a header row and one row per record.
     */
    @ApiOperation(value="按照属性导出邀请日志Excel",notes = "按照属性导出邀请日志Excel")
    @RequestMapping(value="/invitationLog/exportInvitationLogsExcelByProperty.do",method= RequestMethod.POST)
    @ResponseBody
	@ApiImplicitParams({
        @ApiImplicitParam(name="startDateText",value="检索范围：开始时间"),
        @ApiImplicitParam(name="endDateText",value="检索范围：结束时间"),
        @ApiImplicitParam(name="request",value="request"),
        @ApiImplicitParam(name="response",value="response"),
        @ApiImplicitParam(name="memberId",value="会员id"),
        @ApiImplicitParam(name="phoneNumber",value="手机号")
	})
    public String exportInvitationLogsExcelByProperty(String startDateText,String endDateText,HttpServletRequest request,HttpServletResponse response,int memberId ,String phoneNumber){
		JSONObject result = new JSONObject();
        try {
        	// Same token handling as the paged query; here only encoding, IO and jxl write
        	// exceptions are caught, so any other exception leaves the method.
        	String token = request.getHeader(tokenHeader).substring(7);
            String username = jwtTokenUtil.getUsernameFromToken(token);
            JwtUser user = this.userDetailsService.loadUserByUsername(username);
            String uniqueCode=user.getNodeCode();
			request.setCharacterEncoding("UTF-8");
			String filename = "邀请记录" + ".xls";
			
			// URL-encoding turns the Chinese file name into percent escapes so it can be placed in
			// the Content-Disposition header.
			filename = URLEncoder.encode(filename,"UTF-8");
			
			response.setHeader("Content-Disposition", "attachment; filename=" +new String(filename.getBytes("UTF-8"),"GBK"));
			// The workbook is created on the response stream itself, so headers must be set before
			// this point and nothing else can be written to the body.
			ServletOutputStream outputStream = response.getOutputStream();
			//创建工作文件jxl中的对象
			WritableWorkbook workBook = Workbook.createWorkbook(outputStream);
			//设置单元格外观格式
			WritableFont wf = new WritableFont(WritableFont.createFont("宋体"), 10, WritableFont.NO_BOLD, false, 
					UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
			WritableCellFormat wcf = new WritableCellFormat(wf);
			//设置单元格外观垂直方向居中
			wcf.setVerticalAlignment(VerticalAlignment.CENTRE);
			String sheetTitle = "邀请记录列表";
			//创建工作表
			WritableSheet sheet = workBook.createSheet(sheetTitle, 0);
			// Each of the six columns gets width 20; row 0 then holds the six headers, which is
			// why record rows start at row 1.
			sheet.setColumnView(0, 20);
			sheet.setColumnView(1, 20);
			sheet.setColumnView(2, 20);
			sheet.setColumnView(3, 20);
			sheet.setColumnView(4, 20);
			sheet.setColumnView(5, 20);
			//表头
			sheet.addCell(new Label(0,0,"邀请人",wcf));
			sheet.addCell(new Label(1,0,"邀请人手机号",wcf));
			sheet.addCell(new Label(2,0,"被邀请人",wcf));
			sheet.addCell(new Label(3,0,"被邀请人手机号",wcf));
			sheet.addCell(new Label(4,0,"获取积分",wcf));
			sheet.addCell(new Label(5,0,"邀请时间",wcf));
			
			//按照查询条件查询邀请记录列表
			Pagination pagination = invitationLogService.getInvitationLogsByProperty(startDateText,endDateText,-1,-1,memberId,uniqueCode,phoneNumber);
			//数据库零记录异常处理
			if(pagination != null){
				// The service is called with -1 for both page and size, and the sheet holds
				// whatever list it returns; a null pagination or empty list leaves only the header
				// row.
				List<InvitationLog> invitationLogList = (List<InvitationLog>)pagination.getList();
				if(null!=invitationLogList&&0<invitationLogList.size()){
					// Record i goes to row i + 1, so the first record lands directly below the
					// headers.
					for (int i = 0; i < invitationLogList.size(); i++) {
						InvitationLog invitationLog = invitationLogList.get(i);
						String formatData = "yyyy-MM-dd HH:mm:ss";
						SimpleDateFormat format = new SimpleDateFormat(formatData);
						
						Label labe1 = new Label(0, i + 1, invitationLog.getNickName(), wcf);
						Label labe2 = new Label(1, i + 1, invitationLog.getMobilephone(), wcf);
						Label labe3 = new Label(2, i + 1, invitationLog.getInviteMemberNickName(), wcf);
						Label labe4 = new Label(3, i + 1, invitationLog.getInviteMemberMobilephone(), wcf);
						// The score is appended to an empty string, so it is stored as a text cell
						// rather than a number.
						Label labe5 = new Label(4, i + 1, invitationLog.getScore()+"", wcf);
						// Creation time is written as text in yyyy-MM-dd HH:mm:ss form, for
						// example 2020-01-05 09:30:00.
						Label labe6 = new Label(5, i + 1, format.format(invitationLog.getCreationTime()), wcf);
						//写入单元格
						sheet.addCell(labe1);
						sheet.addCell(labe2);
						sheet.addCell(labe3);
						sheet.addCell(labe4);
						sheet.addCell(labe5);
						sheet.addCell(labe6);
					}
				}
			} 
			// The workbook content reaches the stream only on write(); closing it before flushing
			// and closing the stream ensures the whole file is sent.
			workBook.write();
			workBook.close();
			outputStream.flush();
			outputStream.close();
			result.put("suc", 1);
		} catch (UnsupportedEncodingException e) {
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
