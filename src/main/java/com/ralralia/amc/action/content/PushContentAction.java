/*
 * Spring MVC controller that serves the POST endpoints for app push notifications about content,
 * backed by the push-record, content, member and operating-log services. Every endpoint first
 * reads a JWT from the configured request header and loads the user it names; the push endpoints
 * then choose push credentials from the user's union admin, member or parent member. pushContent
 * and pushSelfMediaContent send at once, through JPush, HuaweiContentPushUtil batches or a
 * service-side local-channel push, and save a PushContent record for what was sent. addPushContent
 * and updatePushContent save a record as a draft, as scheduled, or as pushed at once through
 * pushContentService.pushContent. sendPushContent and sendPushContentButch send stored records
 * later, while the remaining endpoints list, read or delete records. Every endpoint answers with a
 * JSON string whose "suc" and "message" keys report the outcome.
 */
package com.ralralia.amc.action.content;

import cn.jiguang.common.ClientConfig;
import cn.jiguang.common.resp.APIConnectionException;
import cn.jiguang.common.resp.APIRequestException;
import cn.jpush.api.JPushClient;
import cn.jpush.api.push.PushResult;
import cn.jpush.api.push.model.PushPayload;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.ContentPushUtil;
import com.ralralia.amc.common.utils.HuaweiContentPushUtil;
import com.ralralia.amc.common.utils.MyBeanUtils;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.content.HuaWeiToken;
import com.ralralia.amc.model.content.PushContent;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.platform.UnionAdmin;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.security.config.JwtTokenUtil;
import com.ralralia.amc.security.entity.JwtUser;
import com.ralralia.amc.security.service.JwtUserDetailsService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.content.IHuaWeiTokenService;
import com.ralralia.amc.service.content.IPushContentService;
import com.ralralia.amc.service.cookie.CookieService;
import com.ralralia.amc.service.member.IEnterpriseSystemSettingService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.platform.IOperatingLogService;
import com.ralralia.amc.service.platform.impl.UnionAdminService;
import com.ralralia.amc.service.selfMedia.ISelfContentService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.special.ISpecialService;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Keeps no per-request state; every field is an injected collaborator or the configured header
 * name, and each handler works only on locals, so one instance can serve concurrent requests.
 */
@Controller
@Api(value = "推送内容Controller", tags = { "推送内容Action" })
public class PushContentAction {
	@Resource
	private CookieService sessionService;
	@Resource
	private IOperatingLogService operatingLogService;
	@Resource
	private IPushContentService pushContentService;
	@Resource
	private IContentService contentService;

	@Resource
	private IMemberService memberService;
	
	@Resource
	private IHuaWeiTokenService huaWeiTokenService;

	@Resource
	private IEnterpriseSystemSettingService enterpriseSystemSettingService;

	@Resource
	private ISpecialService specialService;

	@Resource
	private IChannelService channelService;
	
	@Resource
	private ISelfContentService selfContentService;

	@Autowired
	private JwtTokenUtil jwtTokenUtil;
	@Autowired
	private JwtUserDetailsService userDetailsService;

	// Name of the request header that carries the JWT, read from the jwt.header property; each
	// handler reads the token from this header.
	@Value("${jwt.header}")
	private String tokenHeader;
	
	// Used only by the push endpoints for login role 6, where the user's account is a union admin
	// and supplies its own push key and secret.
	@Resource
	private UnionAdminService unionAdminService;
	
	// Maps a login-role-8 account name to its SelfMediaFreChannel, which gives the node code, name
	// and id used by pushSelfMediaContent.
	@Resource
	private ISelfMediaFreChannelService iSelfMediaFreChannelService;

	// Pushes one published content item to one platform and records the attempt. It resolves
	// credentials from the login, builds an extras map, then either hands local-column content to
	// contentService and returns that service's JSON unchanged, or builds a JPush payload. On
	// Android it may also send HuaweiContentPushUtil batches before the shared JPush send, and on
	// success it saves a PushContent record and writes an operating-log entry. JPush connection
	// and request errors become suc 0 with "发送失败！"; other exceptions are not caught here.
	@ApiOperation(value = "消息推送(各个业务模块使用，兼容之前的逻辑)", notes = "消息推送(各个业务模块使用，兼容之前的逻辑)")
	@ApiImplicitParams({ @ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "platform", value = "1：Android， 2：IOS"),
			@ApiImplicitParam(name = "contentId", value = "内容id"),
			@ApiImplicitParam(name = "title", value = "标题"),
			@ApiImplicitParam(name = "subTitle", value = "副标题"),
			@ApiImplicitParam(name = "mobileType", value = "推送标识") })
	@RequestMapping(value = "/content/pushContent.do", method = RequestMethod.POST)
	@ResponseBody
	public String pushContent(HttpServletRequest request, Integer platform, Integer contentId, String title,
			String subTitle, Integer mobileType) {
		// Only used for the rejection, iOS-local-column, success and JPush-error replies; the
		// Android local-column branch returns the service's own JSON instead.
		JSONObject jObject = new JSONObject();
		try {
			// Drops the first seven characters, the length of a "Bearer " prefix, so the header
			// must be present and at least that long or an exception leaves the method.
			String token = request.getHeader(this.tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			// Only login roles 0, 1, 2, 4 and 6 may push; a null or other role gets suc 0 with an
			// empty data object.
			if (loginRole != null && (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4||loginRole==6)) {
				
				// Defaults for the credential lookup below; for role 6, nodeCode stays the empty
				// string, and that value is used for the Huawei settings lookup and stored on each
				// record.
				int nodeUserid = 0;
				String nodeCode = "";
				String appKey = "";
				String masterSecret = "";
				UnionAdmin unionAdmin = null;
				Member eu = null;
				
				// A role 6 login is itself a union admin, so its id becomes the record's node user
				// id and its push key and value become the JPush app key and master secret.
				if (loginRole == 6) {
					unionAdmin = unionAdminService.findById(user.getId());
					nodeUserid = unionAdmin.getId();
					appKey = unionAdmin.getPushKey();
					masterSecret = unionAdmin.getPushValue();
				} else {
					// When no member is found, all of the defaults above are kept, and the later
					// log calls dereference eu.
					eu = memberService.findById(user.getId());
					if (eu != null) {
						unionAdmin = eu.getUnionAdmin();
						nodeUserid = eu.getId();
						nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
						// Credential order for members: the member's union admin first; with none,
						// a role 2 member uses the member found by the fixed node code, and any
						// other role uses its own key and value.
						if (unionAdmin != null) {
							appKey = unionAdmin.getPushKey();
							masterSecret = unionAdmin.getPushValue();
						} else {
							if (eu.getRole() == 2) {
								Member fatherMember = memberService.findByCode("ecdc5307-888e-4322-8817-f04bd81a7e82");
								appKey = fatherMember.getPushKey();
								masterSecret = fatherMember.getPushValue();
							} else {
								appKey = eu.getPushKey();
								masterSecret = eu.getPushValue();
							}
						}
					}
				}
				// A missing content gives "该内容不存在！！！", and content whose appPublishStatus is not
				// exactly 2 gives "文章未发布！！！"; neither case sends anything or writes a record.
				Content content = contentService.findContentById(contentId);
				if (content != null) {
					if (content.getAppPublishStatus() != null && content.getAppPublishStatus() == 2) {
						// Key-value extras delivered with the notification so the app can open the
						// item: the content's own id, the requested contentId and the content type
						// as strings.
						Map<String, String> extras = new HashMap<String, String>();
						extras.put("id", String.valueOf(content.getContentId()));
						extras.put("contentId", String.valueOf(contentId));
						extras.put("contentType", String.valueOf(content.getContentType()));
						// Type 7 content also carries its Special's type, and "1" is sent when the
						// Special or its type is missing.
						if (content.getContentType() == 7) {
							Special special = specialService.getById(content.getContentId());
							if (special != null && special.getSpecialType() != null) {
								extras.put("specialType", String.valueOf(special.getSpecialType()));
							} else {
								extras.put("specialType", "1");
							}
						}
						
						// Fixed at "0" on this path; pushSelfMediaContent does not go through this
						// map.
						extras.put("selfMediaType", "0");
						
						// The channel decides whether the push goes through the local-column
						// service; its getIsLocalColumn() is unboxed, so a missing channel or null
						// flag throws.
						Channel channel = channelService.findChannelById(content.getChannelId());
						PushPayload payload = null;
						PushContent pc = new PushContent();
						if (platform == 1) {
							// Local columns that are in use (isUsed 1) are pushed by
							// contentService.pushLocalChannelContentBydeviceIds, which returns a
							// JSON string; the method logs it and returns it, skipping the JPush
							// send below.
							if(channel.getIsLocalColumn() && channel.getIsUsed()==1) {
								//执行推送
								System.out.println("****************************地方栏目定向推送开始***************************");
								String str = contentService.pushLocalChannelContentBydeviceIds(content,title,subTitle,appKey,masterSecret);
					
								//定义变量记录成功跟失败情况
							
                        		JSONObject json = JSONObject.parseObject(str);
                        		// Only a "suc" of exactly 1 counts as success; any other value
                        		// stores status 0 and logs "失败". A missing "suc" key fails on
                        		// unboxing.
                        		int suc = json.getInteger("suc");
                        		Integer pushStatus = 0;
                        		String pushStatusStr = "失败";
                        		   if(suc==1) {
                        			   pushStatus = 1;
                        			   pushStatusStr = "成功";
                        		   }
								// A separate record for the local-column push, saved with push
								// object "Android_IOS_LOCALCHANNEL" and both timestamps set to
								// now.
								PushContent pclocal = new PushContent();
								pclocal.setCreationTime(new Date());
								pclocal.setContentPushTime(new Date());
								pclocal.setContentPushStatus(pushStatus);
								pclocal.setNodeUserid(nodeUserid);
								pclocal.setCode(nodeCode);
								pclocal.setContentId(contentId);
								pclocal.setContentPushObject("Android_IOS_LOCALCHANNEL");
								pclocal.setContentTitle(content.getTitle());
								pclocal.setContentSubTitle(content.getSubtitle());
								pclocal.setContentPushTitle(title);
								pclocal.setContentPushSubTitle(subTitle);
								pclocal.setContentType(content.getContentType());
								pushContentService.addPushContent(pclocal);
								
								String contentType = getContentType(content.getContentType());
					
								// Union admins are logged with role 6 and an empty code; member
								// logins are logged with their own role and the fixed node code.
								if(loginRole==6) {
									operatingLogService.addOperatingLog(unionAdmin.getNickName(), unionAdmin.getId(), 6,
											"add", request.getRemoteHost(), "content",
											pclocal.getContentPushObject() +"地方推送"+contentType+pushStatusStr+",标题为：" + pclocal.getContentTitle() + "(id:" + contentId + ")", "");
								}else {
									operatingLogService.addOperatingLog(eu.getNickName(), eu.getId(), eu.getRole(),
											"add", request.getRemoteHost(), "content",
											pclocal.getContentPushObject() +"地方推送"+contentType+pushStatusStr+",标题为：" + pclocal.getContentTitle() + "(id:" + contentId + ")", "ecdc5307-888e-4322-8817-f04bd81a7e82");
								}							
								return str;
							}else {
								JPushClient jpushClient = new JPushClient(masterSecret, appKey, null,
										ClientConfig.getInstance());
								// This payload is not sent here; it is sent by the shared JPush
								// call after the platform branches, once the Huawei batches (if
								// any) have finished.
								payload = ContentPushUtil.buildPushObject_android_tag_alertWithTitle(title, subTitle, extras);
								pc.setContentPushObject("Android");
								// All three settings are read under nodeCode, and the Huawei
								// batches run only when every value is non-null and non-empty;
								// otherwise only the JPush send happens.
								String hawweiPushAPPID = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode,"hawweiPushAPPID");
								String hawweiPushAPPSecret = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode,"hawweiPushAPPSecret");
								String appPkgName = enterpriseSystemSettingService.getValueBykeyAndCode(nodeCode,"appPkgName");
								
								if(null!=hawweiPushAPPID && !"".equals(hawweiPushAPPID) && null!=hawweiPushAPPSecret && !"".equals(hawweiPushAPPSecret) && null!=appPkgName && !"".equals(appPkgName)) {
									extras.put("hawweiPushAPPID", hawweiPushAPPID);
									extras.put("hawweiPushAPPSecret", hawweiPushAPPSecret);									
									extras.put("appPkgName", appPkgName);									
									
									try {
										// 华为推送按每批1000个token分批发送
										List<HuaWeiToken> list = huaWeiTokenService.listHuaWeiTokenByNodeCode(nodeCode);
										// An empty token list sends no Huawei batch and writes no
										// Huawei record.
										if(list.size()>0) {
											Integer total = list.size();
											// Ceiling division into batches of 1000: with 2500
											// tokens, total/1000 is 2 and the remainder 500 adds
											// one, giving 3 batches.
											Integer pageSize =  total / 1000;
											Integer coun = total % 1000;
											if(coun>0) {
												pageSize += 1;
											}
											
											for(int i = 1;i<=pageSize;i++) {
												List<HuaWeiToken> newList = new ArrayList<HuaWeiToken>();
												// Batch i covers indexes (i-1)*1000 up to i*1000-1;
												// the j<size check trims the last one, so in the
												// 2500 example the third batch holds indexes
												// 2000–2499.
												for(int j= (i*1000-1000);j<(i*1000);j++) {
													if(j<list.size()) {
														newList.add(list.get(j));
													}													
												}
												
												// Each batch is a separate call that returns a JSON
												// string, and each gets its own record and log
												// entry.
												String result = HuaweiContentPushUtil.buildPushObject_huawei_tag_alertWithTitle(title, subTitle, extras,newList);
												
												JSONObject jsStr = JSONObject.parseObject(result);
		
								                // Only a response "code" of "80000000" counts as
								                // success (status 1); any other code stores status
								                // 0.
								                String pushStatusHuawei = jsStr.getString("code").equals("80000000")?"成功":"失败";
								                Integer pushStatusHuaweiType = jsStr.getString("code").equals("80000000")?1:0;
								                
								                PushContent pcHuawei = new PushContent();
												pcHuawei.setCreationTime(new Date());
												pcHuawei.setContentPushTime(new Date());
												pcHuawei.setContentPushStatus(pushStatusHuaweiType);
												pcHuawei.setNodeUserid(nodeUserid);
												pcHuawei.setCode(nodeCode);
												pcHuawei.setContentId(contentId);
												pcHuawei.setContentPushObject("Android_HUAWEI");
												pcHuawei.setContentTitle(content.getTitle());
												pcHuawei.setContentSubTitle(content.getSubtitle());
												pcHuawei.setContentPushTitle(title);
												pcHuawei.setContentPushSubTitle(subTitle);
												pushContentService.addPushContent(pcHuawei);
												
												String contentTypeHuawei = getContentType(content.getContentType());
												
												// The log text includes the batch number i, so a run
												// of 3 batches writes three entries that differ in
												// that number.
												if (loginRole == 6) {
													operatingLogService.addOperatingLog(unionAdmin.getNickName(), unionAdmin.getId(), 6,
															"add", request.getRemoteHost(), "content",
															pcHuawei.getContentPushObject() +"第"+i+"次推送"+contentTypeHuawei+pushStatusHuawei+"标题为：" + pcHuawei.getContentTitle() + "(id:" + contentId + ")", "");
												} else {
													operatingLogService.addOperatingLog(eu.getNickName(), eu.getId(), eu.getRole(),
															"add", request.getRemoteHost(), "content",
															pcHuawei.getContentPushObject() +"第"+i+"次推送"+contentTypeHuawei+pushStatusHuawei+"标题为：" + pcHuawei.getContentTitle() + "(id:" + contentId + ")", "ecdc5307-888e-4322-8817-f04bd81a7e82");
												}
												
											}
										}
									} catch (IOException e) {
										// An IOException ends the remaining Huawei batches, but
										// control still reaches the JPush send below.
										e.printStackTrace();
									}
								}
							}
						} else if (platform == 2) {
							// For iOS, local-column content returns suc 1 with an empty message
							// and sends nothing, writes no record and logs nothing.
							if(channel.getIsLocalColumn() && channel.getIsUsed()==1) {
								jObject.put("suc", 1);
								jObject.put("message", "");
								return jObject.toString();
							}else {
								// The subtitle is always sent in the extras, even for nodes whose
								// alert leaves it out.
								extras.put("subTitle", subTitle);
								// 以下节点的iOS推送不带副标题
								if (content.getCode().equals("e35363ed-59d8-4ac0-acb5-72e189880ccb")
										|| content.getCode().equals("4ac10e96-f37c-4c18-8004-77293c0ed882")
										|| content.getCode().equals("ffc600f2-a717-442c-80ab-59c745d2cb98")
										|| content.getCode().equals("a85d1c93-64e7-49a4-b11c-81f931146f63")
										|| content.getCode().equals("89e1e38b-0137-4928-a40c-a6f72954baca")
										|| content.getCode().equals("6eb202a7-b81d-4f87-b995-4c29b0743e69")
										|| content.getCode().equals("c8184ccb-bff4-4362-8c35-b73a13ddad20")
										|| content.getCode().equals("bb0419a1-8508-479d-a279-a7c79948a8c5")) {
									// Content from the listed node codes gets an alert built from
									// the title and extras only; all other content also passes the
									// subtitle.
									payload = ContentPushUtil.buildPushObject_ios_tagAnd_alertWithExtrasAndMessage(title,
											extras);
								} else {
									payload = ContentPushUtil.buildPushObject_ios_tagAnd_alertWithExtrasAndMessage(title,
											subTitle, extras);
								}
								pc.setContentPushObject("IOS");
							}
						}
						// Shared JPush send for both platforms; a connection or request failure
						// jumps to the catch blocks at the end, so no record or log entry is
						// written for it.
						JPushClient jpushClient = new JPushClient(masterSecret, appKey, null,
								ClientConfig.getInstance());
						PushResult result = jpushClient.sendPush(payload);

						System.out.println(result + ".................................");
						pc.setCreationTime(new Date());
						pc.setContentPushTime(new Date());
						// Status is set to 1 as soon as sendPush returns; the PushResult is only
						// printed and is not checked.
						pc.setContentPushStatus(1);
						pc.setNodeUserid(nodeUserid);
						pc.setCode(nodeCode);
						pc.setContentId(contentId);
						pc.setContentTitle(content.getTitle());
						pc.setContentSubTitle(content.getSubtitle());
						pc.setContentPushTitle(title);
						pc.setContentPushSubTitle(subTitle);
						pc.setContentType(content.getContentType());
						pushContentService.addPushContent(pc);
						
						//获取推送时间、状态以及发送者
						JSONObject pushContentJSON = new JSONObject();
						// Reads back the push record found by content.getId() to report its push
						// time, status and the sender's nickname; with no record these stay "", ""
						// and -1.
						PushContent pushContent = pushContentService.findPushContentByContentId(content.getId());
						Member pushMember = new Member();
						String nickName = "";
						String contentPushTime = "";
						Integer contentPushStatus = -1;
						if (null != pushContent) {
							pushMember = memberService.findById(pushContent.getNodeUserid());
							if (null != pushMember) {
								nickName = pushMember.getNickName();
							}
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
							contentPushTime = sdf.format(pushContent.getContentPushTime());
							contentPushStatus = pushContent.getContentPushStatus();
						}
						pushContentJSON.put("contentPushTime", contentPushTime);
						pushContentJSON.put("pushMember", nickName);
						pushContentJSON.put("contentPushStatus", contentPushStatus);
						
						jObject.put("suc", 1);
						jObject.put("message", "发送成功！");
						jObject.put("data", pushContentJSON);

						// pc's status was set to 1 above, so this always yields the success label.
						String pushStatus = pc.getContentPushStatus() == 1 ? "成功" : "失败";
						
						String contentType = getContentType(content.getContentType());
						
						if (loginRole == 6) {
							operatingLogService.addOperatingLog(unionAdmin.getNickName(), unionAdmin.getId(), 6,
									"add", request.getRemoteHost(), "content",
									pc.getContentPushObject() +"推送"+contentType+pushStatus+",标题为：" + pc.getContentTitle() + "(id:" + contentId + ")", "");
						} else {
							operatingLogService.addOperatingLog(eu.getNickName(), eu.getId(), eu.getRole(),
									"add", request.getRemoteHost(), "content",
									pc.getContentPushObject() +"推送"+contentType+pushStatus+",标题为：" + pc.getContentTitle() + "(id:" + contentId + ")", "ecdc5307-888e-4322-8817-f04bd81a7e82");
						}
					} else {
						jObject.put("suc", 0);
						jObject.put("message", "文章未发布！！！");
					}
				} else {
					jObject.put("suc", 0);
					jObject.put("message", "该内容不存在！！！");
				}
			} else {
				jObject.put("suc", 0);
				jObject.put("message", "该操作需要企业管理员或联盟账号登录");
				jObject.put("data", "{}");
			}
		} catch (APIConnectionException e) {
			jObject.put("suc", 0);
			jObject.put("message", "发送失败！");
			jObject.put("data", "{}");
			e.printStackTrace();
		} catch (APIRequestException e) {
			jObject.put("suc", 0);
			jObject.put("message", "发送失败！");
			jObject.put("data", "{}");
			e.printStackTrace();
		}
		return jObject.toString();
	}

	// Creates a push record and, depending on pushType, stores it as a draft, as a scheduled push,
	// or pushes it at once through pushContentService.pushContent. Any exception, including a
	// missing member, a null pushType or an unparsable pushTime, is caught and returns suc 0
	// "操作失败！", and nothing is logged on that path.
	@ApiOperation(value = "添加消息推送", notes = "添加消息推送")
	@ApiImplicitParams({ @ApiImplicitParam(name = "title", value = "标题"),
			@ApiImplicitParam(name = "text", value = "文本"),
			@ApiImplicitParam(name = "pushType", value = "推送类型"),
			@ApiImplicitParam(name = "pushTime", value = "推送时间"),
			@ApiImplicitParam(name = "platformType", value = "0：all，1：Android， 2：IOS"),
			@ApiImplicitParam(name = "contentId", value = "内容id"),
			@ApiImplicitParam(name = "request", value = "request请求") })
	@RequestMapping(value = "/content/addPushContent.do", method = RequestMethod.POST)
	@ResponseBody
	public String addPushContent(String title, String text, Integer pushType, String pushTime, Integer platformType,
			Integer contentId, HttpServletRequest request) {
		try {
			String token = request.getHeader(this.tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			user.getLoginRole();
			// The record is owned by this member and is stored with the fixed node code, whatever
			// the login's own node code is.
			Member eu = memberService.findById(user.getId());
			Integer nodeUserid = eu.getId();
			String nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
			PushContent pc = new PushContent();
			// platformType 1 maps to "Android" and 2 to "IOS"; null or any other value maps to
			// "all". The string is stored on the record and later passed back to the push service.
			String platform = null;
			if (platformType != null && platformType == 1) {
				platform = "Android";
			} else if (platformType != null && platformType == 2) {
				platform = "IOS";
			} else {
				platform = "all";
			}
			pc.setContentPushObject(platform);
			Content content = null;
			// A null or non-positive contentId leaves the record unlinked and content null; a
			// positive id must resolve to a content item or the request is refused before anything
			// is saved.
			if (contentId != null && contentId > 0) {
				content = contentService.findContentById(contentId);
				if (content != null) {
					pc.setContentId(contentId);
					pc.setContentTitle(content.getTitle());
					pc.setContentType(content.getContentType());
				} else {
					JSONObject jObject = new JSONObject();
					jObject.put("suc", 0);
					jObject.put("message", "关联该内容不存在！");
					return jObject.toString();
				}
			}
			// 0 草稿, 1:定时推送, 2:成功, 3:失败
			if (pushType == 1) {
				pc.setContentPushStatus(0);
			} else if (pushType == 2) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				pc.setContentPushTime(sdf.parse(pushTime));
				pc.setContentPushStatus(1);
			} else {
				// The immediate push receives content as null when no content is linked, and its
				// boolean result picks status 2 with a push time of now, or status 3 with no push
				// time.
				boolean pushResult = pushContentService.pushContent(eu, content, title, text, platform);
				if (pushResult) {
					pc.setContentPushTime(new Date());
					pc.setContentPushStatus(2);
				} else {
					pc.setContentPushStatus(3);
				}
			}
			pc.setContentPushTitle(title);
			pc.setContentPushSubTitle(text);
			pc.setCreationTime(new Date());
			pc.setNodeUserid(nodeUserid);
			pc.setCode(nodeCode);
			pushContentService.addPushContent(pc);

			String pushResult = "";
			// Only a record that was actually pushed adds "，并推送成功" to the log text; drafts and
			// scheduled records log the plain message.
			if (pc.getContentPushStatus() == 2) {
				pushResult = "，并推送成功";
			}
			operatingLogService.addOperatingLog(eu.getNickName(), eu.getId(), eu.getRole(), "add",
					request.getRemoteHost(), "content",
					"添加推送内容， 标题为【" + pc.getContentPushTitle() + "】" + (contentId != null ? "(id:" + contentId + ")" : "") + pushResult,
					"ecdc5307-888e-4322-8817-f04bd81a7e82");
			JSONObject jObject = new JSONObject();
			jObject.put("suc", 1);
			jObject.put("message", "操作成功！");
			return jObject.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject jObject = new JSONObject();
		jObject.put("suc", 0);
		jObject.put("message", "操作失败！");
		return jObject.toString();
	}

	// Sends one stored push record with the stored title, text and platform, then updates its
	// status and push time. It refuses missing records, records from another node, already-sent
	// records (status 2) and records whose linked content has gone missing.
	@ApiOperation(value = "发送推送内容", notes = "发送推送内容")
	@ApiImplicitParams({ @ApiImplicitParam(name = "id", value = "推送的内容id"),
			@ApiImplicitParam(name = "request", value = "request请求") })
	@RequestMapping(value = "/content/sendPushContent.do", method = RequestMethod.POST)
	@ResponseBody
	public String sendPushContent(Integer id, HttpServletRequest request) {
		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		user.getLoginRole();
		PushContent pc = pushContentService.findPushContentById(id);
		// A record belonging to another node gets the same "不存在" reply as a missing one; the node
		// check applies only when Assure.isNotNull accepts the user's node code.
		if (pc == null || (Assure.isNotNull(user.getNodeCode()) && !user.getNodeCode().equals(pc.getCode()))) {
			JSONObject jObject = new JSONObject();
			jObject.put("suc", 0);
			jObject.put("message", "推送内容不存在！");
			jObject.put("data", "{}");
			return jObject.toString();
		}
		// Only status 2 blocks a resend; drafts (0), scheduled (1) and failed (3) records can all
		// be sent by hand.
		if (pc.getContentPushStatus() != null && pc.getContentPushStatus() == 2) {
			JSONObject jObject = new JSONObject();
			jObject.put("suc", 0);
			jObject.put("message", "推送内容已推送成功，请勿重复推送");
			return jObject.toString();
		}
		Member eu = memberService.findById(user.getId());
		Content content = null;
		if (pc.getContentId() != null) {
			content = contentService.findContentById(pc.getContentId());
			if (content == null) {
				JSONObject jObject = new JSONObject();
				jObject.put("suc", 0);
				jObject.put("message", "关联该内容不存在！");
				return jObject.toString();
			}
		}
		// The stored push object ("Android", "IOS" or "all") is passed to the service as the
		// platform.
		boolean pushResult = pushContentService.pushContent(eu, content, pc.getContentPushTitle(),
				pc.getContentPushSubTitle(), pc.getContentPushObject());
		if (pushResult) {
			pc.setContentPushTime(new Date());
			pc.setContentPushStatus(2);
		} else {
			// A failed send clears any earlier push time, so a failed record shows no push time in
			// the list.
			pc.setContentPushTime(null);
			pc.setContentPushStatus(3);
		}
		// The record is updated before logging, and the operating log uses the "push" action even
		// when the send failed.
		pushContentService.updatePushContent(pc);
		operatingLogService.addOperatingLog(eu.getNickName(), eu.getId(), eu.getRole(), "push",
				request.getRemoteHost(), "content",
				"推送内容， 标题为【" + pc.getContentPushTitle() + "】" + (pushResult ? "成功" : "失败"),
				"ecdc5307-888e-4322-8817-f04bd81a7e82");

		JSONObject jObject = new JSONObject();
		if (pushResult) {
			jObject.put("suc", 1);
			jObject.put("message", "推送成功！");
		} else {
			jObject.put("suc", 0);
			jObject.put("message", "推送失败！");
		}
		return jObject.toString();
	}

	// Sends several stored push records whose ids come as a comma-separated string, with the same
	// checks as sendPushContent, but each failure is collected as a message instead of ending the
	// request. The overall "suc" is 1 when every id was pushed, 2 when some were (with messages in
	// "msgData"), and 0 when none were.
	@ApiOperation(value = "推送模块进行消息批量推送", notes = "推送模块进行消息批量推送")
	@ApiImplicitParams({ @ApiImplicitParam(name = "ids", value = "推送内容id串,英文逗号连接"),
			@ApiImplicitParam(name = "request", value = "request请求") })
	@RequestMapping(value = "/content/sendPushContentButch.do", method = RequestMethod.POST)
	@ResponseBody
	public String sendPushContentButch(String ids, HttpServletRequest request) {
		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		user.getLoginRole();
		Member eu = memberService.findById(user.getId());

		// A null, empty or whitespace-only ids string is refused before any lookup.
		if (StringUtils.isBlank(ids)) {
			JSONObject jObject = new JSONObject();
			jObject.put("suc", 0);
			jObject.put("message", "选择推送内容为空");
			jObject.put("data", "{}");
			return jObject.toString();
		}

		// String.split drops trailing empty strings, so an input such as ",," yields an empty
		// array and reaches the size 0 check.
		String[] pushIds = ids.split(",");
		int size = pushIds.length;
		if (size == 0) {
			JSONObject jObject = new JSONObject();
			jObject.put("suc", 0);
			jObject.put("message", "选择推送内容为空");
			jObject.put("data", "{}");
			return jObject.toString();
		}

		List<String> errorMsg = new ArrayList<String>();
		int sucCount = 0;
		for (int i = 0; i < size; i++) {
			// Each piece must parse as an integer; an empty or non-numeric piece throws
			// NumberFormatException out of the method, after any earlier ids have already been
			// pushed and updated.
			Integer id = Integer.valueOf(pushIds[i]);
			PushContent pc = pushContentService.findPushContentById(id);
			if (pc == null || (Assure.isNotNull(user.getNodeCode()) && !user.getNodeCode().equals(pc.getCode()))) {
				errorMsg.add("id=" + id + "对应推送内容不存在！");
			} else {
				// Already-sent and content-missing records are skipped with a message and are
				// neither updated nor logged.
				if (pc.getContentPushStatus() == 2) {
					errorMsg.add("id=" + id + ",title=" + pc.getContentPushTitle() + " ;对应推送内容已推送成功，请勿重复推送");
					continue;
				}

				Content content = null;
				if (pc.getContentId() != null) {
					content = contentService.findContentById(pc.getContentId());
					if (content == null) {
						errorMsg.add("id=" + id + ",contentId=" + pc.getContentId() + ";对应关联该内容不存在！");
						continue;
					}
				}
				boolean pushResult = pushContentService.pushContent(eu, content, pc.getContentPushTitle(),
						pc.getContentPushSubTitle(), pc.getContentPushObject());
				if (pushResult) {
					pc.setContentPushTime(new Date());
					pc.setContentPushStatus(2);
					// sucCount counts only successful pushes, while size counts every id,
					// including skipped ones.
					sucCount++;
				} else {
					pc.setContentPushTime(null);
					pc.setContentPushStatus(3);
					errorMsg.add("id=" + id + ",title=" + pc.getContentPushTitle() + " ;对应推送内容调用推送失败！");
				}
				pushContentService.updatePushContent(pc);
				operatingLogService.addOperatingLog(eu.getNickName(), eu.getId(), eu.getRole(), "push",
						request.getRemoteHost(), "content",
						"推送内容， 标题为【" + pc.getContentPushTitle() + "】" + (pushResult ? "成功" : "失败"),
						"ecdc5307-888e-4322-8817-f04bd81a7e82");
			}
		}

		JSONObject jObject = new JSONObject();
		// With three ids where two push and one was already sent, sucCount 2 differs from size 3,
		// so the reply is suc 2 with one error message; with sucCount 0 the messages are not
		// returned.
		if (sucCount == 0) {
			jObject.put("suc", 0);
			jObject.put("message", "推送失败！");
		} else {
			if (sucCount > 0 && sucCount == size) {
				jObject.put("suc", 1);
				jObject.put("message", "全部推送成功！");
			} else {
				jObject.put("suc", 2);
				jObject.put("message", "部分推送成功！");
				jObject.put("msgData", errorMsg);
			}
		}
		return jObject.toString();
	}

	// Turns a content type code from 1 to 10 into its Chinese label for log text, for example 7
	// gives "专题"; any other code gives an empty string. The parameter is unboxed by the switch, so
	// a null type throws.
	private String getContentType(Integer type) {
		String contentType = "";
		switch (type) {
		case 1:
			contentType = "活动";
			break;
		case 2:
			contentType = "抽奖";
			break;
		case 3:
			contentType = "投票调查";
			break;
		case 4:
			contentType = "直播间";
			break;
		case 5:
			contentType = "图文资讯";
			break;
		case 6:
			contentType = "图集";
			break;
		case 7:
			contentType = "专题";
			break;
		case 8:
			contentType = "占位广告";
			break;
		case 9:
			contentType = "视频";
			break;
		case 10:
			contentType = "问卷调查";
			break;
		default:
			break;
		}
		return contentType;
	}

	// Returns one page of push records for the login's node, filtered by the optional arguments
	// and shaped into JSON rows with the sender's nickname and formatted times. Any exception,
	// including a date that does not match yyyy-MM-dd HH:mm:ss, gives suc 0 "获取失败！".
	@ApiOperation(value = "获取推送列表", notes = "获取推送列表")
	@ApiImplicitParams({ @ApiImplicitParam(name = "title", value = "标题"),
			@ApiImplicitParam(name = "text", value = "文本内容"),
			@ApiImplicitParam(name = "contentTitle", value = "内容标题"),
			@ApiImplicitParam(name = "startDate", value = "开始日期"),
			@ApiImplicitParam(name = "endDate", value = "结束日期"),
			@ApiImplicitParam(name = "pushStatus", value = "推送状态"),
			@ApiImplicitParam(name = "pageNo", value = "页面编号", required = true),
			@ApiImplicitParam(name = "pageSize", value = "每页几条", required = true),
			@ApiImplicitParam(name = "sortType", value = "排序类型", required = true),
			@ApiImplicitParam(name = "sortOrder", value = "排序", required = true),
			@ApiImplicitParam(name = "request", value = "request请求") })
	@RequestMapping(value = "/content/listPushCount.do", method = RequestMethod.POST)
	@ResponseBody
	public String contentPushList(String title, String text, String contentTitle, String startDate, String endDate,
			String pushStatus, Integer pageNo, Integer pageSize, Integer sortType, Integer sortOrder,
			HttpServletRequest request) {
		JSONObject jObject = new JSONObject();
		try {
			String token = request.getHeader(this.tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			user.getLoginRole();
			// 按登录人所属节点查询推送列表
			String nodeCode = user.getNodeCode();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date startCreateTime = null;
			// Start and end dates must include the time part; a date-only string fails to parse
			// and the whole request fails.
			if (Assure.isNotNull(startDate)) {
				startCreateTime = sdf.parse(startDate);
			}
			Date endCreateTime = null;
			if (Assure.isNotNull(endDate)) {
				endCreateTime = sdf.parse(endDate);
			}
			// A pushStatus of "-1" is turned into null before the query, so the service receives
			// no status value.
			if (null != pushStatus) {
				if ("-1".equals(pushStatus)) {
					pushStatus = null;
				}
			}
			Pagination p = pushContentService.listPushContent(title, text, contentTitle, startCreateTime, endCreateTime,
					pushStatus, nodeCode, pageNo, pageSize, sortType, sortOrder);
			@SuppressWarnings("unchecked")
			List<PushContent> list = (List<PushContent>) p.getList();
			JSONArray array = new JSONArray();
			for (PushContent pushContent : list) {
				JSONObject json = new JSONObject();
				String nickName = "";
				// The nickname costs one member lookup per row, and rows without a node user id or
				// a matching member show an empty name.
				if (pushContent.getNodeUserid() != null) {
					Member member = memberService.findById(pushContent.getNodeUserid());
					if (null != member) {
						nickName = member.getNickName();
					}
				}
				String format = "yyyy-MM-dd HH:mm:ss";
				json.put("id", pushContent.getId());
				json.put("title", pushContent.getContentPushTitle());
				json.put("text", pushContent.getContentPushSubTitle());
				// Unlinked records show "--" as the content title, while a missing push time shows
				// an empty string.
				json.put("contentTitle", pushContent.getContentTitle() != null ? pushContent.getContentTitle() : "--");
				json.put("pushStatus", pushContent.getContentPushStatus());
				json.put("nickName", nickName);
				json.put("pushTime", pushContent.getContentPushTime() != null
						? MyBeanUtils.dateToString(pushContent.getContentPushTime(), format) : "");
				json.put("createTime", MyBeanUtils.dateToString(pushContent.getCreationTime(), format));
				json.put("contentPushObject", pushContent.getContentPushObject());
				array.add(json);
			}
			jObject.put("suc", 1);
			jObject.put("message", "获取成功！");
			jObject.put("total", p.getTotalCount());
			jObject.put("list", array);
		} catch (Exception e) {
			e.printStackTrace();
			jObject.put("suc", 0);
			jObject.put("message", "获取失败！");
		}

		return jObject.toString();
	}

	// Prefills a push form from a content item: data holds its title and subtitle, and it is an
	// empty object when the content does not exist, still with suc 1.
	@ApiOperation(value = "根据咨询管理里的内容ID获取推送内容", notes = "根据咨询管理里的内容ID获取推送内容")
	@ApiImplicitParams({ @ApiImplicitParam(name = "contentId", value = "内容id"),
			@ApiImplicitParam(name = "request", value = "request请求") })
	@RequestMapping(value = "/content/getPushContent.do", method = RequestMethod.POST)
	@ResponseBody
	public String getPushContent(Integer contentId, HttpServletRequest request) {
		JSONObject jObject = new JSONObject();
		try {
			String token = request.getHeader(this.tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			user.getLoginRole();

			JSONObject object = new JSONObject();
			Content content = contentService.findContentById(contentId);
			if (content != null) {
				object.put("title", content.getTitle());
				object.put("subTitle", content.getSubtitle());
			}

			jObject.put("suc", 1);
			jObject.put("message", "获取成功！");
			jObject.put("data", object);
		} catch (Exception e) {
			jObject.put("suc", 0);
			jObject.put("message", "获取失败！");
			e.printStackTrace();
		}

		return jObject.toString();
	}

	// Returns one push record's editable fields as JSON. A null contentId or content title becomes
	// an empty string and a missing push time becomes "", while pushStatus is passed through as
	// stored.
	@ApiOperation(value = "根据ID获取推送内容", notes = "根据ID获取推送内容")
	@ApiImplicitParams({ @ApiImplicitParam(name = "id", value = "内容id"),
			@ApiImplicitParam(name = "request", value = "request请求") })
	@RequestMapping(value = "/content/getPushContentDetailedById.do", method = RequestMethod.POST)
	@ResponseBody
	public String getPushContentDetailedById(Integer id, HttpServletRequest request) {
		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		user.getLoginRole();

		PushContent pushContent = pushContentService.findPushContentById(id);
		if (pushContent == null) {
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "推送内容不存在");
			result.put("data", "{}");
			return result.toString();
		}

		JSONObject pushContentJSON = new JSONObject();
		String format = "yyyy-MM-dd HH:mm:ss";
		pushContentJSON.put("id", pushContent.getId());
		pushContentJSON.put("title", pushContent.getContentPushTitle());
		pushContentJSON.put("text", pushContent.getContentPushSubTitle());
		pushContentJSON.put("contentId", pushContent.getContentId() != null ? pushContent.getContentId() : "");
		pushContentJSON.put("contentTitle", pushContent.getContentTitle() != null ? pushContent.getContentTitle() : "");
		pushContentJSON.put("pushStatus", pushContent.getContentPushStatus());
		pushContentJSON.put("pushTime", pushContent.getContentPushTime() != null
				? MyBeanUtils.dateToString(pushContent.getContentPushTime(), format) : "");

		JSONObject result = new JSONObject();
		result.put("suc", 1);
		result.put("message", "获取成功！");
		result.put("data", pushContentJSON);
		return result.toString();
	}

	// Edits a stored push record's title, text, linked content and schedule, and with an immediate
	// pushType also sends it and stores the result. There is no try block around the token
	// handling, so a missing header or a null pushType throws out of the method.
	@ApiOperation(value = "修改推送内容", notes = "修改推送内容")
	@ApiImplicitParams({ @ApiImplicitParam(name = "id", value = "推送内容id"),
			@ApiImplicitParam(name = "title", value = "标题"),
			@ApiImplicitParam(name = "text", value = "文本内容"),
			@ApiImplicitParam(name = "pushType", value = "推送类型"),
			@ApiImplicitParam(name = "pushTime", value = "推送时间"),
			@ApiImplicitParam(name = "contentId", value = "内容id"),
			@ApiImplicitParam(name = "request", value = "request请求") })
	@RequestMapping(value = "/content/updatePushContent.do", method = RequestMethod.POST)
	@ResponseBody
	public String updatePushContent(Integer id, String title, String text, Integer pushType, String pushTime,
			Integer contentId, HttpServletRequest request) {
		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		user.getLoginRole();

		PushContent pushContent = pushContentService.findPushContentById(id);
		if (pushContent == null) {
			JSONObject result = new JSONObject();
			result.put("suc", 0);
			result.put("message", "推送内容不存在");
			result.put("data", "{}");
			return result.toString();
		}

		// Title and text are set on the loaded record before the content check, and they are saved
		// only if the request reaches updatePushContent.
		pushContent.setContentPushTitle(title);
		pushContent.setContentPushSubTitle(text);

		Content content = null;
		// A positive contentId must resolve to a content item and also refreshes the stored
		// content title and type; null or non-positive clears the link and the content title.
		if (contentId != null && contentId > 0) {
			content = contentService.findContentById(contentId);
			if (content == null) {
				JSONObject result = new JSONObject();
				result.put("suc", 0);
				result.put("message", "关联内容不存在");
				result.put("data", "{}");
				return result.toString();
			}
			pushContent.setContentId(contentId);
			pushContent.setContentTitle(content.getTitle());
			pushContent.setContentType(content.getContentType());
		}else {
			pushContent.setContentId(null);
			pushContent.setContentTitle(null);
		}

		// Same pushType rules as addPushContent, except that a draft here also clears any stored
		// push time.
		if (pushType == 1) {
			pushContent.setContentPushTime(null);
			pushContent.setContentPushStatus(0);
		} else if (pushType == 2) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// An unparsable time returns "推送时间格式错误" without saving any of the edits.
				pushContent.setContentPushTime(sdf.parse(pushTime));
			} catch (ParseException e) {
				e.printStackTrace();
				JSONObject result = new JSONObject();
				result.put("suc", 0);
				result.put("message", "推送时间格式错误");
				result.put("data", "{}");
				return result.toString();
			}
			pushContent.setContentPushStatus(1);
		} else {
			// The immediate push uses the record's stored platform; a failure sets status 3 and
			// leaves any earlier push time in place.
			Member eu = memberService.findById(user.getId());
			boolean pushResult = pushContentService.pushContent(eu, content, title, text,
					pushContent.getContentPushObject());
			if (pushResult) {
				pushContent.setContentPushTime(new Date());
				pushContent.setContentPushStatus(2);
			} else {
				pushContent.setContentPushStatus(3);
			}
		}

		pushContentService.updatePushContent(pushContent);

		// Reports suc 1 once the record is updated, even when an immediate push failed and stored
		// status 3; this endpoint writes no operating log.
		JSONObject result = new JSONObject();
		result.put("suc", 1);
		result.put("message", "修改成功");
		result.put("data", "{}");
		return result.toString();
	}
	
	// Pushes a published self-media content item through
	// selfContentService.pushSelfMediaContentByMemberId, records the attempt and returns that
	// service's JSON unchanged. It is open to login role 8 as well as the roles allowed by
	// pushContent, and any exception gives suc 0 "发送失败！".
	@ApiOperation(value = "自媒体消息推送", notes = "自媒体消息推送")
	@ApiImplicitParams({ @ApiImplicitParam(name = "request", value = "request请求"),
			@ApiImplicitParam(name = "contentId", value = "内容id"),
			@ApiImplicitParam(name = "title", value = "标题"),
			@ApiImplicitParam(name = "subTitle", value = "副标题") })
	@RequestMapping(value = "/content/pushSelfMediaContent.do", method = RequestMethod.POST)
	@ResponseBody
	public String pushSelfMediaContent(HttpServletRequest request, Integer contentId, String title, String subTitle) {
		JSONObject jObject = new JSONObject();
		try {
			String token = request.getHeader(this.tokenHeader).substring(7);
			String username = jwtTokenUtil.getUsernameFromToken(token);
			JwtUser user = userDetailsService.loadUserByUsername(username);
			Integer loginRole = user.getLoginRole();
			if (loginRole != null && (loginRole == 0 || loginRole == 1 || loginRole == 2 || loginRole == 4||loginRole==6||loginRole==8)) {
				
				int nodeUserid = 0;
				String nodeCode = "";
				String appKey = "";
				String masterSecret = "";
				UnionAdmin unionAdmin = null;
				String nickName = "";
				Member eu = null;
				Integer userId = 0;
				
				// Role 6 is looked up by username here, and its own push key and value are used.
				if (loginRole == 6) {
					unionAdmin = unionAdminService.findUnionAdmin(user.getUsername());
					nodeUserid = unionAdmin.getId();
					appKey = unionAdmin.getPushKey();
					masterSecret = unionAdmin.getPushValue();
				} else {
					// Role 8 takes the node code, name and id from its self-media channel, and
					// other roles use their member record with the fixed node code; in both cases
					// the push credentials come from the member found by that node code.
					if(loginRole == 8) {
						SelfMediaFreChannel smfc = iSelfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(user.getUsername());
						nodeCode = smfc.getNodeCode();
						nickName = smfc.getName();
						userId = smfc.getId();
					}else {
						Member loginUser = memberService.findByUserName(user.getUsername());
						nodeCode = "ecdc5307-888e-4322-8817-f04bd81a7e82";
						nickName = loginUser.getNickName();
						userId = loginUser.getId();
					}
					
					Member fatherMember = memberService.findByCode(nodeCode);
					appKey = fatherMember.getPushKey();
					masterSecret = fatherMember.getPushValue();
					nodeUserid = userId;
						
				}
					
				// Only a SelfContent whose publishType is exactly 1 is pushed; otherwise the reply
				// is "文章未发布！！！", and a missing item gives "该内容不存在！！！".
				SelfContent selfContent = selfContentService.findSelfContentById(contentId);
				if (selfContent != null) {
					if (selfContent.getPublishType() != null && selfContent.getPublishType() == 1) {
						
						System.out.println("****************************自媒体栏目定向推送开始***************************");
						String str = selfContentService.pushSelfMediaContentByMemberId(selfContent,title,subTitle,appKey,masterSecret);
					
						//定义变量记录成功跟失败情况
						
                		JSONObject json = JSONObject.parseObject(str);
                		// Same rule as the local-column push: only "suc" equal to 1 records status
                		// 1 and logs "成功".
                		int suc = json.getInteger("suc");
                		Integer pushStatus = 0;
                		String pushStatusStr = "失败";
                		   if(suc==1) {
                			   pushStatus = 1;
                			   pushStatusStr = "成功";
                		   }
						// The record reuses the "Android_IOS_LOCALCHANNEL" push object and stores
						// the node code chosen above, which is the empty string for role 6.
						PushContent pclocal = new PushContent();
						pclocal.setCreationTime(new Date());
						pclocal.setContentPushTime(new Date());
						pclocal.setContentPushStatus(pushStatus);
						pclocal.setNodeUserid(nodeUserid);
						pclocal.setCode(nodeCode);
						pclocal.setContentId(contentId);
						pclocal.setContentPushObject("Android_IOS_LOCALCHANNEL");
						pclocal.setContentTitle(selfContent.getTitle());
						pclocal.setContentSubTitle(selfContent.getSubtitle());
						pclocal.setContentPushTitle(title);
						pclocal.setContentPushSubTitle(subTitle);
						pclocal.setContentType(selfContent.getContentType());
						pushContentService.addPushContent(pclocal);
						
						String contentType = getContentType(selfContent.getContentType());
			
						if(loginRole==6) {
							operatingLogService.addOperatingLog(unionAdmin.getNickName(), unionAdmin.getId(), 6,
									"add", request.getRemoteHost(), "content",
									pclocal.getContentPushObject() +"自媒体推送"+contentType+pushStatusStr+",标题为：" + pclocal.getContentTitle() + "(id:" + contentId + ")", "");
						}else {
							// Non-union logins are logged with their own role number, nickname, id
							// and node code, so a role 8 entry carries the channel's node code.
							operatingLogService.addOperatingLog(nickName, userId, loginRole,
									"add", request.getRemoteHost(), "content",
									pclocal.getContentPushObject() +"自媒体推送"+contentType+pushStatusStr+",标题为：" + pclocal.getContentTitle() + "(id:" + contentId + ")", nodeCode);
						}
						return str;
					} else {
						jObject.put("suc", 0);
						jObject.put("message", "文章未发布！！！");
					}
				} else {
					jObject.put("suc", 0);
					jObject.put("message", "该内容不存在！！！");
				}
			} else {
				jObject.put("suc", 0);
				jObject.put("message", "该操作需要企业管理员或联盟账号登录");
				jObject.put("data", "{}");
			}
		} catch (Exception e) {
			jObject.put("suc", 0);
			jObject.put("message", "发送失败！");
			jObject.put("data", "{}");
			e.printStackTrace();
		}
		return jObject.toString();
	}

	
	// Deletes the push records named by a comma-separated id string. Records that are missing or
	// belong to another node are skipped silently, and the reply is suc 1 "操作成功" whenever the loop
	// finishes.
	@ApiOperation(value = "删除推送内容", notes = "删除推送内容")
	@ApiImplicitParams({ @ApiImplicitParam(name = "ids", value = "推送内容id"),
			@ApiImplicitParam(name = "request", value = "request请求") })
	@RequestMapping(value = "/content/deletePushContent.do", method = RequestMethod.POST)
	@ResponseBody
	public String deletePushContent(String ids, HttpServletRequest request) {
		String token = request.getHeader(this.tokenHeader).substring(7);
		String username = jwtTokenUtil.getUsernameFromToken(token);
		JwtUser user = userDetailsService.loadUserByUsername(username);
		user.getLoginRole();

		// A null ids string or a non-numeric piece throws out of the method, and records deleted
		// before that point stay deleted.
		String[] idArr = ids.split(",");
		for (String id : idArr) {
			PushContent pc = pushContentService.findPushContentById(Integer.valueOf(id));
			// Deletion is allowed when Assure.isNull reports the user's node code as absent, or
			// when it equals the record's code.
			if (pc != null && (Assure.isNull(user.getNodeCode()) || user.getNodeCode().equals(pc.getCode()))) {
				pushContentService.deletePushContent(Integer.valueOf(id));
			}
		}

		JSONObject result = new JSONObject();
		result.put("suc", 1);
		result.put("message", "操作成功");
		result.put("data", "{}");
		return result.toString();
	}
}
