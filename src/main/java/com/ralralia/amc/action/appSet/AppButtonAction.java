/*
 * Controller for the app's configurable buttons, offering batch save, single update, delete and
 * listing, each answering with a JSON string that holds a suc flag and a message. Batch save and
 * listing first resolve the caller from the token header, and both scope buttons to the same fixed
 * node code. Update and delete do not read the token. Listing turns each button's buttonCode into
 * a display code and name according to its type, looking up channels, disclose channels or a fixed
 * function-name table as needed.
 */
package com.ralralia.amc.action.appSet;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.appSet.AppButton;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.disclosematerial.DiscloseChannel;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.appSet.IAppButtonService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.disclosematerial.IDiscloseChannelService;
import com.ralralia.amc.service.member.IMemberService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

@Api(value="APP按钮设置", tags="APP按钮设置Acction")
@Controller
public class AppButtonAction {
    private static final Logger log = LoggerFactory.getLogger(AppButtonAction.class);
    
    @Resource
    private IAppButtonService appButtonService;
    
    @Resource
    private IChannelService channelService;
    
    @Resource
    private IDiscloseChannelService discloseChannelService;
    
    @Resource
	private IMemberService memberService;
    
    @Autowired
    private JwtTokenUtil jwtTokenUtil;
    @Autowired
    private JwtUserDetailsService userDetailsService;
    /**
     * Name of the header holding the token; its first seven characters are stripped before the
     * username is extracted.
     */
    @Value("${jwt.header}")
    private String tokenHeader;
    
    @ApiOperation(value = "保存按钮", notes = "保存按钮")
    @RequestMapping(value = "/appSet/saveOrUpdateAppButton.do", method = RequestMethod.POST)
    @ResponseBody
    public String saveOrUpdateAppButton(String data, HttpServletRequest request) {
        JSONObject result = new JSONObject();
        // data is a JSON object whose addButtonList and updateButtonList are handed to the service
        // as raw JSON strings, together with a deleteButtonIds string and a channelId.
        log.info("saveOrUpdateAppButton[保存按钮]，saveOrUpdateAppButton>>>>start");
        log.info("入参data=" + data);
        
        String token = request.getHeader(this.tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = this.userDetailsService.loadUserByUsername(username);
		this.memberService.findByUserName(user.getUsername());
		
		// Buttons are created under this node code, and listAppButton queries with the same
		// literal, so the two must stay equal for saved buttons to appear in the list.
		String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
        
        try {
        	JSONObject o = JSONObject.parseObject(data);
            String addButtonList = o.getString("addButtonList");
            String updateButtonList = o.getString("updateButtonList");
            String deleteButtonIds = o.getString("deleteButtonIds");
            // channelId is used only for the new buttons. The three service calls below run as
            // delete, then update, then add, each as its own call, so an exception in a later step
            // is caught after the earlier calls have already run.
            Integer channelId = o.getInteger("channelId");
          
            // 1.删除
            appButtonService.deleteByIds(deleteButtonIds);
            // 2.修改
            appButtonService.batchUpdateAppButton(updateButtonList);
            // 3.添加
            appButtonService.batchAddAppButton(addButtonList, channelId, nodeCode);
            
            // On success data is the literal string "{}" rather than an object.
            result.put("suc", 1);
            result.put("message", "保存成功");
            result.put("data", "{}");
        } catch (Exception e) {
            log.error("保存按钮，异常原因：", e);
            
            result.put("suc", 0);
            result.put("message", "保存异常");
        }
        
        return result.toString();
    }
    
    
    
    @ApiOperation(value = "修改按钮", notes = "修改按钮")
    @RequestMapping(value = "/appSet/updateAppButton.do", method = RequestMethod.POST)
    @ResponseBody
    public String updateAppButton(String data, HttpServletRequest request) {
       // Loads the button by id and overwrites every editable field from data, so a key missing
       // from data sets that field to null. It stamps the modification time, saves the button and
       // returns its id.
       log.info("updateAppButton[修改按钮]，updateAppButton>>>>start");
       log.info("入参data=" + data);
       
       JSONObject result = new JSONObject();
       
       try {
    	   JSONObject o = JSONObject.parseObject(data);
			
			// id is unboxed into an int, so a missing id throws and is answered with suc 0.
			int id = o.getInteger("id");
			String name = o.getString("name");
			String buttonCode = o.getString("buttonCode");
			Integer homepagePulishStatus = o.getInteger("homepagePulishStatus");
			Integer researchPulishStatus = o.getInteger("researchPulishStatus");
			Integer type = o.getInteger("type");
			String picUrl = o.getString("picUrl");
			Integer picId = o.getInteger("picId");
			
    	   AppButton appButton = appButtonService.getAppButton(id);
			// When no button has this id nothing is saved and the response is an empty JSON object
			// with no suc key.
			if (appButton != null) {
				appButton.setModificationTime(new Date());
				
				appButton.setName(name);
				appButton.setButtonCode(buttonCode);
				appButton.setHomepagePulishStatus(homepagePulishStatus);
				appButton.setResearchPulishStatus(researchPulishStatus);
				appButton.setType(type);
				appButton.setPicUrl(picUrl);
				appButton.setPicId(picId);
				
				
				appButtonService.updateAppButton(appButton);
				
				JSONObject json = new JSONObject();
				json.put("id", appButton.getId());
				
				result.put("suc", 1);
				result.put("message", "修改成功");
				result.put("data", json);
			}
			
       } catch (Exception e) {
    	   log.error("修改按钮，异常原因：", e);
    	   
    	   result.put("suc", 0);
    	   result.put("message", "修改异常");
       }
       
		return result.toString();
    }
    
    
    
    @ApiOperation(value = "删除按钮", notes = "删除按钮")
    @ApiImplicitParam(name = "id", value = "APP按钮id")
    @RequestMapping(value = "/appSet/deleteAppButton.do", method = RequestMethod.POST)
    @ResponseBody
    public String deleteAppButton(Integer id,HttpServletRequest request) {
        // The id is passed to the service as received, including null.
        log.info("deleteAppButton[删除按钮]，deleteAppButton>>>>start");
        log.info("入参id=" + id);
        
        JSONObject result = new JSONObject();
        
        try {
            appButtonService.deleteAppButton(id);
            
            result.put("suc", 1);
            result.put("message", "删除成功");
        } catch (Exception e) {
            log.error("删除按钮，异常原因：", e);
            
            result.put("suc", 0);
            result.put("message", "删除异常");
        }
        
        return result.toString();
    }
    
    
    
    @ApiOperation(value = "查询列表", notes = "查询列表")
    @ApiImplicitParams({
		@ApiImplicitParam(name = "channelId", value = "所属的咨询栏目ID（青禾传媒定制）"),
        @ApiImplicitParam(name = "buttonType", value = "1.主页导航按钮  2.发现按钮")
    })
    @RequestMapping(value = "/appSet/listAppButton.do", method = RequestMethod.POST)
    @ResponseBody
    public String listAppButton(Integer buttonType, Integer channelId, HttpServletRequest request) {
        // Each listed button carries its stored fields plus elementCode and elementName, which are
        // derived from buttonCode according to type.
        log.info("listAppButton[查询列表]，listAppButton>>>>start");
        log.info("入参buttonType=" + buttonType);
        log.info("入参channelId=" + channelId);
        
        JSONObject result = new JSONObject();
        
        String token = request.getHeader(this.tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = this.userDetailsService.loadUserByUsername(username);
		this.memberService.findByUserName(user.getUsername());
		
		// Same node code as saveOrUpdateAppButton, so only buttons saved there are returned.
		String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		
        try {
            JSONArray jsonArr = new JSONArray();
            List<AppButton> appButtonList = appButtonService.listAppButton(buttonType, channelId, nodeCode);
            for (AppButton appButton : appButtonList) {
                JSONObject json = new JSONObject();
                json.put("id", appButton.getId());
                json.put("name", appButton.getName());
                json.put("buttonCode", appButton.getButtonCode());
                json.put("homepagePulishStatus", appButton.getHomepagePulishStatus());
                json.put("ishomepageButton", appButton.getIshomepageButton());
                json.put("researchPulishStatus", appButton.getResearchPulishStatus());
                json.put("isResearchButton", appButton.getIsResearchButton());
                json.put("picUrl", appButton.getPicUrl());
                json.put("picId", appButton.getPicId());
                json.put("type", appButton.getType());
                
                // For types 1, 2 and 5 buttonCode holds two parts joined by "&", and the second
                // part is the key: "a&12" with type 1 looks up channel 12 and shows its name.
                String buttonCode = appButton.getButtonCode();
                // type is unboxed into an int, so a button with a null type makes the whole
                // listing fail with suc 0.
                int type = appButton.getType();
                
                if (type == 1) {
                	// 咨询
                	String[] buttonCodeArr = buttonCode.split("&");
                	String chId = buttonCodeArr[1];
                	// A channel id that is not numeric, or that has no channel, throws and fails
                	// the whole listing, not just this button.
                	Channel channel = channelService.findChannelById(Integer.parseInt(chId));
        			String channelName = channel.getName();
        			
                	json.put("elementCode", chId);
        			json.put("elementName", channelName);
                } else if (type == 2) {
                	// 功能
                	String[] buttonCodeArr = buttonCode.split("&");
                	String code = buttonCodeArr[1];
                	// Function buttons show a label from getButtonName; an unrecognised code gives
                	// an empty name.
                	String buttonName = this.getButtonName(code);
                	
                	json.put("elementCode", code);
        			json.put("elementName", buttonName);
                } else if (type == 3) {
                	// Types 3 and 4 need no lookup: elementCode is the number 0 and the whole
                	// buttonCode is shown as the name.
                	json.put("elementCode", 0);
        			json.put("elementName", buttonCode);
                } else if (type == 4) {
                	json.put("elementCode", 0);
        			json.put("elementName", buttonCode);
                } else if (type == 5) {
                	// 信披
                	String[] buttonCodeArr = buttonCode.split("&");
                	String id = buttonCodeArr[1];
                	// Type 5 resolves a disclose channel by the numeric id after "&" and shows its
                	// name.
                	DiscloseChannel discloseChannel = discloseChannelService.findById(Integer.valueOf(id));
                	
                	json.put("elementCode", id);
        			json.put("elementName", discloseChannel.getName());
                }
                // Buttons of any other type are still listed but have no elementCode or
                // elementName.
                jsonArr.add(json);
            }
            
            result.put("suc", 1);
            result.put("message", "获取成功");
            result.put("list", jsonArr);
        } catch (Exception e) {
            log.error("查询列表，异常原因：", e);
            
            result.put("suc", 0);
            result.put("message", "获取异常");
        }
        
        return result.toString();
    }
    
    /**
     * Maps a function code from "0001" to "0008" to its fixed label, so "0005" yields "直播间". Any
     * other code, including null, returns an empty string, because equals is called on the
     * literal.
     */
    private String getButtonName(String code) {
    	log.info("getButtonName[获取按钮名称]，getButtonName>>>>start");
    	log.info("入参code=" + code);
    	
    	String buttonName = "";
    	
    	if ("0001".equals(code)) {
    		buttonName = "活动";
    	} else if ("0002".equals(code)) {
    		buttonName = "抽奖";
    	} else if ("0003".equals(code)) {
    		buttonName = "积分商城";
    	} else if ("0004".equals(code)) {
    		buttonName = "投票";
    	} else if ("0005".equals(code)) {
    		buttonName = "直播间";
    	} else if ("0006".equals(code)) {
    		buttonName = "问卷调查";
    	} else if ("0007".equals(code)) {
    		buttonName = "主播秀";
    	} else if ("0008".equals(code)) {
    		buttonName = "天气";
    	}
    	
    	return buttonName;
    }
    
}
