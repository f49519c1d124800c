/*
 * Pulls article records from a configured data-collection HTTP API and stores each one as an
 * image-text item plus a self-media content entry. The single public action reads a switch and
 * credentials from system config, signs uId and op, sends a GET with an access_token header, and
 * maps the data.data array of the JSON reply into DataCollectResponse objects. Each record is
 * handled in ascending publishDate order. It is matched to a publishing channel and default
 * category through its bloggerId, has its HTML body trimmed, its pictures fetched into the channel
 * member's bucket and its links and image tags rewritten. The body is then filtered by
 * cleanBodyHtml and saved with its picture links and picture-content records. A small main method
 * runs the background-image URL parsing used for avg tags.
 */
package com.ralralia.amc.service.subDataCollect.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.utils.Assure;
import com.ralralia.amc.common.utils.ComparatorUtil;
import com.ralralia.amc.common.utils.DataCollentSignUtil;
import com.ralralia.amc.common.utils.HttpClientUtil;
import com.ralralia.amc.model.imagetext.ImageText;
import com.ralralia.amc.model.imagetext.ImageTextPicture;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.selfMedia.SelfContent;
import com.ralralia.amc.model.selfMedia.SelfContentCategory;
import com.ralralia.amc.model.selfMedia.SelfMediaFreChannel;
import com.ralralia.amc.model.subDataCollect.DataCollectResponse;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.imagetext.IImageTextPictureService;
import com.ralralia.amc.service.imagetext.IImageTextService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.qiniu.FetchFileService;
import com.ralralia.amc.service.selfMedia.ISelfContentCategoryService;
import com.ralralia.amc.service.selfMedia.ISelfContentService;
import com.ralralia.amc.service.selfMedia.ISelfMediaFreChannelService;
import com.ralralia.amc.service.stream.IStreamService;
import com.ralralia.amc.service.stream.IVideoMaterialService;
import com.ralralia.amc.service.subDataCollect.ISubDataCollectService;
import com.ralralia.amc.service.util.ISystemConfigService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class SubDataCollectService implements ISubDataCollectService {

	@Resource
	private ISystemConfigService systemConfigService;
	@Resource
	private ISelfMediaFreChannelService selfMediaFreChannelService;
	@Resource
	private ISelfContentCategoryService selfContentCategoryService;
	@Resource
	private IImageTextService imageTextService;
	@Resource
	private IStreamService streamService;
	@Resource
	private IVideoMaterialService videoMaterialService;
	@Resource
	private IImageTextPictureService imageTextPictureService;
	@Resource
	private ISelfContentService selfContentService;
	@Resource
	private IPictureContentService pictureContentService;
	/**
	 * Returns a JSON string whose id and url fields are read after every picture fetch below.
	 */
	@Resource
	private FetchFileService fetchFileService;
	/**
	 * Looked up by the channel's node code to get the bucket that fetched pictures are stored in.
	 */
	@Resource
	private IMemberService memberService;
	
	//大数据[湖北发布]媒体号名称
	private String MEDIA_HBFB = "湖北发布";
	//大数据[临空港]媒体号名称
	private String MEDIA_WHLKG = "武汉临空港";
	//大数据[蔡甸之音]媒体号名称
	private String MEDIA_CDZY = "蔡甸之音";
	//大数据[武昌发布]媒体号名称
	private String MEDIA_WCFB = "武昌发布";
	//大数据[汉阳知音]媒体号名称
	private String MEDIA_HYZY = "汉阳知音";
	//大数据[宜昌伍家岗]媒体号名称
	private String MEDIA_WCWJG = "宜昌伍家岗";
	
	/*定义微信中【数据接口采集】大数据公用请求参数key定义*/
	private String DATA_COLLECT_DURATION = "duration";
	/**
	 * uId and op are put both into the map that is signed and into the request parameters; sign
	 * carries the signature of those two values.
	 */
	private String DATA_COLLECT_UID = "uId";
	private String DATA_COLLECT_OP = "op";
	private String DATA_COLLECT_MAXRECORDS = "maxRecords";
	private String DATA_COLLECT_GROUPID = "groupid";
	private String DATA_COLLECT_SIGN = "sign";
	
	/*大数据采集返回数据中bloggerId对应的领域名称定义*/
	//湖北发布
	private String DYH_HBFB_REALM_NAME = "hubeifabu";
	//临空港
	private String DYH_WHLKG_REALM_NAME = "TFDXH83212823";
	//蔡甸发布(蔡甸之音)
	private String DYH_CDFB_REALM_NAME = "caidianzhiyin";
	//武昌发布
	private String DYH_WCFB_REALM_NAME = "wuchangfabu";
	//汉阳知音(汉阳发布)
	private String DYH_HYFB_REALM_NAME = "zhangshanghanyang";
	//宜昌伍家岗
	private String DYH_YCWJG_REALM_NAME = "mlxcwjg";
	
	/**
	 * Runs one whole collection pass: gate on config, call the API, then turn every returned
	 * record into stored content. Returns early with only a console message when the switch is
	 * off, the call fails or the reply has no data. It also returns, ending the pass for all later
	 * records, when a record's channel or default category cannot be found.
	 */
	@Override
	public void dataCollectSubNumAction() {
		//1)查询是否开启(开启大数据订阅号标识)
		String enableDataCollectStr = systemConfigService.getConfig("enableDataCollect");
		// A missing value, or any value that Boolean.parseBoolean does not read as true
		// (case-insensitive), skips the whole run.
		if(null==enableDataCollectStr || !Boolean.parseBoolean(enableDataCollectStr)){
			return;
		}
		
		//2)查询大数据接口公用的可变参数配置(system_config表)值
		String dataCollectUrl = systemConfigService.getConfig("dataCollectUrl");
		String dataCollect_auth_access_token = systemConfigService.getConfig("dataCollect_auth_access_token");
		String dataCollect_auth_uId = systemConfigService.getConfig("dataCollect_auth_uId");
		String dataCollect_op = systemConfigService.getConfig("dataCollect_op");
		
		//3)对请求参数sign进行加密处理
		Map<String,String> map = new HashMap<String,String>();
		map.put(DATA_COLLECT_UID, dataCollect_auth_uId);
		map.put(DATA_COLLECT_OP, dataCollect_op);
		// The signature covers only uId and op; the access token is sent separately as a header,
		// not signed.
		String sign = DataCollentSignUtil.getSign(map);
		System.out.println("大数据采集请求签名加密后的sign="+sign);
		
		//4)设置传递参数与请求头部参数
		Map<Object,Object> reqParamsMap = new HashMap<Object,Object>();
		reqParamsMap.put(DATA_COLLECT_UID, dataCollect_auth_uId);
		reqParamsMap.put(DATA_COLLECT_OP, dataCollect_op);
		reqParamsMap.put(DATA_COLLECT_SIGN, sign);
		
		Map<String,String> headerMap = new HashMap<String,String>();
		headerMap.put("access_token", dataCollect_auth_access_token);
		
		//5)执行大数据采集接口请求获取返回json结果
		String httpClientGetResult = new String("");
		try {
			// Any exception from the request ends the run before anything is saved.
			httpClientGetResult = HttpClientUtil.doGetWithReqHeader(dataCollectUrl, reqParamsMap, headerMap, "UTF-8");
			
			System.out.println("大数据采集返回的json数据原串为："+httpClientGetResult);
		} catch (Exception e) {
			
			System.out.println("大数据采集请求失败，请稍后重试！,错误信息为"+e.getMessage());
			return;
		}
		
		//6)对大数据采集返回的json数据原串进行解析成json对象
		List<DataCollectResponse> dataCollectResponseLst = new ArrayList<DataCollectResponse>();
		if(null==httpClientGetResult || "".equals(httpClientGetResult)){
			
			System.out.println("大数据采集返回的数据为空，请稍后重试！");
			return;
		}
		// The expected reply shape is {"data":{"data":[...]}}; each missing level below is checked
		// and ends the run with a message.
		com.alibaba.fastjson.JSONObject jsonObj = JSONObject.parseObject(httpClientGetResult);
		if(null!=jsonObj){
			com.alibaba.fastjson.JSONObject jsonObjData = 
					jsonObj.getJSONObject("data");
			if(null==jsonObjData){
				System.out.println("大数据采集返回的数据为空，jsonObj.get('data')为空，不需要进行抓取入库！");
				return;
			}
			
			if(null!=jsonObjData){
				JSONArray jsonObjGetDataData = 
						jsonObjData.getJSONArray("data");//获取data/data下面具体数据
				if(null==jsonObjGetDataData || jsonObjGetDataData.size() < 1){
					System.out.println("大数据采集返回的数据为空，jsonObj.get('data').get('data')为空，不需要进行抓取入库！");
					return;
				}
				
				// The array is serialized back to text and parsed again so fastjson can bind each
				// element to DataCollectResponse.
				dataCollectResponseLst = JSONArray.parseArray(jsonObjGetDataData.toJSONString(), DataCollectResponse.class);
			}
		}
		
		//7)循环执行抓取大数据采集接口返回内容，核对并入库
		if(dataCollectResponseLst.size()<0){
			System.out.println("大数据采集返回的数据为空jsonObj.get('data').get('data').Response，请稍后重试！");
			return;
		}
		
		//针对返回的大数据采集消息列表按时间发布时间进行升序排列
		dataCollectResponseLst = ComparatorUtil.sort(dataCollectResponseLst, "publishDate", "asc");
		for(DataCollectResponse dataCollectResponse : dataCollectResponseLst){
			String bloggerId = dataCollectResponse.getBloggerId();//领域名称
			String url = dataCollectResponse.getUrl();
			String selfMediaAccount = new String("");
			// Each realm check uses indexOf, so it passes when bloggerId occurs inside the realm
			// name. All six checks run, and a later match overwrites the account set by an earlier
			// one.
			if(DYH_HBFB_REALM_NAME.indexOf(bloggerId) != -1){//湖北发布
				selfMediaAccount = systemConfigService.getConfig("dataCollectAccount_hbfb");
				if(null==selfMediaAccount){
					System.out.println("大数据采集配置[湖北发布]账号为空，请稍后重试！");
				}
			}
			if(DYH_WHLKG_REALM_NAME.indexOf(bloggerId) != -1){//临空港发布
				selfMediaAccount = systemConfigService.getConfig("dataCollectAccount_lkg");
				if(null==selfMediaAccount){
					System.out.println("大数据采集配置[临空港发布]账号为空，请稍后重试！");
				}
			}
			if(DYH_CDFB_REALM_NAME.indexOf(bloggerId) != -1){//蔡甸之音
				selfMediaAccount = systemConfigService.getConfig("dataCollectAccount_cd");
				if(null==selfMediaAccount){
					System.out.println("大数据采集配置[蔡甸发布]账号为空，请稍后重试！");
				}
			}
			if(DYH_WCFB_REALM_NAME.indexOf(bloggerId) != -1){//武昌发布
				selfMediaAccount = systemConfigService.getConfig("dataCollectAccount_wc");
				if(null==selfMediaAccount){
					System.out.println("大数据采集配置[武昌发布]账号为空，请稍后重试！");
				}
			}
			if(DYH_HYFB_REALM_NAME.indexOf(bloggerId) != -1){//汉阳发布
				selfMediaAccount = systemConfigService.getConfig("dataCollectAccount_hy");
				if(null==selfMediaAccount){
					System.out.println("大数据采集配置[汉阳发布]账号为空，请稍后重试！");
				}
			}
			
			if(DYH_YCWJG_REALM_NAME.indexOf(bloggerId) != -1){//宜昌伍家岗
				selfMediaAccount = systemConfigService.getConfig("dataCollectAccount_ycwjg");
				if(null==selfMediaAccount){
					System.out.println("大数据采集配置[宜昌伍家岗]账号为空，请稍后重试！");
				}
			}
			
			//根据配置的账号查询发布频道
			SelfMediaFreChannel selfMediaFreChannel = selfMediaFreChannelService.findSelfMediaFreChannelByAdminAccount(selfMediaAccount);
			if(null==selfMediaFreChannel){
				
				System.out.println("大数据采集查询发布账号为空，不能做入库操作，请确认账号配置！");
				return;
			}
			Integer selfMediaFreChannelId = selfMediaFreChannel.getId();
			
			// The first category of the channel is used as the default. A null list skips this
			// record with no message, while an empty list ends the whole run.
			List<SelfContentCategory> listSelfContentCategory = selfContentCategoryService.listSelfContentCategoryByFrechannelId(selfMediaFreChannelId, 1);
			if(listSelfContentCategory != null){
				
				SelfContentCategory firstSelfContentCategory = listSelfContentCategory.isEmpty() ? null : listSelfContentCategory.get(0);
				if(null == firstSelfContentCategory){
					System.out.println("账号"+selfMediaAccount+"没有默认分类，请确认后在试。");
					return;
				}
				
				Integer categoryId = firstSelfContentCategory.getId();//获取默认分类的id
				
				//获取视频资讯的url 
				String videoUrl = dataCollectResponse.getVideoUrl();
				//获取包含图片标识:0：不包含。1：包含
				String isContainsImg = dataCollectResponse.getIsContainsImg();
				
				List<Map<String,Object>> picLst = new ArrayList<Map<String,Object>>();
				// These stay 0 when the record has no pictures; both are still passed to the
				// picture-content service further down.
				Integer focusPictureid = new Integer(0);
				Integer smallPictureid = new Integer(0);
				//图文类型的数据入库(新建ImageText对象)
				System.out.println("图文类型的数据开始入库starting......................................................");
				ImageText imageText = new ImageText();
				imageText.setFrechannelId(selfMediaFreChannelId);
				imageText.setCode(selfMediaFreChannel.getNodeCode());
				
				imageText.setCreationTime(new Date());
				// The node user id is filled with the channel id, not a member id.
				imageText.setNodeUserid(selfMediaFreChannelId);
				imageText.setNodeUserNickName(selfMediaFreChannel.getName());
				imageText.setPlayCount(0);
				imageText.setTopCount(0);//点赞数
				//标题
				String title = dataCollectResponse.getTitle();
				if(Assure.isNotNull(title)){
					
					imageText.setTitle(title);
					imageText.setSubtitle(title);
				}
				//来源
				String source = dataCollectResponse.getSource();
				// Source falls back to mediaName; if both are empty the source is left unset.
				if(Assure.isNotNull(source)){
					
					imageText.setSource(source);
				}else{
					String mediaName = dataCollectResponse.getMediaName();
					if(Assure.isNotNull(mediaName)){
						imageText.setSource(mediaName);
					}
				}
				//编辑
				String editor = dataCollectResponse.getEditor();
				// With no editor, the media name follows the same realm indexOf rules as the
				// account lookup, so the last matching realm wins.
				if(Assure.isNotNull(editor)){
					imageText.setEditorName(editor);
				}else{//没有编辑名称，就使用领域媒体名称(如湖北发布)
					
					if(DYH_HBFB_REALM_NAME.indexOf(bloggerId) != -1){//湖北发布
						
						imageText.setEditorName(MEDIA_HBFB);
					}
					if(DYH_WHLKG_REALM_NAME.indexOf(bloggerId) != -1){//临空港发布
						
						imageText.setEditorName(MEDIA_WHLKG);
					}
					if(DYH_CDFB_REALM_NAME.indexOf(bloggerId) != -1){//蔡甸发布(蔡甸之音)
						
						imageText.setEditorName(MEDIA_CDZY);
					}
					if(DYH_WCFB_REALM_NAME.indexOf(bloggerId) != -1){//武昌发布
						
						imageText.setEditorName(MEDIA_WCFB);
					}
					if(DYH_HYFB_REALM_NAME.indexOf(bloggerId) != -1){//汉阳知音(汉阳发布)
						
						imageText.setEditorName(MEDIA_HYZY);
					}
					if(DYH_YCWJG_REALM_NAME.indexOf(bloggerId) != -1){//宜昌伍家岗
						
						imageText.setEditorName(MEDIA_WCWJG);
					}
				}
				//记者
				String author = dataCollectResponse.getAuthor();
				if(Assure.isNotNull(author)){
					imageText.setReporter(author);
				}
				//关键词 和标签
				String wcType = dataCollectResponse.getWcType();
				if(Assure.isNotNull(wcType)){
					
					imageText.setKeyWord(wcType);
					imageText.setTags(wcType);
				}
				//数据采集url
				if(Assure.isNotNull(url)){
					imageText.setLink(url);
				}
				
				//正文
				String contentSection = dataCollectResponse.getHtmlcontent();
				
				String replaceStr1 = "font-family: -apple-system-font, BlinkMacSystemFont, \"Helvetica Neue\", \"PingFang SC\", \"Hiragino Sans GB\", \"Microsoft YaHei UI\", \"Microsoft YaHei\", Arial, sans-serif;";
				// replaceAll reads its first argument as a regex; this text holds no regex
				// metacharacters, so it is removed as literal text.
				contentSection = contentSection.replaceAll(replaceStr1, "");
				
				String replaceStr2 = "color: var(--weui-LINK);";
				// replace is used here because the parentheses in var(...) would be a group in a
				// regex.
				contentSection = contentSection.replace(replaceStr2, "");
				
				// These style strips reach the stored body only through the setHtmlcontent calls
				// in the two blocks below. If neither block removes anything, later code reads the
				// unchanged getHtmlcontent.
				Document documentSection = Jsoup.parse(contentSection);
				
				// getElementsContainingText also returns every ancestor of a match, in document
				// order, so last() is the final matching element. The code climbs seven parents
				// from it and removes that seventh ancestor; if any level is missing nothing is
				// removed.
				Elements elementsRwtj = documentSection.getElementsContainingText("热文推荐");
				if(null!=elementsRwtj){
					Element elementLast = elementsRwtj.last();
					if(null!=elementLast){
						Element elementP1 = elementLast.parent();//用于这个元素的上一级元素
						if(null!=elementP1){
							Element elementP2 = elementP1.parent();
							if(null!=elementP2){
								Element elementP3 = elementP2.parent();
								if(null!=elementP3){
									Element elementP4 = elementP3.parent();
									if(null!=elementP4){
										Element elementP5 = elementP4.parent();
										if(null!=elementP5){
											Element elementP6 = elementP5.parent();
											if(null!=elementP6){
												Element elementP7 = elementP6.parent();
												if(null!=elementP7){
													elementP7.remove();
													System.out.println("Htmlcontent替换了Section");
													dataCollectResponse.setHtmlcontent(documentSection.toString());
												}
											}
										}
									}
								}
							}
						}
					}
				}
				
				// Works on the same parsed document as the block above, so its output includes
				// that removal; here the sixth ancestor of the last match is removed.
				Elements elementsCkgdtt = documentSection.getElementsContainingText("查看更多头条，请点击");
				if(null!=elementsCkgdtt){
					Element elementLast = elementsCkgdtt.last();
					if(null!=elementLast){
						Element elementP1 = elementLast.parent();//用于这个元素的上一级元素
						if(null!=elementP1){
							Element elementP2 = elementP1.parent();
							if(null!=elementP2){
								Element elementP3 = elementP2.parent();
								if(null!=elementP3){
									Element elementP4 = elementP3.parent();
									if(null!=elementP4){
										Element elementP5 = elementP4.parent();
										if(null!=elementP5){
											Element elementP6 = elementP5.parent();
											if(null!=elementP6){
												elementP6.remove();
												System.out.println("Htmlcontent替换了[查看更多头条，请点击]");
												dataCollectResponse.setHtmlcontent(documentSection.toString());
											}
										}
									}
								}
							}
						}
					}
				}
				
				//json中是否有图片的判断标识：0：不包含。1：包含
				if("1".equals(isContainsImg)){
					
					//组装图片fetch入库文件并获取对应bucket(有图片情况，就组装图片fetch入库处理)
					String pictureUrl = dataCollectResponse.getPictureUrl();
					//对返回的分号分隔的图片url串进行处理，处理完成后得到图片数组管理fetch入库。
					String[] jsonArrays = pictureUrl.split(";");
					if(Assure.isNotNull(jsonArrays)){
						
						for(int i = 0;i<jsonArrays.length;i++){
							
							String picUrl = jsonArrays[i];
							//图片名称为url串最后面'/'后面部分
							String picFileName = jsonArrays[i].substring((jsonArrays[i].lastIndexOf("/")+1));
								
							//根据申请的媒体号对应的bucket连接后缀进行fetch图片入库
							String bucket = "hbrb";
							
							// The member is looked up once per picture; its bucket replaces the
							// hbrb default before the fetch.
							Member member = memberService.findByCode(selfMediaFreChannel.getNodeCode());
							bucket = member.getBucket() ;
								
							//调用公共fetch服务进行图片入库
							String result = fetchFileService.fetchPicture(picUrl,bucket,selfMediaFreChannel.getNodeCode());
							Integer resultPid = new Integer(0);
							String resultPurl = new String("");
							// A null or empty fetch result keeps id 0 and url "", and these values
							// are still recorded in picLst.
							if(result != null && !result.equals("")){
								com.alibaba.fastjson.JSONObject json = JSONObject.parseObject(result);
								resultPid = json.getIntValue("id");
								resultPurl = json.getString("url");
							}
							
							//将图片文件名与fetch入库后的图片id和url组成map放到list中处理。
							Map<String,Object> picMap = new HashMap<String,Object>();
							picMap.put("picFileName", picFileName);
							picMap.put("newPicId", resultPid);
							picMap.put("newPicUrl", resultPurl);
							picLst.add(picMap);
						}
					}
					
					//设置图文的焦点图和小图为第一张fetch入库的图片
					if(picLst.size()>0){
						// The first fetched picture becomes both focus and small picture; if its
						// fetch failed its id is 0.
						Map<String,Object> firstPic = picLst.get(0);
						focusPictureid = Integer.parseInt(firstPic.get("newPicId").toString());
						smallPictureid = Integer.parseInt(firstPic.get("newPicId").toString());
						imageText.setFocusPictureid(focusPictureid);
						imageText.setSmallPictureid(smallPictureid);
						
						String content = dataCollectResponse.getHtmlcontent();
						
						if(Assure.isNotNull(content)){//正文不为空
							
							for(Map<String,Object> picMap : picLst){
								String picFileName = picMap.get("picFileName").toString();
								String newPicUrl = picMap.get("newPicUrl").toString();
								// picFileName is matched as literal text. The whole attribute
								// text data-src="name" becomes src="new url".
								String regexText = "data-src="+"\""+picFileName+"\"";
								String replacementText = "src="+"\""+newPicUrl+"\"";
								
								String replaceText = content.replace(regexText, replacementText);
								content = replaceText;
							}
							imageText.setText(content);
						}
					}
				}else{
					// With no pictures flagged, the body is copied unchanged and both picture ids
					// are 0.
					imageText.setFocusPictureid(0);
					imageText.setSmallPictureid(0);
					
					String content = dataCollectResponse.getHtmlcontent();
					if(Assure.isNotNull(content)){
						imageText.setText(content);
					}
				}
				
				//对图文正文的中相对路劲的文件超链接处理：获取当图文正文是否包含<a>标签，包含就将其文件地址替换为完整地址
				String imageTextStr = imageText.getText();
				if(Assure.isNotNull(imageTextStr)){
					Document document = Jsoup.parse(imageTextStr);
					
					Elements  elementsA = document.getElementsByTag("a");
					if(elementsA.size()>0){
						System.out.println("文本中含有相对路劲的文件超链接，替换开始。。。。。");
						
						for(Element elementA : elementsA){
							//文件超链接(可能含有相对路劲)
							String hrefStr = elementA.attr("href");
							// Skips fragment links (#), protocol-relative links (//) and any href
							// starting with a scheme such as http: or mailto:.
							if(Assure.isNotNull(hrefStr) && !hrefStr.startsWith("#") && !hrefStr.startsWith("//") && !hrefStr.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")){
								//文件地址前缀url地址
								String  file_url_perfix = url.substring(0, (url.lastIndexOf("/")+1));
								
								//文件名称
								String file_name = hrefStr.substring(1, hrefStr.length());
								
								//完整文件地址
								String src_url = file_url_perfix+file_name;
								
								//替换旧文件地址
								elementA.attr("href", src_url);
							}
						}
					}
					// Jsoup's toString outputs a whole document with html, head and body wrappers;
					// the next pass reparses that output.
					imageText.setText(document.toString());//将对图文正文的中相对路劲的文件超链接处理的正文再放入imageText对象中
				}
				
				//4.2对图文正文的中<img>标签替换为fetch入库新的图片
				imageTextStr = imageText.getText();
				if(Assure.isNotNull(imageTextStr)){
					Document document = Jsoup.parse(imageTextStr);
					
					Elements  elementsImg = document.getElementsByTag("img");
					if(elementsImg.size()>0){
						System.out.println("文本中含有img图片，替换开始。。。。。");
						
						for(Element elementImg : elementsImg){
							//图片原地址
							String imgDataStr = elementImg.attr("data-src");
							if(Assure.isNotNull(imgDataStr)){
								
								//根据申请的媒体号对应的bucket连接后缀进行fetch图片入库
								String picUrl = imgDataStr;
								String bucket = "hbrb";
								Member member = memberService.findByCode(selfMediaFreChannel.getNodeCode());
								bucket = member.getBucket() ;
								
								//调用公共fetch服务进行图片入库
								String result = fetchFileService.fetchPicture(picUrl,bucket,selfMediaFreChannel.getNodeCode());
								Integer resultPid = new Integer(0);
								String resultPurl = new String("");
								if(result != null && !result.equals("")){
									com.alibaba.fastjson.JSONObject json = JSONObject.parseObject(result);
									resultPid = json.getIntValue("id");
									resultPurl = json.getString("url");
								}
								
								//删除旧的data-src
								elementImg.removeAttr("data-src");
								//删除旧的data-croporisrc
								elementImg.removeAttr("data-croporisrc");
								//增加新的fetch图片入库的src
								elementImg.attr("src", resultPurl);
								//将style样式中的width格式做个自适应处理，防止图片过大影响页面。
								String styleStr = elementImg.attr("style");
								// Without a width the whole style is replaced by width:auto;, so
								// other style rules on that image are dropped.
								if(!styleStr.contains("width")){
									
									elementImg.attr("style", "width:auto;");
								}else{
									//截取width前面的内容
									String s1 = styleStr.substring(0, styleStr.indexOf("width"));
									String s2 = styleStr.substring(styleStr.indexOf("width"),styleStr.length());
									String s3 = s2.indexOf(";") != -1 ? s2.substring(s2.indexOf(";")) : "";
									String resultStyleStr = s1+"width:auto"+s3;
									elementImg.attr("style", resultStyleStr);
								}
								
							}
						}
					}
					
					
					//4.3 对图文正文中的<avg>标签替换为fetch入库的新图片
					Elements  elementsAvg = document.getElementsByTag("avg");
					if(elementsAvg.size()>0){
						System.out.println("文本中含有avg图片，替换开始。。。。。");
						
						for(Element elementAvg : elementsAvg){
							String style = elementAvg.attr("style");
							// Only avg elements whose style contains background-image are handled;
							// the rest are left as they are.
							if(!style.contains("background-image")){
								continue;
							}
							
							Integer index = style.indexOf("background-image: url(");
							
							// 22 is the length of background-image: url( so the substring starts
							// at the opening quote of the URL.
							String html2Str = style.substring(index+22, style.length());
							Integer firstIndex = html2Str.indexOf(";");
							//去掉url两侧的引号和右括号
							String picUrl = html2Str.substring(1,firstIndex-2);
							
							//根据申请的媒体号对应的bucket连接后缀进行fetch图片入库
							String bucket = "hbrb";
							Member member = memberService.findByCode(selfMediaFreChannel.getNodeCode());
							bucket = member.getBucket() ;
							
							//调用公共fetch服务进行图片入库
							String result = fetchFileService.fetchPicture(picUrl,bucket,selfMediaFreChannel.getNodeCode());
							Integer resultPid = new Integer(0);
							String resultPurl = new String("");
							if(result != null && !result.equals("")){
								com.alibaba.fastjson.JSONObject json = JSONObject.parseObject(result);
								resultPid = json.getIntValue("id");
								resultPurl = json.getString("url");
							}
							// An SVG image element pointing at the fetched URL is appended inside
							// the avg element; the original style is kept.
							String imgEl = "<image xlink:href=\""+resultPurl+"\" width=\"100%\" height=\"100%\"/>";
							System.out.println("avg 图片替换");
							elementAvg.append(imgEl);
						}
					}
					imageText.setText(document.toString());
				}
				
				//对于视频地址，现在设置的是只能是微信平台，需要针对返回的视频链接进行替换
				if(Assure.isNotNull(videoUrl)){
					String hostStr = "mp.weixin.qq.com";
					
					if(videoUrl.indexOf(hostStr) == -1){
						
						String[] httpsArr = videoUrl.split("https://");
						StringBuilder newVideoUrl = new StringBuilder("");
						if(httpsArr.length>1){
							
							newVideoUrl.append("https://");
							newVideoUrl.append(hostStr);
							newVideoUrl.append(httpsArr[1]);
						}
						// The text is Jsoup's output here, in which each & of the URL stands as &amp;.
						imageText.setText(imageText.getText().replace(videoUrl.replace("&", "&amp;"), newVideoUrl.toString().replace("&", "&amp;")));
					}
				}
				
				//正文按允许的标签和属性整理后再入库
				String bodyText = imageText.getText();
				if(Assure.isNotNull(bodyText)){
					// The record URL doubles as the base URI for the whitelist pass.
					imageText.setText(cleanBodyHtml(bodyText, url));
				}
				
				//保存图文
				imageTextService.addImageText(imageText);
				System.out.println("dataCollectSubNumAction-----------图文id:"+imageText.getId()+"-----图文nodeUserid:"+imageText.getNodeUserid()+"-------------图文nodeUserNickName："+imageText.getNodeUserNickName());
				
				if(picLst.size()>0){
					int index = 0;
					for(Map<String,Object> picMap : picLst){
						
						// Sort starts at 1 and follows the order of the picture list; pictures
						// whose fetch failed are saved with picture id 0.
						index = index + 1;//图片顺序
						String newPicId = picMap.get("newPicId").toString();
						ImageTextPicture imageTextPicture = new ImageTextPicture();
						imageTextPicture.setCreationTime(new Date());
						imageTextPicture.setImageText(imageText);
						imageTextPicture.setPictureId(Integer.parseInt(newPicId));//使用新的fetchid
						imageTextPicture.setSort(index);
						
						imageTextPictureService.saveImageTextPicture(imageTextPicture);
					}
				}
				
				// Called even when the ids are 0; 5 is the same value used as contentType for
				// image-text below, and 1 and 2 separate the focus call from the small-picture
				// call.
				pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, focusPictureid, 1, 5, imageText.getId()+"", imageText.getTitle());
				pictureContentService.saveAndUpdatePictureAndSavePictureContent(0, smallPictureid, 2, 5, imageText.getId()+"", imageText.getTitle());
				
				//组装图文入库SelfContent
				SelfContent model = new SelfContent();
				Integer contentType = 5;//图文
				Integer contentId = imageText.getId();
				String selfContentTitle = imageText.getTitle() ;
				// Null subtitle and keyword become empty strings, while tags are passed through as
				// they are, possibly null.
				String subtitle = imageText.getSubtitle()==null?"":imageText.getSubtitle() ;
				String keyWord = imageText.getKeyWord()==null?"":imageText.getKeyWord() ;
				String tags = imageText.getTags();
				
				model.setNodeCode(imageText.getCode()) ;
				model.setContentId(contentId) ;
				model.setCategoryId(categoryId) ;
				model.setContentType(contentType) ;
				model.setPublishType(0) ;
				model.setFrechannelId(selfMediaFreChannelId) ;
				model.setAllowComment(true) ;
				model.setManualCheckComment(true) ;
				model.setTitle(selfContentTitle) ;
				model.setSubtitle(subtitle) ;
				model.setKeyWord(keyWord);
				model.setTags(tags);
				model.setCreationTime(new Date());
				model.setRecommendStatus(0) ;
				model.setRecommendSort(null) ;
				model.setStickStatus(0) ;
				model.setStickSort(null) ;
				long publishDateLong = dataCollectResponse.getPublishDate();
				if(Assure.isNotNull(publishDateLong)){
					//获得具体发布日期
					Date publishDate = new Date(publishDateLong);
					model.setPublishTime(publishDate);
				}else{
					model.setPublishTime(new Date());
				}
				// The existing items of this channel and category are updated via
				// updateAllSortAddOne before the new item is saved with sortOrder 1.
				selfContentService.updateAllSortAddOne(selfMediaFreChannelId, categoryId);
				model.setSortOrder(1);
				
				selfContentService.addSelfContent(model) ;
				System.out.println("图集类型的数据开始入库end............................success..........................good luck!");
			}
		}
	}
	
	
	
	
	/**
	 * Filters body HTML with Jsoup's relaxed whitelist, adding layout tags, style, class and align
	 * on every tag, and iframe with http or https src plus its size and frame attributes. Relative
	 * links are kept as written rather than removed. A null base URI is passed to Jsoup as "", and
	 * tags outside the list are dropped while their text stays.
	 */
	private static String cleanBodyHtml(String html, String baseUri) {
		Whitelist whitelist = Whitelist.relaxed()
				.addTags("section", "span", "font", "center", "figure", "figcaption", "hr", "iframe")
				.addAttributes(":all", "style", "class", "align")
				.addAttributes("iframe", "src", "width", "height", "frameborder", "allowfullscreen")
				.addProtocols("iframe", "src", "http", "https")
				.preserveRelativeLinks(true);
		return Jsoup.clean(html, baseUri == null ? "" : baseUri, whitelist);
	}
	
	/**
	 * Runs the same background-image URL parsing as the avg-tag pass on a sample style string and
	 * prints the extracted URL.
	 */
	public static void main(String[] args) {
		String htmlStr = "width: 100%;display: block;background-image: url(\"http://media.example/7279ee18-08b3-42e6-96ec-bf0232f0b780\");background-size: 10%;background-repeat: no-repeat;background-position: 0% 0%;";
		Integer index = htmlStr.indexOf("background-image: url(");
		
		String html2Str = htmlStr.substring(index+22, htmlStr.length());
		Integer firstIndex = html2Str.indexOf(";");
		//去掉url两侧的引号和右括号
		String result = html2Str.substring(1,firstIndex-2);
		System.out.println("result="+result);
	}

}
