/*
 * Serves one POST endpoint that pages through a member's study records, and only for members whose
 * source code matches the node code of the user named in the JWT. The token yields a user and the
 * member is checked against it. The service then returns one page of rows plus a total count under
 * the same filters. Each row becomes a JSON object of title, content id, content type and finished
 * flag. The reply is suc 1 with data and totalCount, or suc 0 with data "[]" on a mismatch or
 * exception.
 */
package com.ralralia.amc.action.study;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.study.IStudyGroupMembersContentService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(value = "获取学习内容列表", tags = "用户组成员学习内容Action")
@Controller
@RequestMapping("/studyGroupMembersContent/")
public class StudyGroupMembersContentAction {

	// 用户组学习内容Service
	@Resource
	private IStudyGroupMembersContentService studyGroupMembersContentService;
	//会员service
	@Resource
	private IMemberService memberService;
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
	private JwtUserDetailsService userDetailsService;
	@Value("${jwt.header}")
	private String tokenHeader;

    /**
	 * 学习内容列表
	 * @param keywords 内容标题
	 * @param isEndStudy 是否已经学习
	 * @param memberId 用户id
	 * @param type 类型  0 学习   1  答题
	 * @param pageNo 当前页
    *@param pageSize 条数
	 * @return
	 */
	@ApiOperation(value = "学习内容列表", notes = "学习内容列表")
    @ApiImplicitParams({@ApiImplicitParam(name = "keywords", value = "内容标题"),
    	 @ApiImplicitParam(name = "isEndStudy", value = "是否已经学习"),
    	 @ApiImplicitParam(name = "memberId", value = "用户id"),
    	 @ApiImplicitParam(name = "contentId", value = "内容id"),
    	 @ApiImplicitParam(name = "type", value = "类型  0 学习   1  答题"),
    	 @ApiImplicitParam(name = "contentType", value = "内容类型"),
        @ApiImplicitParam(name = "pageNo", value = "当前页"),
        @ApiImplicitParam(name = "pageSize", value = "每页条数") })
	@RequestMapping(value = "listStudyContent.do", method = RequestMethod.POST)
	@ResponseBody
    public String listStudyContent(HttpServletRequest request, String keywords, Integer isEndStudy, Integer memberId,Integer contentId,Integer groupId,Integer type,Integer flag,Integer contentType, Integer publishStatus, Integer pageNo, Integer pageSize){
        JSONObject result = new JSONObject();


    	// Strips the first seven characters of the header. This step and the user lookup sit
    	// outside the try, so failures there are not converted into the JSON reply.
    	String token = request.getHeader(tokenHeader).substring(7);

         String username = jwtTokenUtil.getUsernameFromToken(token);
         JwtUser user = userDetailsService.loadUserByUsername(username);
        try {
        	Member member = memberService.findById(memberId);
        	// Objects.equals treats two null codes as a match; a member that cannot be found fails
        	// with 操作失败.
        	if (member == null || !Objects.equals(member.getSourceCode(), user.getNodeCode())) {
        		result.put("suc", 0);
        		result.put("data", "[]");
        		result.put("message", "操作失败");
        		return result.toString();
        	}
        	// pageNo is a zero-based page index: pageNo 2 with pageSize 10 gives offset 20. If
        	// either value is null, the offset stays 0.
        	Integer startNumber = 0;
        	if(pageNo !=null && pageSize != null)
        	startNumber = pageNo*pageSize;
        	// A missing type falls back to 0, the study list according to the type parameter's
        	// doc.
        	if(type == null)
        	type=0;
        	
        	// Both queries get identical filters, including the constant 2, so totalCount matches
        	// the rows that paging walks through.
        	List<Object[]> allList = studyGroupMembersContentService.listMembersContent(keywords,memberId,isEndStudy,contentId,2, contentType,type,flag, startNumber,pageSize);
        	Integer totalCount = studyGroupMembersContentService.listMembersContents(keywords,memberId,isEndStudy,contentId,2, contentType,type,flag);

        	JSONArray arr = new JSONArray();
        	for (Object[] info : allList) {
        		// Each row is read by position (finished flag, content id, title, content type),
        		// so the service must keep this column order.
        		Integer endStudy = (Integer)info[0];
        		Integer id = (Integer)info[1];
        		String title = (String)info[2];
        		Integer Ctype = (Integer)info[3];
        		
        		JSONObject json = new JSONObject();
            	json.put("title",title );
            	json.put("contentId",id );
            	json.put("contentType",Ctype );
            	json.put("isEndStudy",endStudy);
            	arr.add(json);
			}
            result.put("suc", 1);
            result.put("data", arr);
            result.put("totalCount", totalCount);
            result.put("message","操作成功");
            return result.toString();
        } catch (Exception e) {
            e.printStackTrace();
            result.put("suc", 0);
            result.put("data", "[]");
            result.put("message", "系统异常");
            return result.toString();
        }

    }
}
