/*
 * Exposes three POST endpoints that list, add and delete enterprise fields, each returning a JSON
 * string whose "suc" flag is 1 on success and 0 when an exception is caught. The add and delete
 * handlers share one sequence: they resolve the caller from the JWT in the request header, load
 * the matching platform admin, change the fields through the field service and then write an
 * operating-log entry with the caller's nickname, id, role and IP. The list handler needs no login
 * lookup.
 */
package com.ralralia.amc.action.platform;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.HttpRequestIpAddrUtil;
import com.ralralia.amc.model.platform.EnterpriseField;
import com.ralralia.amc.model.platform.PlatformAdmin;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.platform.IEnterpriseFieldService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.platform.IPlatformAdminService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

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

/**
 * @Description 企业领域
 */
@Controller
@Api(tags = {"企业领域Action"},value = "添加 删除 企业领域")
public class EnterpriseFieldAction {

    @Resource
    private IEnterpriseFieldService enterpriseFieldService;
    @Resource
    private IOperatingLogService operatingLogService;
    @Resource
    private IPlatformAdminService platformAdminService;
    @Autowired
    private JwtTokenUtil jwtTokenUtil;
    @Autowired
    private JwtUserDetailsService userDetailsService;
    // Name of the request header that carries the JWT, read from the jwt.header property.
    @Value("${jwt.header}")
    private String tokenHeader;

    /**
     * 获取全部企业领域
     */
    @ApiOperation(value = "获取全部企业领域",notes = "获取全部企业领域")
    @RequestMapping(value = "/platform/listEnterpriseFields.do",method = RequestMethod.POST)
    @ResponseBody
    public String listEnterpriseFields(){
        JSONObject result=new JSONObject();
        try{
            // Each entity is mapped to an object with only "id" and "label", so the field name is
            // renamed for the client.
            List<EnterpriseField> list=enterpriseFieldService.listAll();
            JSONArray arr=new JSONArray();
            for (EnterpriseField ef:list){
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("id",ef.getId());
                jsonObject.put("label",ef.getFieldName());
                arr.add(jsonObject);
            }
            result.put("suc",1);
            result.put("message","请求成功");
            result.put("list",arr);
        }catch(Exception e){
            e.printStackTrace();
            result.put("suc",0);
            result.put("message","程序异常");
            result.put("list","[]");
        }
        return result.toString();
    }

    @ApiOperation(value = "添加企业领域",notes = "添加企业领域")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "request",name = "request请求"),
            @ApiImplicitParam(value = "labels",name = "标签"),
    })
    @RequestMapping(value = "/platform/addEnterpriseFields.do",method = RequestMethod.POST)
    @ResponseBody
    public String addEnterpriseFields(HttpServletRequest request,String labels){
        // Drops the first seven characters, the length of a "Bearer " prefix. These lookups run
        // before the try block, so a missing header or a failed lookup propagates instead of
        // producing the suc=0 response.
        String tokens = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(tokens);
        JwtUser user = this.userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        PlatformAdmin loginUser=platformAdminService.findByLoginName(user.getUsername());
        String ip = HttpRequestIpAddrUtil.getIpAddress(request);
        JSONObject result=new JSONObject();
        try{
            String newlabels="";
            // labels must be a JSON array of objects with a "label" key. For example,
            // [{"label":"A"},{"label":"B"}] saves two fields and builds "A,B,".
            JSONArray jsonArray=JSONArray.parseArray(labels);
            for (Object o:jsonArray) {
                String label=JSONObject.parseObject(String.valueOf(o)).getString("label");
                EnterpriseField field=new EnterpriseField();
                field.setCreationTime(new Date());
                field.setFieldName(label);
                newlabels=newlabels+label+",";
                // Saves one field at a time, so an exception part-way leaves earlier fields saved
                // and skips the log entry.
                enterpriseFieldService.save(field);
            }
            // Trims the trailing comma, turning "A,B," into "A,B". An empty array leaves the
            // string empty, and the log shows empty brackets.
            if(newlabels.length()> 0 ){
                newlabels=newlabels.substring(0,newlabels.length()-1);
            }
            operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "add", ip, "management_admin","添加VIP领域【"+newlabels+"】", "");
            result.put("suc",1);
            result.put("message","操作成功");
        }catch(Exception e){
            e.printStackTrace();
            result.put("suc",0);
            result.put("message","程序异常");
        }
        return  result.toString();
    }

    @ApiOperation(value = "删除企业领域",notes = "删除企业领域")
    @ApiImplicitParams({
            @ApiImplicitParam(value = "request",name = "request请求"),
            @ApiImplicitParam(value = "ids",name = "企业领域id，id之间用英文逗号隔开"),
    })
    @RequestMapping(value = "/platform/deleteEnterpriseFields.do",method = RequestMethod.POST)
    @ResponseBody
    public String deleteEnterpriseFields(HttpServletRequest request,String ids){
        String tokens = request.getHeader(tokenHeader).substring(7);
        String username = jwtTokenUtil.getUsernameFromToken(tokens);
        JwtUser user = this.userDetailsService.loadUserByUsername(username);
        Integer loginRole = user.getLoginRole();
        PlatformAdmin loginUser=platformAdminService.findByLoginName(user.getUsername());
        String ip = HttpRequestIpAddrUtil.getIpAddress(request);
        JSONObject result=new JSONObject();
        try{
            // ids is comma-separated, e.g. "3,5" deletes 3 then 5. A non-numeric part such as an
            // empty string throws NumberFormatException after earlier ids were already deleted,
            // and no log is written.
            String[] strings=ids.split(",");
            for (String s:strings){
                enterpriseFieldService.delete(Integer.parseInt(s));
            }
            // Logs the raw ids string as received, not the parsed values.
            operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginRole, "delete", ip, "management_admin","删除VIP领域【ids:"+ids+"】", "");
            result.put("suc",1);
            result.put("message","请求成功");
        }catch (Exception e){
            e.printStackTrace();
            result.put("suc",0);
            result.put("message","程序异常");
        }
        return result.toString();
    }
}
