/*
 * Spring MVC controller exposing POST endpoints that list, add, update, fetch, delete and enable
 * or disable transcoding server records through the injected service, each returning a JSON
 * string. Every handler builds a result object with suc (1 or 0) and message, adds payload fields
 * on success, and catches any exception so the client gets suc 0 instead of an error. Add and
 * update read a JSON text parameter named data, while delete and status take a comma-separated id
 * list.
 */
package com.ralralia.amc.action.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.platform.TransServer;
import com.ralralia.amc.service.platform.ITransServerService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@Api(tags = "转码服务器Action", value = "获取转码服务器列表，添加 修改转码服务器")
public class TransServerAction {

	/**
	 * Injected service shared by all handlers; the controller keeps no per-request state in
	 * fields.
	 */
	@Resource
	private ITransServerService transServerService;

	@SuppressWarnings("unchecked")
	@ApiOperation(value="获取转码服务器列表", notes="获取转码服务器列表")
	@ApiImplicitParams({@ApiImplicitParam(value="pageNo", name="当前页码"),
		 @ApiImplicitParam(value="pageSize", name="每页条数")})
	@RequestMapping(value = "/platform/listTransServer.do", method = RequestMethod.POST)
	public @ResponseBody String listTransServer(Integer pageNo, Integer pageSize) {
		JSONObject result = new JSONObject();
		// Created per call; SimpleDateFormat is not thread-safe, so one shared instance could
		// garble dates under concurrent requests.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			JSONArray jsonArr = new JSONArray();
			// Paging values go to the service unchanged; how a null pageNo or pageSize is treated
			// is up to the service.
			List<TransServer> transServers = transServerService.listTransServer(pageNo, pageSize);
			for (TransServer transServer : transServers) {
				JSONObject json = new JSONObject();
				json.put("id", transServer.getId());
				// A record with a null creation time makes format throw, which fails the whole
				// list with suc 0.
				json.put("creationTime", sdf.format(transServer.getCreationTime()));
				json.put("name", transServer.getName());
				json.put("ip", transServer.getIp());
				json.put("port", transServer.getPort());
				json.put("status", transServer.getStatus());
				jsonArr.add(json);
			}
			// Total counts all records regardless of paging, so the client can derive page count,
			// e.g. total 45 with pageSize 10 gives 5 pages.
			int total = transServerService.countTransServer();
			result.put("suc", 1);
			result.put("message", "获取成功");
			result.put("total", total);
			result.put("list", jsonArr);
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "获取异常");
			e.printStackTrace();
		}
		return result.toString();
	}
	
	@SuppressWarnings("unchecked")
	@ApiOperation(value="添加转码服务器", notes="添加转码服务器")
	@ApiImplicitParam(value="data", name="id=转码服务器id，name=转码服务器名称，ip=转码服务器IP地址，port=转码服务器端口，introduction=转码服务器介绍")
	@RequestMapping(value = "/platform/addTransServer.do", method = RequestMethod.POST)
	public @ResponseBody String addTransServer(String data) {
		JSONObject result = new JSONObject();
		try {
			// Malformed JSON, or a null result from parsing, makes this or the following reads
			// throw, reported as 添加异常.
			JSONObject o = JSONObject.parseObject(data);
			String name = o.getString("name");
			String ip = o.getString("ip");
			// getInteger returns an Integer; a missing port unboxes null into int and throws
			// NullPointerException.
			int port = o.getInteger("port");
			String introduction = o.getString("introduction");
			TransServer transServer = new TransServer();
			transServer.setCreationTime(new Date());
			transServer.setModificationTime(new Date());
			transServer.setName(name);
			transServer.setIp(ip);
			transServer.setPort(port);
			// New servers start at status 0, which the status endpoint documents as disabled.
			transServer.setStatus(0);
			// A missing introduction is stored as an empty string rather than null.
			if (introduction==null) {
				introduction = "";
			}
			transServer.setIntroduction(introduction);
			transServerService.addTransServer(transServer);
			// Success is judged by the id the service fills in on insert; a null or non-positive
			// id is reported as failure.
			if (transServer.getId()!=null && transServer.getId()>0) {
				result.put("suc", 1);
				result.put("message", "添加成功");
				result.put("id", transServer.getId());
			} else {
				result.put("suc", 0);
				result.put("message", "添加失败");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "添加异常");
			e.printStackTrace();
		}
		return result.toString();
	}
	
	@SuppressWarnings("unchecked")
	@ApiOperation(value="修改转码服务器", notes="修改转码服务器")
	@ApiImplicitParam(value="data", name="id=转码服务器id，name=转码服务器名称，ip=转码服务器IP地址，port=转码服务器端口，introduction=转码服务器介绍")
	@RequestMapping(value = "/platform/updateTransServer.do", method = RequestMethod.POST)
	public @ResponseBody String updateTransServer(String data) {
		JSONObject result = new JSONObject();
		try {
			JSONObject o = JSONObject.parseObject(data);
			// Both id and port are required here; either missing throws during unboxing and the
			// catch reports 修改异常.
			int id = o.getInteger("id");
			String name = o.getString("name");
			String ip = o.getString("ip");
			int port = o.getInteger("port");
			String introduction = o.getString("introduction");
			// Loading the existing record keeps fields the request does not carry, such as status
			// and creation time.
			TransServer transServer = transServerService.findTransServerById(id);
			if (transServer != null) {
				transServer.setModificationTime(new Date());
				transServer.setName(name);
				transServer.setIp(ip);
				transServer.setPort(port);
				if (introduction==null) {
					introduction = "";
				}
				transServer.setIntroduction(introduction);
				transServerService.updateTransServer(transServer);
				result.put("suc", 1);
				result.put("message", "修改成功");
			} else {
				result.put("suc", 0);
				result.put("message", "修改失败");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "修改异常");
			e.printStackTrace();
		}
		return result.toString();
	}
	
	@SuppressWarnings("unchecked")
	@ApiOperation(value="根据id获取转码服务器详情", notes="根据id获取转码服务器详情")
	@ApiImplicitParam(value="id", name="转码服务器id")
	@RequestMapping(value = "/platform/getTransServerDetail.do", method = RequestMethod.POST)
	public @ResponseBody String getTransServerDetail(Integer id) {
		JSONObject result = new JSONObject();
		try {
			TransServer transServer = transServerService.findTransServerById(id);
			if (transServer != null) {
				JSONObject json = new JSONObject();
				json.put("id", transServer.getId());
				json.put("name", transServer.getName());
				json.put("ip", transServer.getIp());
				json.put("port", transServer.getPort());
				// Unlike the list, the detail includes introduction but omits status and creation
				// time.
				json.put("introduction", transServer.getIntroduction());
				result.put("suc", 1);
				result.put("message", "获取详情成功");
				result.put("data", json);
			} else {
				result.put("suc", 0);
				result.put("message", "获取详情失败");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "获取详情异常");
			e.printStackTrace();
		}
		return result.toString();
	}
	
	@SuppressWarnings("unchecked")
	@ApiOperation(value="删除转码服务器", notes="删除转码服务器")
	@ApiImplicitParam(value="ids", name="转码服务器id")
	@RequestMapping(value = "/platform/deleteTransServer.do", method = RequestMethod.POST)
	public @ResponseBody String deleteTransServer(String ids) {
		JSONObject result = new JSONObject();
		try {
			if (ids != null) {
				// Ids are handled one by one, e.g. "3,5" deletes 3 then 5; an entry that is blank
				// or not a plain integer (" 5") throws, after earlier ids were already deleted,
				// and the reply is suc 0.
				String[] idArr = ids.split(",");
				for (int i = 0; i < idArr.length; i++) {
					Integer id = Integer.parseInt(idArr[i]);
					transServerService.deleteTransServer(id);
				}
				// Success is reported whether or not any id matched an existing record.
				result.put("suc", 1);
				result.put("message", "删除成功");
			} else {
				result.put("suc", 0);
				result.put("message", "ID不能为空");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "删除异常");
			e.printStackTrace();
		}
		return result.toString();
	}
	
	@SuppressWarnings("unchecked")
	@ApiOperation(value="设置转码服务器状态", notes="设置转码服务器状态")
	@ApiImplicitParams({@ApiImplicitParam(value="ids", name="转码服务器id"),
		 @ApiImplicitParam(value="status", name="0停用  1启用")})
	@RequestMapping(value = "/platform/setTransServerStatus.do", method = RequestMethod.POST)
	public @ResponseBody String setTransServerStatus(String ids, Integer status) {
		JSONObject result = new JSONObject();
		try {
			if (ids != null) {
				// Same comma-separated parsing as delete, so a bad entry aborts midway with
				// earlier ids already updated.
				String[] idArr = ids.split(",");
				for (int i = 0; i < idArr.length; i++) {
					Integer id = Integer.parseInt(idArr[i]);
					// Unknown ids are skipped without error; the given status is written as-is
					// with no check against 0 or 1.
					TransServer transServer = transServerService.findTransServerById(id);
					if (transServer!=null) {
						transServer.setStatus(status);
						transServerService.updateTransServer(transServer);
					}
				}
				result.put("suc", 1);
				result.put("message", "设置成功");
			} else {
				result.put("suc", 0);
				result.put("message", "ID不能为空");
			}
		} catch (Exception e) {
			result.put("suc", 0);
			result.put("message", "设置异常");
			e.printStackTrace();
		}
		return result.toString();
	}
	
	

}
