/*
 * Stores and returns one shared watermark setting as a raw JSON string, kept in a single
 * WatermarkText record found by a fixed code. Both POST endpoints first take the JWT from the
 * configured header and resolve the user. setWatermarkText then inserts the record or overwrites
 * its detail, and writes an operating log. getWatermarkText parses the stored string back into a
 * JSON object. Replies come from CORSUtil.getResult with status 1 or 0 and the caller's callback
 * name.
 */
package com.ralralia.amc.action.atlas;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.model.atlas.WatermarkText;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.atlas.IWatermarkTextService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.util.Date;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * @ClassName: WatermarkTextAction 
 * @Description: 图片水印Action
 */
@Api(value = "图片水印Controller", tags = { "图片水印Action" })
@Controller
public class WatermarkTextAction{
	@Resource
	private IWatermarkTextService watermarkTextService;//图片水印servie类
	@Resource
	private IMemberService memberService;
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
	private JwtUserDetailsService userDetailsService;
	// Name of the request header that carries the token, read from the jwt.header property; both
	// endpoints call substring(7) on its value.
	@Value("${jwt.header}")
	private String tokenHeader;
	@Resource
	private IOperatingLogService operatingLogService;
	
	/**
	 * 
	 * @Title: setWatermarkText 
	 * @Description: 设置水印图片
	 */
	@ApiOperation(value = "设置水印图片", notes = "设置水印图片")
	@ApiImplicitParams({
		@ApiImplicitParam(name="data",value="{'font': '宋体','fontsize': 12,'color': '黑色','transparency': '50%','x': '23','y': '43','scaling': '20%'}"),
		@ApiImplicitParam(name="callback",value="回滚"),
		@ApiImplicitParam(name="request")
	})
	@RequestMapping(value = "/atlas/setWatermarkText.do", method = RequestMethod.POST)
	@ResponseBody
	public String setWatermarkText(String data,HttpServletRequest request,String callback) {
		// Dropping the first seven characters turns a value such as 'Bearer abc' into 'abc'. This
		// and the user lookups sit outside the try, so their exceptions leave the method instead
		// of becoming a status-0 reply.
		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		Member loginUser = memberService.findByUserName(user.getUsername());
		JSONObject jsonobject = new JSONObject();
		// The same code is used by getWatermarkText and as the log entry's last argument, so
		// setting and reading touch one record.
		String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		try {
			WatermarkText watermarkTextDetail = watermarkTextService.getWatermarkTextByCode(nodeCode);//按编码获取水印设置
			// The first call creates the record with a creation time. Later calls keep the record
			// and replace only the detail and the modification time, so data is stored verbatim
			// and never merged with the earlier value.
			if(null==watermarkTextDetail){
				WatermarkText watermarkText = new WatermarkText();
				watermarkText.setCode(nodeCode);
				watermarkText.setWatermark_detail(data);
				watermarkText.setCreationTime(new Date());
				watermarkTextService.saveModel(watermarkText);
			}else{
				watermarkTextDetail.setWatermark_detail(data);
				watermarkTextDetail.setModificationTime(new Date());
				watermarkTextService.updateModel(watermarkTextDetail);
			}
			// The log is written only after the save or update returns; if logging throws, the
			// catch answers status 0 although the setting is already stored.
			operatingLogService.addOperatingLog(loginUser.getNickName(), loginUser.getId(), loginUser.getRole(), "add", request.getRemoteHost(), "atlas", "管理员【"+loginUser.getNickName()+"】设置默认水印图片成功", "ecdc5307-888e-4322-8817-f04bd81a7e82");//写操作日志
			return CORSUtil.getResult(1, "设置成功", null, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常，设置失败", null, callback);
		}
	}
	
	/**
	 * 
	 * @Title: getWatermarkText 
	 * @Description: 获取水印图片
	 */
	@ApiOperation(value = "获取水印图片", notes = "获取水印图片")
	@ApiImplicitParams({
		@ApiImplicitParam(name="callback",value="回滚"),
		@ApiImplicitParam(name="request")
	})
	@RequestMapping(value = "/atlas/getWatermarkText.do", method = RequestMethod.POST)
	@ResponseBody
	public String getWatermarkText(HttpServletRequest request,String callback) {
		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = this.jwtTokenUtil.getUsernameFromToken(token);
		userDetailsService.loadUserByUsername(username);
		JSONObject jsonobject = new JSONObject();
		String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		try {
			WatermarkText watermarkTextDetail = watermarkTextService.getWatermarkTextByCode(nodeCode);//按编码获取水印设置
			// A missing record still returns status 1, with a 'no data' message and no payload, so
			// callers must check the data rather than the status.
			if(null==watermarkTextDetail){
				return CORSUtil.getResult(1, "获取失败，暂无数据", null, callback);
			}else{
				// The stored text is parsed as JSON here, so text that fastjson cannot parse ends
				// in the catch with status 0.
				jsonobject = JSONObject.parseObject(watermarkTextDetail.getWatermark_detail());
			}
			return CORSUtil.getResult(1, "获取成功", jsonobject, callback);
		} catch (Exception e) {
			e.printStackTrace();
			return CORSUtil.getResult(0, "系统异常，获取失败", null, callback);
		}
	}
}
