package com.ralralia.amc.action.content;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.model.associate.ContentAssociate;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.associate.IContentAssociateService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(value="管理端根据搜索条件获取业务管理下的内容列表,异步查询单条资讯对应的mongo访问量数据,根据微信内容地址获取内容",tags={"资讯管理Action"})
public class ContentAction{

	@Resource
	private IContentService contentService;
	
	@Resource
	private IChannelService channelService;
	
	
	@Resource
	private IMemberService memberService;
	
	@Resource
	private IOperatingLogService  operatingLogService;
	
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	
	@Autowired
	private JwtUserDetailsService userDetailsService;
	
	@Resource
	private IContentAssociateService contentAssociateService;
	
	@Value("${jwt.header}")
    private String tokenHeader;
	
	@ApiOperation(value = "联盟管理员在企业引用发布库的内容时或企业管理员在广告的内链中选择内容时，根据内容的多个属性获取wap已发布或app已发布的内容分页列表", notes = "联盟管理员在企业引用发布库的内容时或企业管理员在广告的内链中选择内容时，根据内容的多个属性获取wap已发布或app已发布的内容分页列表")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "currentPage", value = "第N页，从0开始。如果currentPage超出范围，返回失败（suc：0）"),
		@ApiImplicitParam(name = "pageSize", value = "每页显示M条。不足M条，按实际条数返回；"),
		@ApiImplicitParam(name = "sortOrder", value = "排序顺序。1、降序；2、升序；"),
		@ApiImplicitParam(name = "enterpriseUniqueCode", value = "企业用户唯一标识；"),
		@ApiImplicitParam(name = "categoryId", value = "栏目Id；"),
		@ApiImplicitParam(name = "keywords", value = "搜索词，传递空串，忽略该参数；"),
		@ApiImplicitParam(name = "searchTitle", value = "是否在标题中检索。1、是；0、否；"),
		@ApiImplicitParam(name = "searchKeywords", value = "是否在内容关键字中检索。1、是；0、否；"),
		@ApiImplicitParam(name = "contentType", value = "内容类型。0、全部类型；1、活动；2、抽奖；3、投票调查；4、直播间；5、图文资讯；6、图集；7、专题；8、占位广告；9、视频；"),
		@ApiImplicitParam(name = "appPublishStatus", value = "在App端发布状态；"),
		@ApiImplicitParam(name = "wapPublishStatus", value = "在Wap端发布状态；"),
		@ApiImplicitParam(name = "startDate", value = "时间段检索开始日期，yyyy-MM-dd。传递空串，忽略该参数；"),
		@ApiImplicitParam(name = "endDate", value = "时间段检索结束日期（含），yyyy-MM-dd。传递空城，忽略该参数；"),
		@ApiImplicitParam(name = "request", value = "request请求")
	})
	@RequestMapping(value = "/content/listPublishContent.do", method ={ RequestMethod.POST })
	@ResponseBody
	public String listPublishContent(Integer currentPage,Integer pageSize,Integer sortOrder,String enterpriseUniqueCode,Integer categoryId,
			String keywords,Integer searchTitle,Integer searchKeywords,Integer contentType,Integer appPublishStatus,
			Integer wapPublishStatus,String startDate,String endDate,HttpServletRequest request) {

		JSONObject result = new JSONObject();
		if(currentPage<0||pageSize<1) {
			result.put("suc", 0);
			result.put("message", "分页参数错误");
			result.put("total", 0);
			result.put("list", "[]");
			return result.toString();
		}
		String token = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(token);
        final JwtUser user = (JwtUser) userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        if(loginRole==null||!(loginRole==6||loginRole==0||loginRole==1||loginRole==2||loginRole==4)){
        	result.put("suc", 0);
			result.put("message", "该操作需要联盟管理员或企业管理员登录");
			result.put("total", 0);
			result.put("list", "[]");
			return result.toString();
        }
		/**
		 * @Title listPublishContent 
		 * @Description 联盟管理员在企业引用发布库的内容时或企业管理员在广告的内链中选择内容时，根据内容的多个属性获取wap已发布或app已发布的内容分页列表
		 * @param enterpriseUniqueCode--企业用户唯一标识
		 * @param categoryId--栏目Id
		 * @param contentType --内容类型。0、全部类型；1、活动；2、抽奖；3、投票调查；4、直播间；5、图文资讯；6、图集；7、专题；8、占位广告；9、视频；
		 * @param appPublishStatus--在App端发布状态
		 * @param wapPublishStatus--在Wap端发布状态
		 * @param keywords--搜索词  searchTitle--0 标题中无检索 1标题中检索  searchKeywords--0 关键字中无检索 1关键字中检索
		 * @param startDate--时间段检索开始日期(含) 格式yyyy-MM-dd 
		 * @param endDate--时间段检索结束日期(含) 格式yyyy-MM-dd
		 * @param currentPage :第N页，从0开始。如果currentPage超出范围，返回失败（suc：0）
		 * @param pageSize : 每页显示M条
		 * @param sortOrder:排序顺序：1、降序；2、升序；
		 */
		Pagination  p = contentService.listPublishContent(enterpriseUniqueCode, categoryId, contentType, appPublishStatus, wapPublishStatus, keywords, searchTitle, searchKeywords, startDate, endDate, currentPage, pageSize, sortOrder);
		List<Content> list =(List<Content>) p.getList();
		if(list.size()==0) {
			result.put("suc", 0);
			result.put("message", "分页参数错误");
			result.put("total", 0);
			result.put("list", "[]");
			return result.toString();
		}
		result.put("suc", 1);
		result.put("message", "");
		result.put("total", p.getTotalCount());
		Member vipEnterpriseMember=null; 
		//如果传递了企业标识。直接用企业标识匹配member表的唯一标识
		if(Assure.isNotNull(enterpriseUniqueCode)) {
			vipEnterpriseMember=memberService.findByCode(enterpriseUniqueCode);
		}else {//没有出入企业标识，则传入栏目id，再撑通栏目找到code，用code找到member。
			if(categoryId ==null||categoryId==0) {
			}else {
				Channel channel = channelService.findChannelById(categoryId);//查询栏目
				vipEnterpriseMember=memberService.findByCode(channel.getCode());
			}
		}
		JSONArray listJSON = new JSONArray();
		JSONObject  contentJSON=null;
		for(Content c : list) {
			contentJSON = contentService.getContentJSON(c,vipEnterpriseMember,null);
			if(contentJSON!=null) {
				listJSON.add(contentJSON);
			}
		}
		result.put("list", listJSON);
		return result.toString();
	}
	
	
	
	 /**
	 * @Title: addContent
	 * @Description: (在业务管理里的栏目下引用一个内容（素材）)
	 */
	@ApiOperation(value = "在业务管理里的栏目下引用一个内容（素材）", notes = "在业务管理里的栏目下引用一个内容（素材）")
	@ApiImplicitParams({
		@ApiImplicitParam(name = "categoryId", value = "栏目id；"),
		@ApiImplicitParam(name = "data", value = "JSON:originalIds:原内容（素材）id"),
		@ApiImplicitParam(name = "request", value = "request请求")
	})
	@RequestMapping(value = "/content/addContent.do", method = {RequestMethod.POST})
	@ResponseBody
	public String addContent(Integer categoryId,String data,HttpServletRequest request){
		System.out.println("#############################################");
		System.out.println(data);
		System.out.println("#############################################");
		JSONObject result = new JSONObject();
		String token = request.getHeader(tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		final JwtUser user = (JwtUser) userDetailsService.loadUserByUsername(username);
		user.getLoginRole();
        Member loginUser = memberService.findByUserName(user.getUsername());
		String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		String nickName=loginUser.getNickName();
		JSONObject contentJSON = JSONObject.parseObject(data);
		String originalIds = contentJSON.getString("originalIds");
		boolean flag=false;
		String[] contentidArr=originalIds.split(",");
		Integer contentid = 0;
		Content model=null;
		Content content=null;
		ContentAssociate contentAssociate=null;
		Channel channel=null;
		String newIds="";
		String titles="";
		JSONObject dataJson=JSONObject.parseObject(data);
		String[] contentTypesArr=new String[contentidArr.length];
		if(dataJson.containsKey("contentTypes")&&(dataJson.getString("contentTypes")!=null&&dataJson.getString("contentTypes").length()>0)){
			String contentTypes = dataJson.getString("contentTypes");
			contentTypesArr=contentTypes.split(",");
		}else{
			Integer contentType=dataJson.getInteger("contentType");
			for(int i=0;i<contentTypesArr.length;i++){
				contentTypesArr[i]=contentType+"";
			}
		}
		for(int i=0;i<contentidArr.length;i++){
			   contentid = Integer.parseInt(contentidArr[i]);
			   Integer contentType=Integer.parseInt(contentTypesArr[i]);
			   model =contentService.findContentByChannelIdAndContentIdAndContentType(categoryId,contentid,contentType);
				if(model == null){
					 content = getContentByJSON(code,categoryId,contentid,data,contentType);
					contentService.addContent(content);
					//***New a content associate object***/
					System.out.println(">>>>>>>>>>>>>>>>>>>>"+content.getId());
					if(content.getId()!=null && content.getId()!=0){
						//设置内容排序
						contentService.updateContentSort(content.getId(), categoryId);
						channel = channelService.findChannelById(categoryId);
						if(channel!=null){
							//内容添加列名称column_name
							setColumName(channel,content,null,1);
						}
						//先删除原来的在增加
						contentAssociateService.deleteContentAssociate(contentid, 0, categoryId);
						contentAssociate = new ContentAssociate();
						contentAssociate.setOriginalId(contentid);
						contentAssociate.setContentType(contentType);
						contentAssociate.setReferenceType(0);//0:引用
						contentAssociate.setSourceId(categoryId);
						contentAssociate.setNodeName(nickName);
						contentAssociateService.addContentAssociate(contentAssociate);
					}
					newIds+=content.getId()+",";
					titles+="["+content.getTitle()+"],";
				}else{
					flag=true;
				}
		}
		if(flag){
			result.put("suc", 2);
			result.put("message", "该栏目下部分内容已经被引用，不允许重复引用"); 
		}else{
			result.put("suc", 1);
			result.put("message", "引用成功"); 
		}
		newIds=newIds.length()>0?newIds.substring(0, newIds.length()-1):"";
		if(newIds.length()>0){
			//保存日志
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "add", request.getRemoteHost(), "content", "在[资讯管理]模块下批量引用内容, ids:"+newIds+",标题："+titles, "ecdc5307-888e-4322-8817-f04bd81a7e82");
		}
		return result.toString();
	}

	
}
