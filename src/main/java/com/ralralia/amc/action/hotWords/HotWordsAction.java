/*
 * Serves three admin JSON endpoints for search hot words: create or edit one word, delete a
 * comma-separated batch, and list a page of words. Each handler first resolves the caller from the
 * JWT in the configured header, using the token util, the user-details service and the member
 * service. It then calls the hot-words service, scoped to one fixed node code string. Create, edit
 * and delete also write an operating-log entry with the caller's nickname, id, role and remote
 * host. Replies are JSON strings with suc set to 1 or 0 and a message, and exceptions inside the
 * try blocks become a generic system-error reply.
 */
package com.ralralia.amc.action.hotWords;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.hotWords.HotWords;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.hotWords.IHotWordsService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.Date;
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
@Api(value = "管理端添加、修改搜索热词，获取热搜词列表，批量删除热词", tags={"热门词汇Action"})
public class HotWordsAction {
	@Resource
	private IHotWordsService hotWordsService;
	@Resource
	private IOperatingLogService operatingLogService;
	@Resource
	private IMemberService memberService;
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	
	@Autowired
	private JwtUserDetailsService userDetailsService;

	// Name of the request header that holds the token, read from the jwt.header property; handlers
	// drop its first seven characters, the length of a "Bearer " prefix, before parsing the
	// username.
	@Value("${jwt.header}")
	private String tokenHeader;

	/**
	 * @param id 热词 id  0  添加
	 * @param word 热词
	 * @param status 状态 1 显示 0 不显示
	 * @param hotValue 热度值
	 * @param request  request请求
	 */
	@ApiOperation(value = "管理端添加、修改搜索热词", notes = "管理端添加、修改搜索热词")
	@ApiImplicitParams({ 
		@ApiImplicitParam(name="id",value="热词 id  0 添加"),
		@ApiImplicitParam(name="word",value="热词"),
		@ApiImplicitParam(name="status",value="状态 1 显示 0 不显示"),
		@ApiImplicitParam(name="hotValue",value="热度值"),
		@ApiImplicitParam(name="request",value="request请求")})
	@RequestMapping(value = "/hotWords/addOrUpdateHotWords.do", method = RequestMethod.POST)
	@ResponseBody
	public String addOrUpdateHotWords(Integer id,String word,Integer status,Integer hotValue,HttpServletRequest request){
		JSONObject result = new JSONObject();
		// Token and user resolution run before the try block, so their exceptions leave this
		// handler instead of producing a suc 0 reply.
		String token = request.getHeader(tokenHeader).substring(7);

		String username = jwtTokenUtil.getUsernameFromToken(token);

		final JwtUser user = userDetailsService.loadUserByUsername(username);
		
		Member loginUser = memberService.findByUserName(user.getUsername());
		try {
			HotWords hotWords = null;
			// Looks up any existing record in this node with the same text before branching; both
			// the add and edit paths use it to keep one record per word.
			HotWords hot = hotWordsService.findByHotWord(word,"ecdc5307-888e-4322-8817-f04bd81a7e82");
			//添加
			if(id==0){
				if(hot!=null){
					result.put("suc", 0);
					result.put("message", "该热词已存在");
					return result.toString();
				}
				hotWords = new HotWords();
				hotWords.setCreationTime(new Date());
				hotWords.setNodeCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
			}else{
				hotWords = hotWordsService.findById(id);
				if(hotWords==null){
					result.put("suc", 0);
					result.put("message", "未找到该热词");
					return result.toString();
				}else{
					// Editing a record to a word that another record already holds deletes that
					// other record, so only the edited id keeps the word. Example: editing id 7 to
					// a word held by id 3 deletes id 3 and then updates 7.
					if(hot!=null&&!hot.getId().equals(id)){
						hotWordsService.delete(hot.getId());
					}
					hotWords.setModificationTime(new Date());
				}
				
			}
			// Both paths overwrite content, hot value and status from the request. The hot value
			// is stored in the search-count field, and creation time is set only on add.
			hotWords.setContent(word);
			hotWords.setSeachCount(hotValue);
			hotWords.setStatus(status);
			String meth="";
			String str="";
			if(id==0){
				hotWordsService.save(hotWords);
				meth="add";
				str="添加热词";
				result.put("suc", 1);
				result.put("id", hotWords.getId());
				result.put("message", "添加成功");
			}else{
				hotWordsService.update(hotWords);
				meth="update";
				str="修改热词";
				result.put("suc", 1);
				result.put("id", hotWords.getId());
				result.put("message", "修改成功");
			}
			// The log entry is written after the save or update, so only changes that did not
			// throw are recorded; its text includes the record id and the word.
			operatingLogService.addOperatingLog(loginUser.getNickName(),loginUser.getId(),
					loginUser.getRole(),meth,request.getRemoteHost(),"hotWords",
					"在[热词]模块下"+ str + ", id:"+hotWords.getId()+",热词："+word,"ecdc5307-888e-4322-8817-f04bd81a7e82");
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常");
		}
		return result.toString();
	}
	
	
	/**
	 * @param ids 热词的ids  id之间用英文的逗号隔开
	 * @param request  request请求
	 */
	@ApiOperation(value = "删除热词  支持批量", notes = "删除热词  支持批量")
	@ApiImplicitParams({ 
		@ApiImplicitParam(name="ids",value="热词的ids  id之间用英文的逗号隔开"),
		@ApiImplicitParam(name="request",value="request请求")})
	@RequestMapping(value = "/hotWords/delHotWords.do", method = RequestMethod.POST)
	@ResponseBody
	public String delHotWords(String ids,HttpServletRequest request){
		JSONObject result = new JSONObject();
		
		String token = request.getHeader(tokenHeader).substring(7);

		String username = jwtTokenUtil.getUsernameFromToken(token);

		final JwtUser user = userDetailsService.loadUserByUsername(username);
		
		Member loginUser = memberService.findByUserName(user.getUsername());
		try {
			String hotWords = "";
			// An empty ids string skips deletion but still reports success and logs an entry with
			// no words.
			if (ids.length() > 0) {
				String[] hotWordIds = ids.split(",");
				for (String id : hotWordIds) {
					// Each id is looked up before deletion only to collect its text for the log;
					// ids with no record are still passed to delete and add nothing to the list. A
					// non-numeric or space-padded id throws inside the loop, so earlier ids stay
					// deleted and the system error is returned.
					HotWords hotWord = hotWordsService.findById(Integer.valueOf(id));
					hotWordsService.delete(Integer.valueOf(id));
					if (hotWord != null) {
						hotWords += hotWord.getContent() + ",";
					}
				}
				// Drops the trailing comma, so ids "3,5" with words a and b are logged as "a,b".
				if (hotWords.length() > 0) {
					hotWords = hotWords.substring(0, hotWords.length()- 1);
				}
			}
			result.put("suc", 1);
			result.put("message", "删除成功");
			
			operatingLogService.addOperatingLog(loginUser.getNickName(),
					loginUser.getId(), loginUser.getRole(), "delete",
					request.getRemoteHost(), "hotWords","在[热词]模块下删除热词, ids:"
							+ ids + ",热词："+ hotWords,"ecdc5307-888e-4322-8817-f04bd81a7e82");
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常");
		}
		return result.toString();
	}
	
	/**
	 * @param pageNo  当前页码
	 * @param status   状态
	 * @param pageSize   每页条数
	 * @param request  request请求
	 */
	@ApiOperation(value = "获取热搜词列表", notes = "获取热搜词列表")
	@ApiImplicitParams({ 
		@ApiImplicitParam(name="pageNo",value="当前页码"),
		@ApiImplicitParam(name="status",value="状态"),
		@ApiImplicitParam(name="pageSize",value="每页条数"),
		@ApiImplicitParam(name="request",value="request请求")})
	@RequestMapping(value = "/hotWords/listHotSearchWord.do", method = RequestMethod.POST)
	@ResponseBody
	public String listHotSearchWord(Integer pageNo,Integer status,Integer pageSize,HttpServletRequest request){
		JSONObject result = new JSONObject();
		
		String token = request.getHeader(tokenHeader).substring(7);

		String username = jwtTokenUtil.getUsernameFromToken(token);

		final JwtUser user = userDetailsService.loadUserByUsername(username);
		
		// The member found here is not used in the list reply.
		memberService.findByUserName(user.getUsername());
		
		// A new formatter is made per request, since SimpleDateFormat instances are not
		// thread-safe and the controller is shared across requests.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		
		try {
			// Page number, page size and the status filter pass straight to the service; the reply
			// carries that page's rows plus the total count across all pages.
			Pagination pagination = hotWordsService.getHotWordsList("ecdc5307-888e-4322-8817-f04bd81a7e82",pageNo, pageSize, status);
			List<HotWords> hotWordsList = (List<HotWords>) pagination.getList();
			JSONArray array = new JSONArray();
			for(HotWords hotWords : hotWordsList){
				JSONObject objectHotWords = new JSONObject();
				objectHotWords.put("word",hotWords.getContent());
				objectHotWords.put("id",hotWords.getId());
				objectHotWords.put("hotValue",hotWords.getSeachCount());
				objectHotWords.put("status", hotWords.getStatus());
				// Creation time is rendered as yyyy-MM-dd HH:mm:ss text.
				objectHotWords.put("creationTime",sdf.format(hotWords.getCreationTime()));
				array.add(objectHotWords);
			}
			result.put("suc", 1);
			result.put("message", "查询成功");
			result.put("listWord", array);
			result.put("total",pagination.getTotalCount());
		} catch (Exception e) {
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "系统异常");
		}
		
		return result.toString();
	}
	
	
	
}
