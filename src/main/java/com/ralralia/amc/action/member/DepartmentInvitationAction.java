/*
 * Serves the invitation-code endpoints for one organisation node: paged listing with permission
 * flags, Excel export, create-or-update, random code generation, lookup by id and batch delete.
 * Each endpoint that reads or changes stored invitations first turns the request's token header
 * into a username, loads that user and takes the user's node code. The node code scopes the list
 * and export queries and must equal a record's code before that record is returned, updated or
 * deleted. Replies are JSON strings carrying a 0/1 flag; exceptions are printed and turned into a
 * failure reply or an empty object instead of propagating.
 */
package com.ralralia.amc.action.member;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.MyBeanUtils;
import com.ralralia.amc.model.member.DepartmentInvitation;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberRole;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.member.IDepartmentInvitationService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.redis.RedisService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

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

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Controller
@Api(value = "部门邀请Controller", tags = { "部门邀请Action" })
public class DepartmentInvitationAction {
	@Resource
	private IDepartmentInvitationService departmentInvitationService;
	@Resource
	private RedisService redisService;
	@Resource
	private RedisTemplate redisTemplate;
	@Resource
	private IMemberService memberService;

	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
	private JwtUserDetailsService userDetailsService;
	// Name of the request header holding the token, read from the jwt.header property; every token
	// lookup below reads this header and drops its first seven characters.
	@Value("${jwt.header}")
	private String tokenHeader;

	// Returns one page of the caller node's invitations plus the five permission flags the client
	// uses for its buttons; a missing token header or any other exception yields suc 0 with the
	// 系统异常 message.
	@ApiOperation(value = "列出企业下所有符合条件的部门邀请码信息", notes = "列出企业下所有符合条件的部门邀请码信息")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "departmentName", value = "部门名称"),
			@ApiImplicitParam(name = "contactName", value = "邀请人名称"),
			@ApiImplicitParam(name = "invitationCode", value = "邀请码"),
			@ApiImplicitParam(name = "map", value = "list=部门邀请码信息，"),
			@ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "currentPage", value = "当前页码"),
			@ApiImplicitParam(name = "pageSize", value = "每页条数")

	})
	@RequestMapping(value = "/departmentInvitation/listDepartmentInvitation.do", method = RequestMethod.POST)
	@ResponseBody
	public String listDepartmentInvitation(String departmentName, String contactName, String invitationCode,
			ModelMap map, HttpServletRequest request, int currentPage, int pageSize) {
		JSONObject result2 = new JSONObject();// 声明存放查询结果
		try {
			// A request without the header fails here with a null pointer, which the catch below
			// turns into the failure reply.
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = this.userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			String sourceCode = user.getNodeCode();
			JSONObject result = new JSONObject();// 声明存放查询结果
			// Every flag defaults to 1, and only a login role of 2 with a stored power string
			// overrides them, so other roles keep all five at 1.
			Integer addFlag = 1;
			Integer updateFlag = 1;
			Integer deleteFlag = 1;
			Integer exportFlag = 1;
			Integer watchFlag = 1;
			Member member = memberService.findById(user.getId());
			String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
			if (loginRole == 2) {
				MemberRole memberRole = member.getMemberRole();
				if (memberRole != null) {
					String power = memberRole.getPower();
					if (power != null) {
						// The power string must hold a departmentInvitation object, otherwise o is
						// null and the getInteger calls throw into the catch; a key missing inside
						// that object makes its flag null rather than 1.
						JSONObject o = JSONObject.parseObject(power).getJSONObject("departmentInvitation");
						addFlag = o.getInteger("add");
						updateFlag = o.getInteger("update");
						deleteFlag = o.getInteger("delete");
						exportFlag = o.getInteger("export");
						watchFlag = o.getInteger("watch");
					}

				}
			}
			Pagination pagination = departmentInvitationService.listDepartmentInvitation(departmentName, contactName,
					invitationCode, currentPage, pageSize, sourceCode);
			List<DepartmentInvitation> departmentInvitationList = new ArrayList<DepartmentInvitation>();
			if (null != pagination) {
				departmentInvitationList = (List<DepartmentInvitation>) pagination.getList();
				if (null != pagination.getList() && 0 < pagination.getList().size()) {
					// Row numbers continue across pages: with currentPage 2 and pageSize 10, count
					// starts at 20 and the rows are numbered 21, 22 and so on.
					int count = pageSize * currentPage;
					for (DepartmentInvitation d : departmentInvitationList) {
						count++;
						d.setNumber(count);
					}
				}
			}

			// With no pagination the reply still has an empty list, total 0 and the requested page
			// number.
			int pageNo = null != pagination ? pagination.getPageNo() : currentPage;// 当前页
			map.put("list", departmentInvitationList);
			map.put("currentPage", pageNo);
			map.put("total", null != pagination ? pagination.getTotalCount() : 0);
			map.put("addFlag", addFlag);
			map.put("updateFlag", updateFlag);
			map.put("deleteFlag", deleteFlag);
			map.put("exportFlag", exportFlag);
			map.put("watchFlag", watchFlag);
			result.put("suc", 1);// 查询成功标记
			result.put("message", "获取成功");// 查询成功标记

			result.put("departmentInvitations", map);// 添加查询结果
			return result.toString();
		} catch (Exception e) {
			e.printStackTrace();
			result2.put("suc", 0);// 查询失败标记
			result2.put("message", "系统异常");// 查询失败标记
			return result2.toString();
		}
	}

	// Writes the caller node's invitations, filtered like the list endpoint, as an .xls attachment
	// straight into the response stream, then also returns a JSON suc flag.
	@ApiOperation(value = "以excel形式导出部门信息数据", notes = "以excel形式导出部门信息数据")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "departmentName", value = "部门名称"),
			@ApiImplicitParam(name = "contactName", value = "邀请人名称"),
			@ApiImplicitParam(name = "invitationCode", value = "邀请码"),
			@ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "response", value = "response请求")
	})
	@RequestMapping(value = "/departmentInvitation/exportDepartmentInvitation.do", method = RequestMethod.POST)
	@ResponseBody
	public String exportDepartmentInvitation(String departmentName, String contactName, String invitationCode,HttpServletRequest request,HttpServletResponse response) {
		JSONObject result =new JSONObject();
		try {
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = this.userDetailsService.loadUserByUsername(username);
			String sourceCode = user.getNodeCode();
	
		request.setCharacterEncoding("UTF-8"); // 设置编码格式
		String filename = "部门邀请码.xls";
		// URL encoding yields only ASCII characters, so decoding those bytes again as GBK leaves
		// the encoded name unchanged in the header.
		filename = URLEncoder.encode(filename, "UTF-8");

		response.setHeader("Content-Disposition",
				"attachment; filename=" + new String(filename.getBytes("UTF-8"), "GBK"));
		ServletOutputStream outputStream = response.getOutputStream();
		// 创建工作簿
		WritableWorkbook workBook = Workbook.createWorkbook(outputStream);
		// 创建字体格式
		WritableFont wf = new WritableFont(WritableFont.createFont("宋体"), 10, WritableFont.NO_BOLD, false,
				UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
		// 创建单元格格式
		WritableCellFormat wcf = new WritableCellFormat(wf);
		wcf.setVerticalAlignment(VerticalAlignment.CENTRE);

		String sheetTitle = "积分记录列表";
		WritableSheet sheet = workBook.createSheet(sheetTitle, 0);
		sheet.setColumnView(0, 20);
		sheet.setColumnView(1, 20);
		sheet.setColumnView(2, 20);
		sheet.setColumnView(3, 20);
		sheet.setColumnView(4, 20);
		// Row 0 holds the five column headings, which is why data rows are written at x + 1.
		sheet.addCell(new Label(0, 0, "部门名称", wcf));
		sheet.addCell(new Label(1, 0, "联系人", wcf));
		sheet.addCell(new Label(2, 0, "邀请码", wcf));
		sheet.addCell(new Label(3, 0, "已邀请人数", wcf));
		sheet.addCell(new Label(4, 0, "创建时间", wcf));
		
		// Passes -1 for both page and page size where the list endpoint passes real paging values;
		// a null pagination throws here and the reply becomes suc 0.
		Pagination pagination = departmentInvitationService.listDepartmentInvitation(departmentName, contactName,
				invitationCode, -1, -1, sourceCode);
		List<DepartmentInvitation> diList=(List<DepartmentInvitation>) pagination.getList();
		
		if(null!=diList&&0<diList.size()) {
			for (int x=0;x<diList.size();x++) {
				DepartmentInvitation di=diList.get(x);
				String format = "yyyy-MM-dd HH:mm:ss";
				Label labe1 = new Label(0, x + 1,di.getDepartmentName(), wcf);
				Label labe2 = new Label(1, x + 1,di.getContactName(), wcf);
				Label labe3 = new Label(2, x + 1,di.getInvitationCode(), wcf);
				// The invitation count is turned into text by concatenation, so a null count
				// appears as the word null.
				Label labe4 = new Label(3, x + 1,di.getInvitationNumber()+"" , wcf);
				Label labe5 = new Label(4, x + 1,MyBeanUtils.dateToString(di.getCreationTime(), format) , wcf);
				sheet.addCell(labe1);
				sheet.addCell(labe2);
				sheet.addCell(labe3);
				sheet.addCell(labe4);
				sheet.addCell(labe5);
			}
		}
		
		// The workbook must be written before it is closed; closing the stream after that ends the
		// download.
		workBook.write();
		workBook.close();
		outputStream.flush();
		outputStream.close();
		result.put("suc", 1);
		
		} catch (Exception e) {
			result.put("suc", 0);
			e.printStackTrace();
		}
		
		return result.toString();
	}

	// Creates or updates an invitation, keyed by id, while keeping invitation codes unique and
	// records limited to the caller's node.
	@ApiOperation(value = "添加或修改部门邀请码", notes = "添加或修改部门邀请码")
	@ApiImplicitParams({
			@ApiImplicitParam(name = "departmentName", value = "部门名称"),
			@ApiImplicitParam(name = "mobilephone", value = "联系人手机号"),
			@ApiImplicitParam(name = "contactName", value = "邀请人名称"),
			@ApiImplicitParam(name = "invitationCode", value = "邀请码"),
			@ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "id", value = "id")
	})
	@RequestMapping(value = "/departmentInvitation/saveOrUpdateDepartmentInvitation.do", method = RequestMethod.POST)
	@ResponseBody
	public String saveOrUpdateDepartmentInvitation(Integer id, String departmentName, String contactName,
			String mobilephone, String invitationCode, HttpServletRequest request) {

		JSONObject jObject = new JSONObject();

		try {
			String token = request.getHeader(tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = this.userDetailsService.loadUserByUsername(username);
			String uniqueCode = user.getNodeCode();

			// Codes are stored upper-case, so "yq12ab" and "YQ12AB" count as the same code in the
			// checks below.
			if (null != invitationCode && !"".equals(invitationCode)) {
				invitationCode = invitationCode.toUpperCase();
				DepartmentInvitation invitationCodeDi = departmentInvitationService.getDepartmentInvitationById(id);// 通过id获取对象
				// A record that exists under another node's code is refused before anything else;
				// an id that finds nothing means a new record.
				if (null != invitationCodeDi && !Objects.equals(invitationCodeDi.getCode(), uniqueCode)) {
					jObject.put("suc", 0);
					jObject.put("message", "操作失败");
					return jObject.toString();
				}
				// Example outcomes: new record with an unused code is saved; new record with a
				// taken code is refused; existing record 5 whose code belongs to record 5 or to
				// nobody is updated; existing record 5 whose code belongs to record 8 is refused.
				DepartmentInvitation oldDi = departmentInvitationService
						.getDepartmentInvitationByInvitationCode(invitationCode);
				if (invitationCodeDi == null) {
					if (null == oldDi) {
						DepartmentInvitation di = editorDepartmentInvitation(null, departmentName, contactName,
								mobilephone, invitationCode, uniqueCode, id);
						departmentInvitationService.saveOrUpdateDepartmentInvitation(di);
						jObject.put("suc", 1);
						jObject.put("message", "操作成功");
					} else {
						jObject.put("suc", 0);
						jObject.put("message", "邀请码已经存在，请换一个邀请码");
					}
				} else {
					if (null != oldDi) {
						if (invitationCodeDi.getId().intValue() == oldDi.getId().intValue()) {
							DepartmentInvitation di = editorDepartmentInvitation(invitationCodeDi, departmentName,
									contactName, mobilephone, invitationCode, uniqueCode, id);
							departmentInvitationService.saveOrUpdateDepartmentInvitation(di);
							jObject.put("suc", 1);
							jObject.put("message", "操作成功");
						} else {
							jObject.put("suc", 0);
							jObject.put("message", "邀请码已经存在，请换一个邀请码");
						}
					} else {
						DepartmentInvitation di = editorDepartmentInvitation(invitationCodeDi, departmentName,
								contactName, mobilephone, invitationCode, uniqueCode, id);
						departmentInvitationService.saveOrUpdateDepartmentInvitation(di);
						jObject.put("suc", 1);
						jObject.put("message", "操作成功");
					}

				}

			} else {
				jObject.put("suc", 0);
				jObject.put("message", "请设置邀请码");
			}

		} catch (Exception e) {
			jObject.put("suc", 0);
			jObject.put("message", "操作失败");
			e.printStackTrace();
		}

		return jObject.toString();
	}

	// Fills the entity saved by the create-or-update endpoint: an existing record is changed in
	// place, keeping its creation time and node code, while a new one gets both here.
	private DepartmentInvitation editorDepartmentInvitation(DepartmentInvitation oldDi, String departmentName,
			String contactName, String mobilephone, String invitationCode, String uniqueCode, Integer id) {
		java.util.Date date = new Date();
		DepartmentInvitation di = null;
		if (null != oldDi) {
			di = oldDi;
		} else {
			di = new DepartmentInvitation();
			// An id of null or 0 leaves the id unset on a new entity.
			if (null != id && 0 != id) {
				di.setId(id);
			}
			di.setCreationTime(date);
			di.setCode(uniqueCode);
		}
		// Creation and modification times share the same Date, so a new record starts with equal
		// timestamps.
		di.setModificationTime(date);
		di.setDepartmentName(departmentName);
		di.setContactName(contactName);
		di.setMobilephone(mobilephone);
		di.setInvitationCode(invitationCode);
		return di;

	}

	// Suggests an unused code of the form YQ followed by six characters, eight in all, without
	// saving it; the success reply carries only invitationCode and no suc flag.
	@ApiOperation(value = "添加部门邀请码", notes = "添加部门邀请码")
	@RequestMapping(value = "/departmentInvitation/createInvitationCode.do", method = RequestMethod.POST)
	@ResponseBody
	public String createInvitationCode() {
		JSONObject jObject = new JSONObject();

		try {
			// Only upper-case letters and digits, matching the upper-casing done when a code is
			// saved.
			String base = "ABCDEFGHIJKLMNOPQRSTUVWXYZ01234567890";
			SecureRandom random = new SecureRandom();
			StringBuffer sbuffer = new StringBuffer();
			for (int i = 0; i < 6; i++) {
				int number = random.nextInt(base.length());
				sbuffer.append(base.charAt(number));
			}
			String invitationCode = "YQ" + sbuffer.toString();

			DepartmentInvitation di = departmentInvitationService
					.getDepartmentInvitationByInvitationCode(invitationCode);
			// A code already in use triggers a fresh draw through recursion, repeating until the
			// service finds no record for the drawn code.
			if (null != di) {
				// 邀请码已被占用时重新生成
				return createInvitationCode();
			} else {
				jObject.put("invitationCode", invitationCode);
			}

		} catch (Exception e) {
			jObject.put("suc", 0);
			jObject.put("message", "系统异常");
			e.printStackTrace();
		}

		return jObject.toString();
	}
	// Returns the record's fields only when it exists and belongs to the caller's node; otherwise,
	// and on any exception, the reply is an empty JSON object.
	@ApiOperation(value = "通过id获取部门邀请", notes = "通过id获取部门邀请")
	@ApiImplicitParam(name = "id", value = "id")
	@RequestMapping(value = "/departmentInvitation/getDepartmentInvitationById.do", method = RequestMethod.POST)
	@ResponseBody
	public String getDepartmentInvitationById(Integer id) {
		JSONObject jObject = new JSONObject();
		try {
			DepartmentInvitation di = departmentInvitationService.getDepartmentInvitationById(id);			
			if (null != di && Objects.equals(di.getCode(), currentNodeCode())) {				
				jObject.put("id", di.getId());
				jObject.put("departmentName", di.getDepartmentName());
				jObject.put("contactName", di.getContactName());
				jObject.put("mobilephone", di.getMobilephone());
				jObject.put("invitationCode", di.getInvitationCode());
				jObject.put("invitationNumber", di.getInvitationNumber());
				jObject.put("code", di.getCode());


			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jObject.toString();
	}

	

	// Deletes invitations given as a comma-separated id string such as "3,5", but only after every
	// listed id that exists is confirmed to belong to the caller's node; the reply uses the key
	// success rather than suc.
	@ApiOperation(value = "批量删除部门邀请码信息", notes = "批量删除部门邀请码信息")
	@ApiImplicitParam(name = "ids", value = "id拼起来的字符串，格式：需要删除数据的id+,+需要删除数据的id")
	@RequestMapping(value = "/departmentInvitation/deleteDepartmentInvitationsByIds.do", method = RequestMethod.POST)
	@ResponseBody
	public String deleteDepartmentInvitationsByIds(String ids) {
		JSONObject jObject = new JSONObject();

		try {
			String nodeCode = currentNodeCode();
			// Blank segments are skipped, so "3,,5" checks ids 3 and 5; a non-numeric segment
			// throws NumberFormatException and the reply reports failure.
			for (String s : ids.split(",")) {
				if (s.trim().isEmpty()) {
					continue;
				}
				DepartmentInvitation di = departmentInvitationService
						.getDepartmentInvitationById(Integer.valueOf(s.trim()));
				// One foreign record stops the whole batch before anything is deleted; ids that
				// find no record pass the check.
				if (null != di && !Objects.equals(di.getCode(), nodeCode)) {
					jObject.put("success", 0);
					jObject.put("message", "操作失败");
					return jObject.toString();
				}
			}
			// The original string, blank segments included, is handed to the service unchanged.
			departmentInvitationService.deleteDepartmentInvitationsByIds(ids);
			jObject.put("success", 1);
			jObject.put("message", "操作成功");

		} catch (Exception e) {
			jObject.put("success", 0);
			jObject.put("message", "操作失败");
			e.printStackTrace();
		}

		return jObject.toString();
	}

	// Resolves the caller's node code from the request bound to the current thread, so it works
	// only during request handling; RequestContextHolder.currentRequestAttributes throws
	// IllegalStateException when no request is bound.
	private String currentNodeCode() {
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes())
				.getRequest();
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		return this.userDetailsService.loadUserByUsername(username).getNodeCode();
	}

}
