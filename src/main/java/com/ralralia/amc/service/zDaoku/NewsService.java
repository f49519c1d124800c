/*
 * Imports legacy news data into the content system. newsDaoKu picks category descriptors (by
 * channel ids, or by site plus the extra entries from addCateId) or uses explicit infoid_rechid
 * pairs. It loads the matching legacy information records, skips any already imported, and passes
 * each to the private NewsDaoKu, which turns source data, article text, state, type and flag into
 * the arguments of NewsAddContentService.addContent. zhuanLanDaoku and zhengQingDaoku build
 * Special records and attach related information through addContentClassifyContent, while
 * memberDaoku and daoKuMember copy legacy members not yet present. Failures are caught per item,
 * and most methods append them to a comma-separated error string instead of stopping the batch.
 */
package com.ralralia.amc.service.zDaoku;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.dao.content.ChannelDao;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.model.content.Content;
import com.ralralia.amc.model.member.Member;
import com.ralralia.amc.model.special.Special;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.member.IMemberService;
import com.ralralia.amc.service.zCategoryDaoku.CateService;
import com.ralralia.amc.service.zCategoryDaoku.ReleasedChannel;
import com.ralralia.amc.service.zCategoryDaoku.ReleasedChannelDao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * 云新闻：稿件导入
 */

@Service
public class NewsService {
	private static final Logger logger = Logger.getLogger(NewsService.class);
	@Resource
	private CateService cateService;
	@Resource
	private ZiInformationDao ziInformationDao;
	@Resource
	private ZiArticleDao ziArticleDao;
	@Resource
	private ZiSourceDataDao ziSourceDataDao;
	@Resource
	private IPictureContentService pictureContentService;
	@Resource
	private IChannelService channelService;
	@Resource
	private NewsAddContentService newsAddContentService;
	@Resource
	private ChannelDao channelDao;
	@Resource
	private ZiOldMemberDao ziOldMemberDao;
	@Resource
	private ReleasedChannelDao releasedChannelDao;
	@Resource
	private IContentService contentService;
	@Resource
	private IMemberService memberService;
	

	/**
	 * 稿件根据频道导入！！
	 * 
	 * @param type
	 *            1，rechids 2，domainId（remark域名，类型；默认为2）
	 * @param rechids
	 *            （多个频道ID用_号分割导入）
	 * @param domid
	 *            （站点id）
	 * @param infoidAndRechids("insortid_rechid"稿件ID,稿件要挂的频道，文稿 正序发布时间，多个稿件用逗号分割eg:"201_168202,202_168702")
	 * @param createTime
	 *            （滚动正序发布时间2017-08-08）
	 * @return
	 */
	public String newsDaoKu(Integer type, String rechids, Long domid, String infoidAndRechids, String createTime,int thirdType) {
		// Collects one ",infoid_rechid" entry per failed record. For example, two failures give
		// ",201_168202,202_168702", and an empty result means nothing failed.
		String errorMessage = "";
		// 分类列表
		List<String> cateidList = null;
		// type is unboxed here, so it must not be null. Any value other than 1 or 2 leaves
		// cateidList null, which sends control to the explicit-pair branch below.
		if (type == 1) {
			// 1，根据频道id查询：一个频道ID对应一个开始、结束id，多个用_号分割eg:"168202_168701,168702_168799"
			cateidList = cateService.getCategoryByRechid(rechids);
		} else if (type == 2) {
			// 2、根据站点id查询
			cateidList = cateService.getCategoryByDomain(domid);
			// 在originalFocus域名下添加资讯，热点
			cateidList = addCateId(domid, cateidList);
		}
		// A null list selects the infoidAndRechids path. An empty but non-null list imports
		// nothing and returns an empty string.
		if (null != cateidList) {
			for (int i = 0; i < cateidList.size(); i++) {
				String s = cateidList.get(i);
				// Each descriptor has the form cateId_tutype_placeCode_rechid. For example,
				// "18_1_420923_737532895253762048" gives cateId 18, tutype "1", placeCode 420923
				// and rechid 737532895253762048. This parsing is outside any try, so an entry with
				// fewer than four parts ends the whole call with an exception.
				String[] sArray = s.split("_");
				Long cateId = Long.parseLong(sArray[0]);
				// 稿件分类 重大或一般
				String JiaoDianTutype = sArray[1];
				Long placeCode = Long.parseLong(sArray[2]);
				Long rechid = Long.parseLong(sArray[3]);
				// 滚动内容：1，重大直接导入；2，一般：text_audit_status='已审'；3、转载：多模板
				List<ZiInformation> infolist = ziInformationDao.getByCateidAndTime(cateId, placeCode, createTime);
				if (null != infolist && 0 < infolist.size()) {
					for (int j = 0; j < infolist.size(); j++) {
						ZiInformation information = infolist.get(j);
						try {
							// Records whose infoid already has content are skipped, so running the
							// import again does not duplicate them. Any exception from the lookup
							// or the import is recorded and the loop moves on to the next record.
							Content content = contentService.findByInfoid(information.getInfoid());
							if (null == content) {
								// Sort numbers restart for every category: the first record gets
								// 100, the second 101, and so on.
								int sort = j+100;
								logger.info("333add news information=" + information.getInfoid() + "，name="
										+ information.getTitle() + "，rechids=" + rechids);
								NewsDaoKu(information, sort, cateId, JiaoDianTutype, rechid,thirdType);
							}
						} catch (Exception e) {
							// Only the id pair is kept; the exception itself is neither logged nor
							// printed on this path.
							errorMessage = errorMessage + "," + information.getInfoid() + "_" + rechid;
						}
					}
				}
			}
		} else {
			// This path needs infoidAndRechids in the form "infoid_rechid,infoid_rechid". For
			// example, "201_168202" imports record 201 into channel 168202. Parsing and the DAO
			// lookup happen before the try, so a malformed pair aborts the whole call.
			String[] infoidAndRechidsArray = infoidAndRechids.split(",");
			for (String infoidAndRechid : infoidAndRechidsArray) {
				String[] array = infoidAndRechid.split("_");
				Long infoid = Long.parseLong(array[0]);
				ZiInformation information = ziInformationDao.get(infoid);
				Long rechid = Long.parseLong(array[1]);
				try {
					// If no record exists for the infoid, information is null, and the resulting
					// exception is caught here and recorded as a failure.
					Content content = contentService.findByInfoid(information.getInfoid());
					if (null == content) {
						// Explicit pairs always use sort 201 and tutype "2", so NewsDaoKu never
						// marks them as recommended.
						int sort = 201;
						NewsDaoKu(information, sort, information.getCateid(), "2", rechid,thirdType);
					}
				} catch (Exception e) {
					errorMessage = errorMessage + "," + infoid + "_" + rechid;
					e.printStackTrace();
				}
			}
		}
		return errorMessage;
	}

	// 稿件导入
	private void NewsDaoKu(ZiInformation information, int sort, Long cateId, String JiaoDianTutype, Long rechid,int thirdType)
			throws Exception {
		// Any failure inside is printed with the infoid and rethrown as a plain Exception. The
		// caller only learns that this record failed, and it records the failure itself.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// 稿件来源，默认来源
			String source = "示例来源";
			int topCount = 0;
			int playCount = 0;
			// 稿件文字
			String text = "";
			// 默认是否允许评论
			Boolean allowComment = false;
			// 获取来源属性
			ZiSourceData sourceData = ziSourceDataDao.get(information.getSourceid());
			// Without source data, the defaults stay in place: the default source, zero likes and
			// reads, and comments disabled. With it, each count is the real value plus a base. For
			// example, supportCount 5 with supportBase 100 gives topCount 105.
			if (null != sourceData) {
				// 来源
				source = sourceData.getInsotxt();
				// A null or empty source text falls back to the default source.
				if (null == source || "".equals(source)) {
					// 默认来源
					source = "示例来源";
				}
				// 赞
				topCount = sourceData.getSupportCount() + sourceData.getSupportBase();
				// 阅读量
				playCount = sourceData.getPageView() + sourceData.getPageViewBase();
				// 是否开启评论配置，1：关闭系统评论配置,0：开启系统评论配置
				Integer commentSwitch = sourceData.getCommentSwitch();
				// commentSwitch is unboxed, so a null value fails this record. A value of 0 allows
				// comments and every other value disallows them.
				if (0 == commentSwitch) {
					allowComment = true;
				} else {
					allowComment = false;
				}
			}
			// 获取稿件文字
			ZiArticle article = ziArticleDao.get(information.getSourceid());
			// The article is looked up by the same sourceid as the source data. Without an
			// article, the text stays empty.
			if (null != article) {
				text = article.getContent();
				// Only text that contains the video marker is rewritten by replaceText; all other
				// text is passed through unchanged.
				if (text.contains("<!--{video#")) {
					text = newsAddContentService.replaceText(text, article);
				}
			}
			// 稿件标题
			String title = information.getTitle();
			// 副标题
			String subtitle = "";
			// 关键字
			String keyWord = "";
			// 责任编辑
			String editorName = information.getEditor();
			// 栏目发布人ID，18
			Integer nodeUserId = 18;
			// 栏目发布人昵称
			String nodeUserNickName = "daoku";
			// 稿件发布状态，0，待发；1，定时；2，已发
			Integer publishStatus = 0;
			// 状态；30，已发
			Integer state = information.getState();
			// Only state 30 maps to publish status 2. Every other state stays 0, which the comment
			// above lists as waiting to publish.
			if (30 == state) {
				publishStatus = 2;
			} else {
				publishStatus = 0;
			}
			// 稿件发布时间
			String publishTime = sdf.format(information.getReleaseTime());
			// 是否推荐
			Integer recommended = 0;
			// A record is recommended only when its category tutype is "1" and it is published
			// (state 30). For example, tutype "2" with state 30 stays at 0.
			if (JiaoDianTutype.equals("1") && 30 == state) {
				recommended = 1;
			}
			// 是否置顶
			int sticky = information.getStick();
			// 稿件创建时间
			Date createdate = information.getCreateTime();
			// 稿件更新时间
			Date modificationTime = information.getCreateTime();
			// 栏目稿件摘要
			String summary = information.getSummary();
			// 频道id
			Channel channel = channelDao.getByCate(cateId, rechid);
			// The channel is resolved from both cateId and rechid. If no channel matches, getId
			// throws and the whole record fails through the catch below.
			int channelId = channel.getId();
			// 稿件类型
			Integer type = information.getType();
			// Legacy type is mapped to content type. For example, type 1 becomes 5, type 13
			// becomes 9 and type 24 becomes 12. Types 6, 10 and any unlisted type stay 0, and a
			// null type throws at the first comparison.
			int contentType = 0;
			// 图集
			if (1 == type) {
				contentType = 5;
			} else if (3 == type) {
				contentType = 6;
			} else if (4 == type) {
				contentType = 7;
			} else if (5 == type) {
				// 数博！！
				contentType = 15;
			} else if (6 == type) {
				contentType = 0;
			} else if (10 == type) {
				// splash，渠道/启动图；bannerurl
				contentType = 0;
			} else if (13 == type) {
				contentType = 9;
			} else if (24 == type) {
				contentType = 12;
			} else if (26 == type) {
				contentType = 4;
			}
			// 记者
			String reporter = information.getAuthor();
			String link = "";
			// Only type 24, the repost type, carries an external link; every other type sends an
			// empty link.
			if (24 == type) {
				// 转载获取exturl
				link = information.getExturl();
			}
			// 站点code
			String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
			// 稿件属性：flag
			Integer contentTag = 0;
			// Legacy flag is mapped to a content tag: 5 to 1, 2 to 2, 6 to 3 and 4 to 4, and
			// anything else to 0. The comparisons unbox the Integer, so a null flag fails the
			// record.
			Integer flag = information.getFlag();
			if (flag == 5) {
				contentTag = 1;
			} else if (flag == 2) {
				contentTag = 2;
			} else if (flag == 6) {
				contentTag = 3;
			} else if (flag == 4) {
				contentTag = 4;
			} else {
				contentTag = 0;
			}

			// Subtitle and keyword are always empty, the publisher is fixed at id 18 with the
			// nickname "daoku", and both the creation and modification times come from the
			// record's create time. sourceData is passed along even when it is null.
			newsAddContentService.addContent(title, subtitle, keyWord, source, editorName, nodeUserId, nodeUserNickName,
					publishStatus, publishTime, recommended, sticky, createdate, modificationTime, topCount, link,
					summary, text, channelId, sort, thirdType, playCount, allowComment, contentType, reporter,
					information, code, sourceData, contentTag);

		} catch (Exception e) {
			// Prints to standard output rather than the logger, so these failures do not appear in
			// the log4j output.
			System.out.println("error information Infoid============*******************" + information.getInfoid());
			e.printStackTrace();
			throw new Exception();
		}
	}

	// 用户分页导入
	public void memberDaoku(Integer num) {
		// 获取总页数
		int totle = ziOldMemberDao.getTotal();
		// Integer division gives the page count. For example, 25 members with num 10 give 2, and a
		// num of 0 throws ArithmeticException.
		int totlePage = totle / num;
		int thirdType = 9;
		// 记录开始时间
		Long startTime = System.currentTimeMillis();
		// 只导入第一页
		int i = 0;
		// i stays 0, so only page 0 is ever read. The check holds whenever totlePage is not
		// negative.
		if (i <= totlePage) {
			List<ZiOldMember> members = ziOldMemberDao.getByPage(i, num);
			if (null != members && 0 < members.size()) {
				for (ZiOldMember oldMember : members) {
					try {
						// Members whose mid already exists are skipped. Failures are only printed,
						// because this method returns nothing.
						Member member =memberService.findByMid(oldMember.getMid());
						if(null==member){
							newsAddContentService.memberDaoku(oldMember,
									"ecdc5307-888e-4322-8817-f04bd81a7e82",thirdType);
						}
					} catch (Exception e) {
						System.out.println("member mid:" + oldMember.getMid());
						e.printStackTrace();
					}

				}
			}
		}
		// 记录结束时间
		Long endTime = System.currentTimeMillis();
		// Prints the start and end times so an operator can see how long the run took.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		System.out.println("开始时间：" + sdf.format(startTime) + "结束时间：" + sdf.format(endTime));
	}

	/**
	 * 专栏导入
	 * 
	 * @param
	 * 
	 * @return
	 */
	public String zhuanLanDaoku() throws Exception {
		// 稿件发布人ID，18
		Integer nodeUserId = 18;
		// 稿件发布人昵称
		String nodeUserNickName = "daoku";
		// 站点code
		String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		// 专栏模板
		int thirdType = 7;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Collects ",专栏文章id【title】" for each failed article and ",特色专栏rechid【name】" for each
		// failed channel.
		String errorMessage = "";
		// 1,获取所有专栏类型，modle=5
		List<ReleasedChannel> releasedChannelList = releasedChannelDao.getByModel(5);
		if (null != releasedChannelList && 0 < releasedChannelList.size()) {
			
			// Each released channel runs in its own try, so a failure while building one special
			// does not stop the others.
			for (int i = 0; i < releasedChannelList.size(); i++) {
				ReleasedChannel releasedChannel = releasedChannelList.get(i);
				try {
					System.out.println("专栏第" + i + "个，releasedChannel：" + releasedChannel.getRechid());
					// The new Special is passed into constructSpecial, and the returned object
					// replaces it. Specials are numbered i + 1, so the first channel gets 1. State
					// 30 gives status 1; every other state gives 0.
					Special special = new Special();
					// 稿件发布状态，0，待发；1，定时；2，已发
					Integer state = releasedChannel.getState();
					Integer status = 0;
					Integer publishStatus = 0;
					if (30 == state) {
						status = 1;
						publishStatus = 2;
					} else {
						status = 0;
						publishStatus = 0;
					}
					// 创建专栏
					special = newsAddContentService.constructSpecial(releasedChannel.getName(),releasedChannel.getDescription(),nodeUserId,nodeUserNickName,
							 i + 1, code, 0, 0, special,0,releasedChannel.getCreateTime(),thirdType,releasedChannel.getCreateTime(),status,0,2,"",2,releasedChannel.getRechid());
					// 根据分类id获取所有的稿件，按真实排序规则
					List<ZiInformation> informationList1 = ziInformationDao.getByCateid(releasedChannel.getCateid1(), null);
					// Articles from the first category are attached to the special in list order,
					// at positions 1, 2, 3 and so on.
					if (null != informationList1 && 0 < informationList1.size()) {
						for (int j = 0; j < informationList1.size(); j++) {
							ZiInformation info = informationList1.get(j);
							try {
								// 如果专栏模板，权重为专栏id，栏目为专栏模板的分类id
								newsAddContentService.addContentClassifyContent(special,
												null, j + 1, thirdType, code, info);
							} catch (Exception e) {
								// An article failure is printed and recorded, and the loop goes on
								// with the next article of the same special.
								System.out.println("******************************************");
								System.out.println("专栏文章=====================" + j + ",info.infoid=" + info.getInfoid());
								System.out.println("******************************************");
								errorMessage = errorMessage + ",专栏文章" + info.getInfoid() + "【" + info.getTitle() + "】";
								e.printStackTrace();
							}
						}
					}
					// Articles from the second category are attached to the same special, and
					// their positions start again at 1.
					List<ZiInformation> informationList2 = ziInformationDao.getByCateid(releasedChannel.getCateid2(), null);
					if (null != informationList2 && 0 < informationList2.size()) {
						for (int j = 0; j < informationList2.size(); j++) {
							ZiInformation info = informationList2.get(j);
							try {
								newsAddContentService.addContentClassifyContent(special,
										null, j + 1, thirdType, code, info);
							} catch (Exception e) {
								System.out.println("******************************************");
								System.out.println("专栏文章=====================" + j + ",info.infoid=" + info.getInfoid());
								System.out.println("******************************************");
								errorMessage = errorMessage + ",专栏文章" + info.getInfoid() + "【" + info.getTitle() + "】";
								e.printStackTrace();
							}
						}
					}
				} catch (Exception e) {
					// Reached when building the special or loading a category list fails. Articles
					// already attached before the failure are not rolled back here.
					System.out.println("******************************************");
					System.out.println("特色专栏=====================" + i + ",releasedChannel.rechid=" + releasedChannel.getRechid());
					System.out.println("******************************************");
					errorMessage = errorMessage + ",特色专栏" + releasedChannel.getRechid() + "【" + releasedChannel.getName()+ "】";
					e.printStackTrace();
				}
				// Prints the running total of failures after every channel, not only at the end.
				System.out.println("失败内容："+errorMessage);
			}
		}
		return errorMessage;
	}
	
	/**
	 * 政情导入
	 * 
	 * @param
	 * 
	 * @return
	 */
	public String zhengQingDaoku() throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String errorMessage = "";
		// 稿件发布人ID，18
		Integer nodeUserId = 18;
		// 稿件发布人昵称
		String nodeUserNickName = "daoku";
		// 站点code
		String code = "ecdc5307-888e-4322-8817-f04bd81a7e82";
		// 政情模板
		int thirdType = 6;
		// 获取所有政情稿件：幻灯片
		List<ZiInformation> informationList = ziInformationDao.getByModel(23);
		// Every model-23 record becomes a special, numbered i + 1 in the order the DAO returns
		// them.
		for (int i = 0; i < informationList.size(); i++) {
			System.out.println("政情="+i);
			ZiInformation information = informationList.get(i);
			try {
				// Records already imported as content are skipped entirely, so no duplicate
				// special is created for them.
				Content content = contentService.findByInfoid(information.getInfoid());
				if (null == content) {
					// 获取稿件文字
					ZiSourceData sourceData = ziSourceDataDao.get(information.getSourceid());
					// Source data and article are both keyed by sourceid. Their fields are read
					// without null checks, so a missing row fails this record through the outer
					// catch.
					ZiArticle article = ziArticleDao.get(information.getSourceid());
					// 创建政情模板，无小标题，栏目发布人改为指定人员
					Special special = new Special();
					// 稿件发布状态，0，待发；1，定时；2，已发
					// 状态：1准备2一审3二审.30已发31退稿40删除(回收站)
					Integer state = information.getState();
					Integer status = 0;
					Integer publishStatus = 0;
					// State 30 gives status 1 and publish status 2; every other state gives 0 for
					// both.
					if (30 == state) {
						status = 1;
						publishStatus = 2;
					} else {
						status = 0;
						publishStatus = 0;
					}
					// 显示数，阅读数，点赞数
					int topCount = sourceData.getSupportCount() + sourceData.getSupportBase();
					int playCount = sourceData.getPageView() + sourceData.getPageViewBase();
					// 缩略图
					String comThumb = information.getComThumb();
					// comThumb is parsed as a JSON array, and only its first element is used. The
					// picture added from it serves as both the thumbnail and the focus picture. A
					// null or empty array leaves both ids at 0.
					JSONArray comThumbArray = JSONArray.parseArray(comThumb);
					JSONObject urlObject = null;
					// 缩略图,焦点图
					Integer smallPictureid = 0;
					Integer focusPictureid = 0;
					if(null!=comThumbArray&&comThumbArray.size()>0){
						urlObject = comThumbArray.getJSONObject(0);
						smallPictureid = newsAddContentService.addPicture1(information.getCreateTime(),
								nodeUserNickName, code, urlObject, information.getTitle(), thirdType);
						focusPictureid = smallPictureid;
					}
					// 创建政情
					special = newsAddContentService.constructSpecial(information.getTitle(),article.getContent(),nodeUserId,nodeUserNickName,
							 i + 1, code, playCount, topCount, special,smallPictureid,information.getCreateTime(),thirdType,information.getCreateTime(),status,focusPictureid,3,information.getSummary(),2,null);
					// 根据政情id获取所有的幻灯片ID，根据栏目顺序排序
					List<ZiInformation> informationList1 = ziInformationDao.getByRootInfoid(information.getInfoid());
					// Slides are the records whose root infoid is this record, attached in list
					// order from position 1. Each slide fails on its own and does not stop the
					// others.
					if (null != informationList1 && 0 < informationList1.size()) {
						for (int j = 0; j < informationList1.size(); j++) {
							ZiInformation info = informationList1.get(j);
							try {
								newsAddContentService.addContentClassifyContent(special, null, j + 1, thirdType, code,info);
							} catch (Exception e) {
								System.out.println("******************************************");
								System.out.println("政情文章=====================" + j + ",info.infoid=" + info.getInfoid());
								System.out.println("******************************************");
								errorMessage = errorMessage + ",政情文章" + info.getInfoid() + "【" + info.getTitle() + "】";
								e.printStackTrace();
							}
						}
					}
					// The flag-to-tag mapping is the same as in NewsDaoKu. The tag is then passed,
					// with the new special's id and the formatted release time, to the addContent
					// overload.
					Integer contentTag = 0;
					Integer flag = information.getFlag();
					if(flag==5){
						contentTag = 1;
					}else if(flag==2){
						contentTag = 2;
					}else if(flag==6){
						contentTag = 3;
					}else if(flag==4){
						contentTag = 4;
					}else{
						contentTag = 0;
					}
					// 创建政情稿件
					newsAddContentService.addContent(7, special.getId().intValue(), information.getCreateTime(),sdf,code,
							false, false, publishStatus,
							sdf.format(information.getReleaseTime()), 0, 0, 1091 , "", "","",information.getTitle(), i + 1,
							thirdType,information.getInfoid(),contentTag);
				}
			} catch (Exception e) {
				// A failure anywhere in one record is recorded with its title, and the loop
				// continues with the next record.
				System.out.println("******************************************");
				System.out.println("政情=====================" + i + ",information.infoid=" + information.getInfoid());
				System.out.println("******************************************");
				errorMessage = errorMessage + ",政情" + information.getInfoid() + "【" + information.getTitle()+ "】";
				e.printStackTrace();
			}
		}
		// Prints all failures once at the end, then returns the same string to the caller.
		System.out.println("失败内容："+errorMessage);
		return errorMessage;
	}

	/**
	 * 云新闻：用户导入
	 */
	public String daoKuMember(Integer start, Integer num, int type, String mids) {
		int thirdType = 9;
		// 记录开始时间
		Long startTime = System.currentTimeMillis();
		String errorMessage = "";
		List<ZiOldMember> members = null;
		// Type 1 reads one page at offset start with size num. Every other type reads the members
		// listed in mids.
		if(type == 1){
			// 按页数导用户
			members = ziOldMemberDao.getByPage(start, num);
		}else{
			// 按用户ids导入用户
			members = ziOldMemberDao.getByMids(mids);
		}
		
		if (null != members && 0 < members.size()) {
			for (ZiOldMember oldMember : members) {
				try {
					// Members whose mid already exists are skipped, so the same page or id list
					// can be run again.
					Member member =memberService.findByMid(oldMember.getMid());
					if(null==member){
						newsAddContentService.memberDaoku(oldMember,"ecdc5307-888e-4322-8817-f04bd81a7e82",thirdType);
					}
				} catch (Exception e) {
					System.out.println("member mid:" + oldMember.getMid());
					// Failed mids are appended, so a single failure for mid 42 gives ",42".
					errorMessage = errorMessage +"," + oldMember.getMid();
					e.printStackTrace();
				}
			}
		}
		// 记录结束时间
		Long endTime = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The result holds the start and end times, the number of members read and the failed
		// mids, for example "...members total=3,errorMessage=,42".
		String result = "开始时间：" + sdf.format(startTime) + "结束时间："+ sdf.format(endTime) + ",members total="+members.size()+",errorMessage=" + errorMessage;
		System.out.println(result);
		return result;
	}
	
	// 在originalFocus域名下添加资讯 热点
	private List<String> addCateId(Long domid, List<String> cateidList) {
		// domid is unboxed and compared as a long. A matching site adds two descriptors that share
		// its placeCode and rechid: cateId 18 with tutype "1" and cateId 19 with tutype "2". The
		// passed list is changed in place and returned, and a domid with no match leaves it
		// unchanged.
		if (domid == 737829907656347648L) {
			cateidList.add("18_1_420923_737532895253762048");
			cateidList.add("19_2_420923_737532895253762048");
		}else if(domid == 629221968184610816L){
			cateidList.add("18_1_429005_629221968184610816");
			cateidList.add("19_2_429005_629221968184610816");
		}else if(domid == 629222096119271424L){
			cateidList.add("18_1_429021_629222096119271424");
			cateidList.add("19_2_429021_629222096119271424");
		}else if(domid == 629222500152381440L){
			cateidList.add("18_1_420100_629222500152381440");
			cateidList.add("19_2_420100_629222500152381440");
		}else if(domid == 629207346312384512L){
			cateidList.add("18_1_420300_629207346312384512");
			cateidList.add("19_2_420300_629207346312384512");
		}else if(domid == 629221169836593152L){
			cateidList.add("18_1_420700_629221169836593152");
			cateidList.add("19_2_420700_629221169836593152");
		}else if(domid == 629221549924421632L){
			cateidList.add("18_1_421000_629221549924421632");
			cateidList.add("19_2_421000_629221549924421632");
		}else if(domid == 629221625962958848L){
			cateidList.add("18_1_421100_629221625962958848");
			cateidList.add("19_2_421100_629221625962958848");
		}else if(domid == 629221750626062336L){
			cateidList.add("18_1_421300_629221750626062336");
			cateidList.add("19_2_421300_629221750626062336");
		}else if(domid == 629221826442301440L){
			cateidList.add("18_1_422800_629221826442301440");
			cateidList.add("19_2_422800_629221826442301440");
		}else if(domid == 629221904896757760L){
			cateidList.add("18_1_429004_629221904896757760");
			cateidList.add("19_2_429004_629221904896757760");
		}else if(domid == 629222613306314752L){
			cateidList.add("18_1_420200_629222613306314752");
			cateidList.add("19_2_420200_629222613306314752");
		}else if(domid == 629221083568148480L){
			cateidList.add("18_1_420600_629221083568148480");
			cateidList.add("19_2_420600_629221083568148480");
		}else if(domid == 629222033372483584L){
			cateidList.add("18_1_429006_629222033372483584");
			cateidList.add("19_2_429006_629222033372483584");
		}else if(domid == 629221258214772736L){
			cateidList.add("18_1_420800_629221258214772736");
			cateidList.add("19_2_420800_629221258214772736");
		}else if(domid == 629221485718016000L){
			cateidList.add("18_1_420900_629221485718016000");
			cateidList.add("19_2_420900_629221485718016000");
		}else if(domid == 625556943309901824L){
			cateidList.add("18_1_420922_625556943309901824");
			cateidList.add("19_2_420922_625556943309901824");
		}else if(domid == 629221693679996928L){
			cateidList.add("18_1_421200_629221693679996928");
			cateidList.add("19_2_421200_629221693679996928");
		}else if(domid == 629220981797556224L){
			cateidList.add("18_1_420500_629220981797556224");
			cateidList.add("19_2_420500_629220981797556224");
		}	
		return cateidList;
	}

	/**
	 * Standalone demonstration that no other method calls, covering paging arithmetic and regex
	 * use.
	 */
	public static void main(String[] args) {
		int num = 3;
		int start = 0;
		int totle = 24;
		// 24 / 3 gives 8, and the loop includes both ends, so it prints nine lines, for i from 0
		// to 8.
		int totlePage = totle / num;
		System.out.println("totlePage=" + totlePage);
		for (int i = start; i <= totlePage; i++) {
			System.out.println("i=" + i + ",num=" + num);
		}
		// "a*b" matches the whole of "aaaaab", so b prints as true.
		Pattern p = Pattern.compile("a*b");
		Matcher m = p.matcher("aaaaab");
		boolean b = m.matches();
		System.out.println("b====" + b);
		
		String content = "123<img src=\"http://111111\"  _src=\"http://img.example\">456<img src=\"http://2222\"  _src=\"http://img.example\">789";  
		// The lookbehind anchors each match right after "<img", and the lazy ".*?" stops before
		// the first ">", so each match is that tag's attributes.
		Pattern pattern = Pattern.compile("(?<=<img).*?(?=\\>)");
	    Matcher matcher = pattern.matcher(content);
	    int i = 0;
	    // The matcher still scans the original string, while content is rewritten. Each tag
	    // becomes a numbered placeholder, so the final print is
	    // "123<!--{img:0}-->456<!--{img:1}-->789".
	    while (matcher.find()) {
	        System.out.println(matcher.group());
	        content = content.replaceFirst("<img" + matcher.group() + ">", "<!--{img:" + i++ + "}-->");
	    }  
	    System.out.println("content="+content);
		}
}
