/*
 * Returns a page of hot search words for a node code as a JSON list of word objects plus paging
 * fields, wrapped by CORSUtil with an optional callback. A blank code short-circuits to an empty
 * successful page without calling the service.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.hotWords.HotWords;
import com.ralralia.amc.service.hotWords.IHotWordsService;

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

@Controller
@Api(value = "热搜词汇Controller", tags = {"热搜词汇Action"})
@SuppressWarnings("all")
public class HotWordsClientAction {


    @Resource
    private IHotWordsService hotWordsService;

    @ApiOperation(value = "获取热搜词列表", notes = "获取热搜词列表")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "nodeCode", value = "企业CODE"),
            @ApiImplicitParam(name = "pageNo", value = "当前页面"),
            @ApiImplicitParam(name = "pageSize", value = "每页几条"),
            @ApiImplicitParam(name = "callback", value = "回滚"),
    })
    @RequestMapping(value = "/listHotSearchWord", method = RequestMethod.POST)
    @ResponseBody
    public String listHotSearchWord(String nodeCode, Integer pageNo, Integer pageSize, String callback) {
        JSONObject object = new JSONObject();
        // A null or empty nodeCode yields success with an empty list and total 0, echoing the
        // paging inputs.
        if (nodeCode == null||nodeCode.equals("")) {
            object.put("listWord", new JSONArray());
            // pageNo is echoed one higher, e.g. 0 becomes 1; the null check keeps a missing page
            // from throwing here.
            object.put("pageNo", pageNo == null ? null : pageNo + 1);
            object.put("count", pageSize);
            object.put("total", 0);
            return CORSUtil.getResult(1, "获取成功", object, callback);
        }
        try {
            Pagination pagination = hotWordsService.getHotWordsList(nodeCode, pageNo, pageSize,1);
            List<HotWords> hotWordsList = (List<HotWords>) pagination.getList();
            JSONArray array = new JSONArray();
            // Only each entry's content text is copied into the reply, under the key "word".
            for (HotWords hotWords : hotWordsList) {
                JSONObject objectHotWords = new JSONObject();
                objectHotWords.put("word",hotWords.getContent());
                array.add(objectHotWords);
            }
            object.put("listWord", array);
            // The same one-higher page number is reported, e.g. pageNo 2 gives 3; total is the
            // service's full count, not the size of this page.
            object.put("pageNo", pageNo + 1);
            object.put("count", pageSize);
            object.put("total", pagination.getTotalCount());
            return CORSUtil.getResult(1, "获取成功", object, callback);
        } catch (Exception e) {
            e.printStackTrace();
            return CORSUtil.getResult(0, "获取异常", null, callback);
        }
    }

}
