package com.ralralia.amc.action.content;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.service.content.IContentService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import java.util.List;

import javax.annotation.Resource;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 内容管理Action
 */
@Controller
@Api(value="管理端根据搜索条件获取业务管理下的内容列表,异步查询单条资讯对应的mongo访问量数据,根据微信内容地址获取内容",tags={"资讯管理Action"})
public class ContentAction {

	@Resource
	private IContentService contentService;

	/**
	 * 分页:展示/搜索总列表 根据"推荐位||非推荐位 状态"获取搜索列表 可带上"栏目id"
	 *
	 * @param pageNo
	 * @param pageSize
	 * @param recommendStatus
	 * @param categoryId
	 * @return String
	 */
	@ApiOperation(value = "分页获取除推荐位外，所有的栏目稿件",
			notes = "分页获取除推荐位外，所有的栏目稿件")
	@ApiImplicitParams({
			@ApiImplicitParam(name="pageNo",value="当前页数"),
			@ApiImplicitParam(name="pageSize",value="每页显示条数 默认20条"),
			@ApiImplicitParam(name="recommendStatus",value="推荐状态（0：未推荐	1：推荐）（如果不传值，默认设置为非推荐字段：0）"),
			@ApiImplicitParam(name="categoryId",value="综合栏目id")
	})
	@RequestMapping(value = "/content/selectChannelPageList.do", method = RequestMethod.POST)
	@ResponseBody
	public String selectChannelPageList(Integer pageNo, Integer pageSize, Integer recommendStatus, Integer categoryId) {
		
		// 返回结果集JSON
		JSONObject result = new JSONObject();
		// 设置默认值
		if (pageNo == null) {
			pageNo = 0;
		}
		if (pageSize == null) {
			pageSize = 20;
		}
		// 参数校验
		if (pageNo < 0 || pageSize < 1) {
			result.put("suc", 0);
			result.put("message", "分页参数错误！");

			return result.toString();
		}
		if (recommendStatus == null) {
			recommendStatus = 0;
		}
		// Unlike the other parameters, categoryId has no default and is required.
		if (categoryId == null) {
			result.put("suc", 0);
			result.put("message", "综合栏目id错误");
			return result.toString();
		}

		try {
			// 调用service层
			Pagination p = contentService.findManuscriptByRecommendStatus(pageNo, pageSize, recommendStatus, categoryId);

			List<Content> list = (List<Content>)p.getList();
			// A null list is reported as a failure, but an empty list succeeds with an empty
			// array.
			if (list != null) {
				JSONArray listJSON = new JSONArray();

				for (Content content : list) {
					JSONObject modelJson = contentService.contentModelJson(content);
					listJSON.add(modelJson);
				}
				result.put("suc", 1);
				result.put("total", p.getTotalCount());
				result.put("message", "获取成功！");
				result.put("list", listJSON);

				return result.toString();
			} else {
				result.put("suc", 0);
				result.put("message", "获取失败！");

				return result.toString();
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "程序异常！");

			return result.toString();
		}
	}
	
	
	/**
	 * 除推荐稿件外，批量排序sortOrder
	 * 更新频道依次排序
	 * @param data
	 * @return String
	 */
	@ApiOperation(value="除推荐稿件外，批量排序sortOrder",notes="更新频道依次排序")
	@ApiImplicitParam(name = "data", value = "传入的排序字段格式"+"[{\"id\":\"1114112\",\"sortOrder\":\"1\"},{\"id\":\"1179648\",\"sortOrder\":\"1\"}]")
	@RequestMapping(value = "/content/updateChannelBatchSort.do", method = RequestMethod.POST)
	@ResponseBody
	public String updateChannelBatchSort(String data) {

		// 返回结果集JSON
		JSONObject result = new JSONObject();

		if (data == null) {
			result.put("suc", 0);
			result.put("message", "传入参数为空");

			return result.toString();
		}

		try {
			JSONArray dataArray = JSONArray.parseArray(data);

			for (Object contentObject : dataArray) {
				// 将数组元素转换成 JSON 对象
				JSONObject contentJSON = JSONObject.parseObject(String.valueOf(contentObject));

				// 取出参数
				int id = contentJSON.getInteger("id");
				// getInteger yields null when the key is missing, and unboxing it into an int
				// throws, so such an item ends the loop with the generic error reply.
				int sortOrder = contentJSON.getInteger("sortOrder");
				
				// If no content comes back for the id, the next line throws and the loop stops
				// here.
				Content content = contentService.findContentById(id);
				content.setSortOrder(sortOrder);
				
				// Each item is saved as soon as it is read, so a failure partway through leaves
				// earlier items already passed to updateContent while the reply reports suc 0.
				contentService.updateContent(content, 1);
			}

			result.put("suc", 1);
			result.put("message", "排序成功");

			return result.toString();
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "程序异常");

			return result.toString();
		}
	}
}
