/*
 * Lists a member's saved addresses as JSON for an operator, but only when that member belongs to
 * the operator's node. The token in the configured header identifies the operator; the member's
 * source code must match the operator's node code before the address service is queried. Each
 * address is copied into a JSON object with renamed fields and collected into one array.
 */
package com.ralralia.amc.action.member;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.MyBeanUtils;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberAddress;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.member.IMemberAddressService;
import com.ralralia.amc.service.member.IMemberService;

import io.swagger.annotations.Api;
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

@Controller
@Api(value="获取会员地址Controller",tags="获取会员地址Action")
public class MemberAddressAction {

    @Resource
    private IMemberAddressService memberAddressService;
    @Resource
    private IMemberService memberService;
    @Autowired
    private JwtTokenUtil jwtTokenUtil;
    @Autowired
    private JwtUserDetailsService userDetailsService;
    /**
     * Header name for the token, from the jwt.header property.
     */
    @Value("${jwt.header}")
    private String tokenHeader;
    
    
    /**
     * 获取会员地址
     */
    @ApiOperation(value = "获取所有会员地址",notes = "获取所有会员地址")
    @RequestMapping(value = "/memberAddress/getAll.do",method = RequestMethod.POST)
    @ResponseBody
    public String getAll(Integer userId, HttpServletRequest request) {
    	
    	// Replies suc 1 with a "list" array, or suc 0 with a fixed failure message when the member
    	// is unknown, belongs to another node, or any exception occurs.
    	JSONObject result = new JSONObject();
    	try {
    		// The first seven characters of the header are stripped; a missing or short header
    		// throws and is reported as failure.
    		String token = request.getHeader(tokenHeader).substring(7);
    		String username = jwtTokenUtil.getUsernameFromToken(token);
    		JwtUser user = userDetailsService.loadUserByUsername(username);
    		Member member = memberService.findById(userId);
    		// Objects.equals lets a null source code match only a null node code; a member from
    		// another node gets the same failure reply as a missing one.
    		if (member == null || !Objects.equals(member.getSourceCode(), user.getNodeCode())) {
    			result.put("suc", 0);
    			result.put("message", "操作失败");
    			return result.toString();
    		}
    		
    		// 通过userId去获取地址信息
    		List<MemberAddress> mal = memberAddressService.getAllAddress(userId);
        	
        	// Built even when no addresses exist, so an empty result is still a success with an
        	// empty array.
        	JSONArray array = new JSONArray();
        	if (mal != null && mal.size() > 0) {
				for (MemberAddress ma : mal) {
					JSONObject ObjectJson = new JSONObject();
					ObjectJson.put("id", ma.getId());
					String format = "yyyy-MM-dd HH:mm:ss";
					// Creation and modification times are formatted as yyyy-MM-dd HH:mm:ss strings
					// by the shared bean utility.
					ObjectJson.put("createdTime", MyBeanUtils.dateToString(ma.getCreationTime(), format));
					ObjectJson.put("modifiedTime", MyBeanUtils.dateToString(ma.getModificationTime(), format));
					ObjectJson.put("province", ma.getProvince());
					ObjectJson.put("city", ma.getCity());
					ObjectJson.put("county", ma.getCounty());
					ObjectJson.put("address", ma.getAddress());
					// The JSON keys differ from the model getters: postcode becomes zipCode, type
					// becomes sendType and nice becomes recipient.
					ObjectJson.put("zipCode", ma.getPostcode());
					ObjectJson.put("sendType", ma.getType());
					ObjectJson.put("recipient", ma.getNice());
					array.add(ObjectJson);
				}
			}
        	
        	result.put("list", array);
        	result.put("suc", 1);
			result.put("message", "操作成功");
        	return result.toString();
		} catch (Exception e) {
			// The exception is printed and swallowed; the caller only sees suc 0.
			e.printStackTrace();
			result.put("suc", 0);
			result.put("message", "操作失败");
			return result.toString();
		}

    }
    
}
