/*
 * Handles flower gifts sent in live rooms. A gift is paid either with member points or with cash
 * through WeChat Pay or Alipay; the class also receives the two payment providers' asynchronous
 * notifications and lists a room's gifts page by page. addFlowersLog builds a FlowersLog with a
 * fresh order number and the enterprise node code, and for cash orders it returns the client-side
 * payment parameters. The notify handlers find that record again by the order number the provider
 * echoes back, and use its stored code to load the merchant secret or public key that checks the
 * message. On success they move its pay status from 1 to 2, and on failure to 3.
 */
package com.ralralia.amc.client;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.CORSUtil;
import com.ralralia.amc.common.utils.DateUtil;
import com.ralralia.amc.common.utils.HttpRequestUtil;
import com.ralralia.amc.common.utils.OrderNoGenerator;
import com.ralralia.amc.common.utils.WeiXinAccessTokenUtil;
import com.ralralia.amc.model.anchor.AnchorLive;
import com.ralralia.amc.model.liveroom.FlowersLog;
import com.ralralia.amc.model.liveroom.LiveRoom;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.member.MemberScoreRuleLog;
import com.ralralia.amc.model.platform.Grade;
import com.ralralia.amc.service.anchor.IAnchorLiveForService;
import com.ralralia.amc.service.atlas.IPictureService;
import com.ralralia.amc.service.liveroom.IFlowersLogService;
import com.ralralia.amc.service.liveroom.ILiveRoomService;
import com.ralralia.amc.service.member.IEnterpriseSystemSettingService;
import com.ralralia.amc.service.member.IMemberScoreRuleLogService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.payment.AliPayService;
import com.ralralia.amc.service.payment.WXPayService;
import com.ralralia.amc.service.platform.IGradeService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.StringReader;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.xml.sax.SAXException;

/**
 * The JSON endpoints answer through CORSUtil.getResult with flag 1 for success or 0 for an error,
 * plus a message, an optional data object and the caller's callback name; the notify handlers
 * reply in the providers' own formats instead.
 */
@Controller
@Api(value="客户端送花Controller",tags="客户端送花Action")
public class FlowersLogClientAction {

	@Resource
	private IFlowersLogService flowersLogService;
	@Resource
	private IMemberService memberService;
	@Resource
	private ILiveRoomService liveRoomService;
	@Resource
	private IGradeService gradeService;
	@Resource
	private IMemberScoreRuleLogService memberScoreRuleLogService;
	@Resource
	private IEnterpriseSystemSettingService enterpriseSystemSettingService;
	@Resource
	private IPictureService pictureService;
	@Resource
	private IAnchorLiveForService anchorLiveForService;
	
	// 添加送花记录
	@ApiOperation(value="添加送花记录",notes="添加送花记录")
    @ApiImplicitParams({
    	@ApiImplicitParam(name = "flowerJson",value = "所送花的信息（名称、图片访问地址、类型等等）"),
    	@ApiImplicitParam(name = "number",value = "花的数量"),
    	@ApiImplicitParam(name = "liveroomId",value = "直播间id"),
    	@ApiImplicitParam(name = "memberId",value = "会员id"),
    	@ApiImplicitParam(name = "memberNickname",value = "会员昵称"),
    	@ApiImplicitParam(name = "chargeType",value = "收费类型"),
    	@ApiImplicitParam(name = "payType",value = "支付方式"),
    	@ApiImplicitParam(name = "terminalType",value = "终端类型"),
    	@ApiImplicitParam(name = "code",value = "所属企业账号的CODE"),
    	@ApiImplicitParam(name = "aliPayReturnUrl",value = "aliPay退还地址"),
    	@ApiImplicitParam(name = "nodeCode",value = "企业nodeCode码"),
    	@ApiImplicitParam(name = "anchorLiveId",value = "现场直播id"),
    	@ApiImplicitParam(name = "request",value = "request请求"),
    	@ApiImplicitParam(name = "callback",value = "回滚"),
    })
	@RequestMapping(value = "/addFlowersLog", method = RequestMethod.POST)
	@ResponseBody
	public String addFlowersLog(String flowerJson, Integer number, Integer liveroomId, Integer memberId, String memberNickname,
			Integer chargeType, String payType, Integer terminalType, String code, String aliPayReturnUrl, String nodeCode, Integer anchorLiveId,
			HttpServletRequest request, String callback) {
		
		// Nothing is saved until flowersLogService.addFlowersLog at the end, so every early return
		// leaves no gift record; on the points path the member's balance and the score log are
		// written before that save.
		String orderDesc = "";
		String memberScoreRuleContent = "";
		String anchorLiveName = "";
		Integer anchorId = 0;
		
		// A live room id wins over an anchor live id; with neither, the gift is still recorded,
		// with an empty order description, anchor id 0 and an empty anchor live name.
		if (liveroomId!=null){
			
			LiveRoom liveRoom = liveRoomService.findLiveRoom(liveroomId);
			if (liveRoom == null) return CORSUtil.getResult(0, "直播间不存在", null, callback);
			orderDesc = "直播间【" + liveRoom.getTitle() + "】送花微信支付";
			memberScoreRuleContent = "直播间送花：" + liveRoom.getTitle() ;
			
		} else if (anchorLiveId!=null) {
			
			// Only this branch fills anchorId and anchorLiveName; the live-room branch leaves them
			// as 0 and an empty string.
			AnchorLive anchorLive = anchorLiveForService.fingAnchorLiveById(anchorLiveId);
			if (anchorLive == null) return CORSUtil.getResult(0, "直播间不存在", null, callback);
			orderDesc = "直播间【" + anchorLive.getAnchorliveName() + "】送花微信支付";
			memberScoreRuleContent = "直播间送花：" + anchorLive.getAnchorliveName() ;
			anchorLiveName = anchorLive.getAnchorliveName();
			anchorId = anchorLive.getAnchorId();
			
		}
		
		Member member = memberService.findById(memberId);
		if (member == null) return CORSUtil.getResult(0, "会员不存在", null, callback);
		
		FlowersLog log = new FlowersLog();
		log.setChargeType(chargeType);
		// The enterprise nodeCode, not the OAuth code parameter, is stored as the record's code;
		// both notify handlers read it back to pick the key that verifies the provider's message.
		log.setCode(nodeCode);
		log.setCreationTime(new Date());
		log.setFlowerNumber(number);
		log.setLiveroomId(liveroomId);
		log.setMemberId(memberId);
		log.setMemberNickname(memberNickname);
		// The order number is the key both notify handlers look the record up by, and it is reused
		// below as the WeChat nonce string.
		log.setOrderNo(OrderNoGenerator.getOrderNo("SH"));
		log.setAnchorLiveId(anchorLiveId);
		log.setAnchorId(anchorId);
		log.setAnchorLiveName(anchorLiveName);
		
		//返回数据
		JSONObject result = new JSONObject(); 
		// flowerJson must hold name, picUrl and amount, the same three keys listFlowersLog hands
		// back; amount is read as a double, so 2.5 becomes an exact BigDecimal while 0.1 keeps its
		// binary expansion.
		JSONObject flowerInfo = JSONObject.parseObject(flowerJson);
		String flowerName = flowerInfo.getString("name");
	 	String flowerPicUrl = flowerInfo.getString("picUrl");
		BigDecimal unitPrice = new BigDecimal(flowerInfo.getDouble("amount"));
		log.setFlowerName(flowerName);
		log.setFlowerPicUrl(flowerPicUrl);
		log.setUnitPrice(unitPrice);
		
		log.setSettlementStatus(0); // 默认未结算
		
		// Points path: the unit price is truncated to an integer before multiplying, e.g. amount
		// 2.9 and number 3 cost 2 × 3 = 6 points.
		if (chargeType == 1) { // 积分支付
			Integer points = unitPrice.intValue() * number;
			log.setPoints(points);
			Integer memberScore = member.getScore();
			// A null score counts as having no points, and the member is turned away before
			// anything is written.
			if(memberScore == null || memberScore.intValue()<points){
				return CORSUtil.getResult(0, "积分不够", null, callback);
			}
			
			//剩余积分
			Integer remainScore = memberScore.intValue() - points;
			// The reduced balance is saved first, then the score log below, then the gift record
			// at the end of the method.
			member.setScore(remainScore);
			memberService.updateMember(member);
			
			MemberScoreRuleLog memberScoreRuleLog = new MemberScoreRuleLog();
			
			memberScoreRuleLog.setCreationTime(new Date());
			memberScoreRuleLog.setMemberId(member.getId());
			memberScoreRuleLog.setNickName(member.getNickName());
			memberScoreRuleLog.setMobilephone(member.getMobilephone());
			memberScoreRuleLog.setMemberScoreRuleContent(memberScoreRuleContent);
			//操作积分的组织机构 和企业都从当前会员里面拿
			
			memberScoreRuleLog.setScore(-points);
			memberScoreRuleLog.setScoreTotal(remainScore); //剩余积分
			// The score log records the deduction as a negative change (e.g. -6) next to the new
			// balance; experience is untouched, so its change is 0 and its total is the current
			// experience, null read as 0.
			memberScoreRuleLog.setExperience(0);
			memberScoreRuleLog.setExperienceTotal(member.getExperience() != null ? member.getExperience() : 0);
			int experience = member.getExperience()!=null?member.getExperience():0;
			// The grade name comes from the member's experience within their source code, with a
			// fixed placeholder name when no grade matches.
			Grade grade = gradeService.getGradeByExperienceAndSourceCode(experience,member.getSourceCode());
			if(grade == null){
				memberScoreRuleLog.setGradeName("等级不存在");
			}else{
				memberScoreRuleLog.setGradeName(grade.getName());
			}
			
			memberScoreRuleLog.setScoreRuleCode(null);
			memberScoreRuleLog.setSourceCode(member.getSourceCode());
			// currentDay stores the epoch milliseconds of the start of today as given by
			// DateUtil.getDayBegin.
			memberScoreRuleLog.setCurrentDay(DateUtil.getDayBegin().getTime());
			
			memberScoreRuleLogService.addMemberScoreRuleLog(memberScoreRuleLog);
			
		} else if (chargeType == 2) { //现金支付
			// Cash path: status 1 marks the order as awaiting payment until a notify handler sets
			// 2 or 3.
			log.setPayStatus(1);
			log.setPayType(payType);
			
			// amount is unitPrice × number, e.g. 2.5 × 3 = 7.5; a payType other than WeChat or
			// Alipay still saves the record with this amount and status 1 but returns an empty
			// result object.
			BigDecimal amount = unitPrice.multiply(new BigDecimal(number));
			log.setAmount(amount);
			
			if (payType.equals("WeChat")) {
				
				String appid = "";
				String secret = "";
				String tradeType = "";
				String mchid =  "";
				String mchKey =  "";
				String openid = null;
				
				// terminalType 1 uses the open-platform app credentials with trade type APP; 2
				// uses the official-account credentials with trade type JSAPI, which also needs
				// the payer's openid; any other value leaves every credential empty.
				if (terminalType == 1) {
					appid = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "weixinOpenAppId");
					secret = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "weixinOpenSecret");
					tradeType = "APP";
					mchid =  enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "weixinAppMerchantId");
					mchKey =  enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "weixinAppMerchantSecret");
				} else if (terminalType == 2) {
					appid = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "weixinAppId");
					secret = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "weixinAppSecret");
					tradeType = "JSAPI";
					mchid =  enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "weixinH5MerchantId");
					mchKey =  enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "weixinH5MerchantSecret");
					
					// For JSAPI the code parameter is the OAuth authorization code, exchanged here
					// for the openid that the unified order requires.
					if (Assure.isNull(code)) return CORSUtil.getResult(0, "CODE不能为空", null, callback);
					JSONObject oauth2AccessTokenJSON = WeiXinAccessTokenUtil.getOauth2AccessToken(appid, secret, code);
					if (oauth2AccessTokenJSON == null) {
						return CORSUtil.getResult(0, "微信支付获取openid失败", null, callback);
					}
					openid = oauth2AccessTokenJSON.getString("openid");
				}
				
				String realip = request.getRemoteAddr();
				
				// WeChat Pay takes the total in fen: 7.5 × 100 = 750, rounded half up to a whole
				// number.
				int totalFee = amount.multiply(new BigDecimal(100)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
				
				// The notify URL is built from this request's scheme, host, port and context path,
				// so the notification returns to the deployment that created the order.
				String notifyUrl = request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort() + request.getContextPath() + "/client/flowers/weixinPayNotify";
				// A blank prepay id means the unified order failed; returning here keeps the
				// record unsaved.
				String prepayId = WXPayService.unifiedOrder(appid, mchid, totalFee, log.getOrderNo(), orderDesc, realip, notifyUrl, tradeType, mchKey, openid);
				if (Assure.isNull(prepayId)) return CORSUtil.getResult(0, "微信支付失败", null, callback);
				
				log.setWeixinPrepayid(prepayId);
				
				// TreeMap keeps keys in ascending order, the order WeChat Pay's MD5 signature
				// concatenates parameters in; the field names and the package value differ between
				// the APP form (partnerid, Sign=WXPay) and the JSAPI form (prepay_id=...).
				Map<String, String> map = new TreeMap<String, String>();
		    	long currentTimeMillis = System.currentTimeMillis();
		    	
		    	if (terminalType == 1) {
		    		map.put("appid", appid);
		    		map.put("partnerid", mchid);
		    		map.put("prepayid", prepayId);
		    		map.put("package", "Sign=WXPay");
		    		// The order number doubles as the nonce string, and the timestamp is whole
		    		// seconds, e.g. 1700000000123 ms becomes 1700000000.
		    		map.put("noncestr", log.getOrderNo());
		    		map.put("timestamp", (currentTimeMillis/1000) + ""); // 10位数
		    	} else if (terminalType == 2) {
		    		map.put("appId", appid);
		    		map.put("timeStamp", (currentTimeMillis/1000) + ""); // 10位数
		    		map.put("nonceStr", log.getOrderNo());
		    		map.put("package", "prepay_id="+prepayId);
		    		map.put("signType", "MD5");
		    	}
		    	
		    	// The signature covers only the keys put in the map above, keyed with the merchant
		    	// secret chosen for this terminal.
		    	String sign = WXPayService.createSign(map, mchKey);
		    	
		    	// The response gives the client the app id, merchant id, timestamp, nonce and
		    	// signature it needs to start payment.
		    	result.put("appId", appid);
		    	result.put("mchid", mchid);
		    	result.put("timeStamp", currentTimeMillis/1000);
		    	result.put("nonceStr", log.getOrderNo());
		    	result.put("package", prepayId);
		    	result.put("signType", "MD5");
		    	result.put("paySign", sign);
		    	
			} else if (payType.equals("Alipay")) {
				// Alipay credentials are read per enterprise by nodeCode, the same code
				// aliPayNotify later reads from the record to fetch the public key.
				String appid = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "alipayAppId");
				String appPrivateKey = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "alipayPrivateSecret");
				String aliPayPublicKey = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode, "alipayPublicSecret");
				BigDecimal totalAmount = amount;
				String notifyUrl = request.getScheme()+"://"+request.getServerName()+":"+request.getServerPort() + request.getContextPath() + "/client/flowers/aliPayNotify";
				String aliOrderinfo = "";
				
				// The two unifiedOrder overloads differ only by aliPayReturnUrl, passed for
				// terminal type 2; any other terminal type leaves the order info empty.
				if (terminalType == 1) {
					aliOrderinfo = AliPayService.unifiedOrder(appid, appPrivateKey, aliPayPublicKey, totalAmount, log.getOrderNo(), notifyUrl);
				} else if (terminalType == 2) {
					aliOrderinfo = AliPayService.unifiedOrder(appid, appPrivateKey, aliPayPublicKey, totalAmount, log.getOrderNo(), notifyUrl, aliPayReturnUrl);
				}
				
				// The order info is kept on the record and also returned to the client.
				log.setAliOrderinfo(aliOrderinfo);
				result.put("aliOrderinfo", aliOrderinfo);
				
			}
		}
		
		// Every path that did not return early ends here, including unknown charge types, which
		// save a record with neither points nor an amount.
		flowersLogService.addFlowersLog(log);
		
		return CORSUtil.getResult(1, "操作成功", result, callback);
		
	}

	@ApiOperation(value="收费送花微信支付回调接口",notes="收费送花微信支付回调接口")
    @ApiImplicitParam(name = "request",value = "request请求")
	@RequestMapping(value = "/flowers/weixinPayNotify", method = RequestMethod.POST)
	@ResponseBody	
	public String weixinPayNotify(HttpServletRequest request) {
		
		// The body is WeChat Pay's notification XML read as raw text; an empty body gets a FAIL
		// reply without any lookup.
		String reqXML = HttpRequestUtil.getRequestContentData(request);
		System.out.println("@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@送花微信支付回调开始@@@@@@@@@@@@@@@@");
		System.out.println(reqXML);
		
		if (reqXML == null || reqXML.equals("")) {
			Document doc = DocumentHelper.createDocument();
			Element root = doc.addElement("xml");
			root.addElement("return_code").addCDATA("FAIL");
			root.addElement("return_msg").addCDATA("请求中没有数据");
			return doc.asXML();
		}
		 
		try {
			// 禁止DOCTYPE，防止外部实体注入
			SAXReader reader = new SAXReader();
			// With DOCTYPE declarations refused, a body containing one fails to parse and is
			// answered in the catch block as a format error.
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = reader.read(new StringReader(reqXML));
			 Element inRoot = doc.getRootElement();
			 
			 Document returnDoc = DocumentHelper.createDocument();
			 Element rootEle = returnDoc.addElement("xml");
			 
			 String returnCode = inRoot.elementText("return_code"); // 返回状态码SUCCESS/FAIL
			 
			 // return_code says whether the notification itself is valid; when it is not SUCCESS
			 // the reply is a plain acknowledgment and no record changes.
			 if (returnCode.equals("SUCCESS")) {
				 String orderNo = inRoot.elementTextTrim("out_trade_no");
				 // An unknown order number gets a FAIL reply and nothing is saved.
				 FlowersLog log = flowersLogService.findFlowersLogByOrderNo(orderNo);
				 if (log == null) {
					 rootEle.addElement("return_code").addCDATA("FAIL");
					 rootEle.addElement("return_msg").addCDATA("订单不存在");
					 return returnDoc.asXML();
				 }
				 
				 String transactionId = inRoot.elementText("transaction_id");
				 log.setWeixinPaytradeid(transactionId);
				 
				 String timeEnd = inRoot.elementTextTrim("time_end"); // 支付时间
				 // time_end uses the compact yyyyMMddHHmmss form; if it does not parse, the trace
				 // is printed and the payment time is left as it was.
				 try {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					Date tradePaytime = sdf.parse(timeEnd);
					log.setTradePaytime(tradePaytime);
				 } catch (ParseException e) {
					e.printStackTrace();
				 }
				 
				 String resultCode = inRoot.elementText("result_code"); // 业务结果代码SUCCESS/FAIL
				 if (resultCode.equals("SUCCESS")) {
					 
					 // Rebuilds the signature from every child element except sign, using trimmed
					 // text sorted by name, for comparison with the sign WeChat sent.
					 List<Element> elements = inRoot.elements();
					 Map<String,String> map = new TreeMap<String, String>();
					 for (Element e : elements) {
						 String name = e.getName();
						 if (name.equals("sign")) continue; //这个不算参与签名
						 String value = e.getTextTrim();
						 map.put(name, value);
					 }
					 
					 String tradeType = inRoot.elementText("trade_type");
					 
					 String wxMchkey = "";
					 // trade_type selects the same merchant secret used when ordering, JSAPI for
					 // the H5 secret and APP for the app secret, both looked up by the record's
					 // stored enterprise code.
					 if (tradeType.equals("JSAPI")) {
						 wxMchkey =  enterpriseSystemSettingService.getValueBykeyAndCode(log.getCode(), "weixinH5MerchantSecret");
					 } else if (tradeType.equals("APP")) {
						 wxMchkey =  enterpriseSystemSettingService.getValueBykeyAndCode(log.getCode(), "weixinAppMerchantSecret");
					 }
					 
					 String sign = WXPayService.createSign(map, wxMchkey);
					 
					 System.out.println("sign=="+sign);
					 
					 // A matching signature marks the order paid (2) and replies SUCCESS; a
					 // mismatch marks it failed (3) and replies FAIL, which WeChat Pay treats as
					 // not acknowledged.
					 if (sign.equals(inRoot.elementTextTrim("sign"))) {
						 log.setPayStatus(2);
						 rootEle.addElement("return_code").addCDATA("SUCCESS");
						 rootEle.addElement("return_msg").addCDATA("OK");
					 } else {
						 log.setPayStatus(3);
						 rootEle.addElement("return_code").addCDATA("FAIL");
						 rootEle.addElement("return_msg").addCDATA("签名不匹配");
					 }
					 
				 } else {
					 // A result_code other than SUCCESS is a real payment failure, so the record
					 // is marked 3 but the notification is still acknowledged with SUCCESS.
					 log.setPayStatus(3);
					 rootEle.addElement("return_code").addCDATA("SUCCESS");
					 rootEle.addElement("return_msg").addCDATA("OK");
				 }
				 
				 // The transaction id, payment time and status are saved together in one update.
				 flowersLogService.updateFlowersLog(log);
			 } else {
				 rootEle.addElement("return_code").addCDATA("SUCCESS");
				 rootEle.addElement("return_msg").addCDATA("OK");
			 }
			 
			 System.out.println("************** return = "+returnDoc.asXML());
			 
			 return returnDoc.asXML();
		} catch (DocumentException | SAXException e) {
			e.printStackTrace();
			
			Document returnDoc = DocumentHelper.createDocument();
			Element rootEle = returnDoc.addElement("xml");
			
			rootEle.addElement("return_code").addCDATA("FAIL");
			rootEle.addElement("return_msg").addCDATA("参数格式校验错误");
			
			return returnDoc.asXML();
		}
		
	}

	@ApiOperation(value="收费送花支付宝支付回调接口",notes="收费送花支付宝支付回调接口")
    @ApiImplicitParam(name = "request",value = "request请求")
	@RequestMapping(value = "/flowers/aliPayNotify", method = RequestMethod.POST)
	@ResponseBody	
	public String aliPayNotify(HttpServletRequest request) {
		
		// Alipay posts form parameters; the record is fetched before verification because the
		// public key depends on its enterprise code, and an unknown order gets fail.
		String orderNo = request.getParameter("out_trade_no");
		FlowersLog log = flowersLogService.findFlowersLogByOrderNo(orderNo);
		if (log == null) return "fail";
		
		String aliPayPublicKey = enterpriseSystemSettingService.getValueBykeyAndCode(log.getCode(), "alipayPublicSecret");
		
		// If the signature does not verify, the reply is fail and the record is untouched.
		boolean checkSign = AliPayService.checkSign(request, aliPayPublicKey);
		if (checkSign) {
			
			String tradeNo = request.getParameter("trade_no");
			log.setAliPaytradeid(tradeNo);
			
			 // TRADE_SUCCESS and TRADE_FINISHED both count as paid; gmt_payment uses yyyy-MM-dd
			 // HH:mm:ss, and a parse failure leaves the payment time unchanged.
			 String tradeStatus = request.getParameter("trade_status");
			 if (tradeStatus.equals("TRADE_SUCCESS") 
					 || tradeStatus.equals("TRADE_FINISHED")) {
				 
				 // 更改支付时间
				 try {
					String gmtPayment = request.getParameter("gmt_payment");
					
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					 
					Date payTime = sdf.parse(gmtPayment);
					log.setTradePaytime(payTime);
				 } catch (ParseException e) {
					e.printStackTrace();
				 }
				 
				 log.setPayStatus(2);
				 
			 } else if (tradeStatus.equals("WAIT_BUYER_PAY")) {
				 // WAIT_BUYER_PAY is acknowledged without saving, so the trade id set above is not
				 // stored and the status stays 1.
				 return "success";
			 } else {
				 // Any other verified status, such as TRADE_CLOSED, marks the order failed (3).
				 log.setPayStatus(3);
			 }
			 
			 flowersLogService.updateFlowersLog(log);
			 
		} else {
			return "fail";
		}
		
		// The plain-text success reply tells Alipay the notification was handled.
		return "success";
	}

	@ApiOperation(value="主播秀 获取送礼列表",notes="主播秀 获取送礼列表")
    @ApiImplicitParams({
    	@ApiImplicitParam(name = "liveroomId",value = "直播间Id"),
    	@ApiImplicitParam(name = "anchorLiveId",value = "直播Id"),
    	@ApiImplicitParam(name = "pageNo",value = "当前页面"),
    	@ApiImplicitParam(name = "pageSize",value = "每页几条"),
    	@ApiImplicitParam(name = "callback",value = "回滚"),
    })
	@RequestMapping(value = "/listFlowersLog", method = RequestMethod.POST)
	@ResponseBody		
	public String listFlowersLog(Integer liveroomId, Integer anchorLiveId,  Integer pageNo, Integer pageSize, String callback) {
		
		try {
			// An anchor live id takes precedence over a live room id; both calls pass the same
			// fixed flag and page by pageNo and pageSize.
			Pagination p; 
			
			if(null != anchorLiveId){
				p = flowersLogService.listFlowersLogs(null, anchorLiveId, null, null, null, true, null, null, null, pageNo, pageSize);
			} else {
				p = flowersLogService.listFlowersLogs(liveroomId, null, null, null, null, true, null, null, null, pageNo, pageSize);
			}
			
			List<FlowersLog> list = (List<FlowersLog>) p.getList();
			
			JSONArray flowersLogList = new JSONArray();
			
			for (FlowersLog log : list) {
				
				// A new formatter per row keeps SimpleDateFormat, which is not thread-safe, local
				// to this request.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
				JSONObject logJSON = new JSONObject();
				
				// flowerJson goes out as a JSON string with the same name, picUrl and amount keys
				// that addFlowersLog reads, so a client can send it back unchanged.
				JSONObject flowerJson = new JSONObject();
				flowerJson.put("name", log.getFlowerName());
				flowerJson.put("picUrl", log.getFlowerPicUrl());
				flowerJson.put("amount", log.getUnitPrice());
				
				logJSON.put("flowerJson", flowerJson.toString());
				logJSON.put("flowerNumber", log.getFlowerNumber());
				logJSON.put("memberId", log.getMemberId());
				logJSON.put("memberNickname", log.getMemberNickname());
				logJSON.put("createTime", sdf.format(log.getCreationTime()));
				
				String portraitUrl = "";
				// Each row costs one member lookup and one picture lookup; a missing member id or
				// member leaves the portrait as an empty string.
				if (log.getMemberId() != null) {
					Member member = memberService.findById(log.getMemberId());
					if (member != null) {
						portraitUrl = pictureService.getPicUrlById(member.getResourceId());
					}
				}
				
				logJSON.put("portraitUrl", portraitUrl);
				
				flowersLogList.add(logJSON);
				
			}
			
			JSONObject result = new JSONObject();
			// total is the service's full match count, while count is only the number of rows on
			// this page, and pageNo is echoed as received.
			result.put("total", p.getTotalCount());
			result.put("pageNo", pageNo);
			result.put("count", list.size());
			result.put("list", flowersLogList);
			
			return CORSUtil.getResult(1, "请求成功", result, callback);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return CORSUtil.getResult(0, "程序异常", null, callback);
		
	}
	
}
