/*
 * Reads domains, their categories and released channels, then either formats them as identifier
 * strings or saves them as Channel records. Both lookup methods turn each ReleasedChannel into two
 * strings: cateid2 + "_2_" + code + "_" + rechid, then the same with cateid1 and "_1_". In the
 * first method the code is the channel row's z value; in the second it is a fixed constant.
 * daokuCategory walks type 1 domains, then type 2 domains, down through their categories to
 * channels. For each channel it saves a new Channel through constructChannel, mapping state, type
 * and flag to isUsed, subscribed and tag. Each type 2 domain also gets a parent Channel that its
 * channels hang under.
 */
package com.ralralia.amc.service.zCategoryDaoku;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.content.Channel;
import com.ralralia.amc.service.content.IChannelService;
import com.ralralia.amc.service.zDaoku.NewsAddContentService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class CateService {
	@Resource
	private DomainDao domainDao;
	@Resource
	private DomainReleasedChannelCategoryDao domainReleasedChannelCategoryDao;
	@Resource
	private DomainReleasedChannelDao domainReleasedChannelDao;
	@Resource
	private ReleasedChannelDao releasedChannelDao;
	@Resource
	private IChannelService channelService;
	@Resource
	private NewsAddContentService newsAddContentService;
	
	/*************************************************************************
	 * 方法名：CateService.getCategoryByDomain
	 *
	 *          1、根据域名id获取工作台，然后根据domaincode去通用栏目中找到对应栏目，然后根据栏目找到对应频道
	 *          2、输出值格式为：cateid+“_2_”或“_1_”+域名编号+“_”+频道编号
	 *          
	 *          @param domid
	 *          @return
	 *
	 *************************************************************************/
	public List<String> getCategoryByDomain(Long domid){
		List<String> cateidList =new ArrayList<>();
		// Categories are matched on their z field against the domain's domainCode.
		List<DomainReleasedChannelCategory> categoryList = domainReleasedChannelCategoryDao.getByZ(domainDao.get(domid).getDomainCode());
		if(null!=categoryList&&0<categoryList.size()){
			for(DomainReleasedChannelCategory category:categoryList){
				List<DomainReleasedChannel> channelList=domainReleasedChannelDao.getByDrccid(category.getDrccid());
				if(null!=channelList&&0<channelList.size()){
					for(DomainReleasedChannel channel:channelList){
						ReleasedChannel releasedChannel=releasedChannelDao.get(channel.getRechid());
						// Level 2 comes before level 1 for each channel; e.g. cateid2 7, cateid1
						// 3, z 5 and rechid 9 give "7_2_5_9" then "3_1_5_9".
						cateidList.add(releasedChannel.getCateid2()+"_2_"+channel.getZ()+"_"+releasedChannel.getRechid());
						cateidList.add(releasedChannel.getCateid1()+"_1_"+channel.getZ()+"_"+releasedChannel.getRechid());
					}
				}
			}
		}
		return cateidList;
	}
	//根据逗号分隔的频道编号拼接栏目标识
	public List<String> getCategoryByRechid(String rechids){
		List<String> cateidList =new ArrayList<>();
		// split does not trim, so "1, 2" fails in Long.parseLong on " 2", and an empty string
		// yields one empty element that also throws NumberFormatException.
		String[] rechidArray = rechids.split(",");
		for(String rechidStr:rechidArray){
			ReleasedChannel releasedChannel=releasedChannelDao.get(Long.parseLong(rechidStr));
			// Same two-entry format as getCategoryByDomain, but the third part is this fixed code
			// rather than a value read from the data.
			cateidList.add(releasedChannel.getCateid2()+"_2_"+"420000000010000"+"_"+releasedChannel.getRechid());
			cateidList.add(releasedChannel.getCateid1()+"_1_"+"420000000010000"+"_"+releasedChannel.getRechid());
		}
		return cateidList;
	}
	public void daokuCategory(){
		// These four values are passed unchanged to every constructChannel and addPicture1 call in
		// this method.
		Integer nodeUserId=18;
		String nodeUserNickName="daoku";
		String code="ecdc5307-888e-4322-8817-f04bd81a7e82";
		int thirdType=5;
		//1、首先查询出所有频道的数据
		List<Domain> domainList = domainDao.getByType(1);
		for(Domain domain:domainList){
			List<DomainReleasedChannelCategory> drccList = domainReleasedChannelCategoryDao.getByZ(domain.getDomainCode());
			if(null!=drccList&&0<drccList.size()){
				for(DomainReleasedChannelCategory drcc:drccList){
					List<DomainReleasedChannel> drcList = domainReleasedChannelDao.getByDrccid(drcc.getDrccid());
					if(null!=drcList&&0<drcList.size()){
						for(int i=0;i<drcList.size();i++){
							DomainReleasedChannel drc = drcList.get(i);
							ReleasedChannel releasedChannel=releasedChannelDao.get(drc.getRechid());
							//是否使用 0--否 1--是
							int isUsed=0;
							// Only state 30 gives isUsed 1; any other state gives 0, and a null
							// state fails when unboxed to int.
							int state=releasedChannel.getState();
							if(state==30){
								isUsed=1;
							}
							//订阅值 -- 取自源栏目	用以标识栏目的订阅属性 0--强制订阅 1--推荐订阅 2--自由订阅
							int type=drc.getType();
							// Mapping from type: 0 gives 3, 1 gives 2, 2 gives 1, and any other
							// value keeps the default 3.
							Integer subscribed=3;
							if(0==type){
								subscribed=3;
							}else if(1==type){
								subscribed=2;
							}else if(2==type){
								subscribed=1;
							}
							//标签显示 -- 取自源栏目 用以标识栏目的标签是否显示 0--不显示 1--显示 2--站点默认
							Integer tag=2;
							// Mapping from flag: 0 gives 2, 1 gives 1, 3 gives 0, and any other
							// value, including 2, keeps the default 2.
							int flag=drc.getFlag();
							if(0==flag){
								tag=2;
							}else if(1==flag){
								tag=1;
							}else if(3==flag){
								tag=0;
							}
							//获取到com_thumb
							String comThumb = domain.getComThumb();
							// Only the first array element is used. Because this sits inside the
							// channel loop, the same domain picture is added once for every
							// channel of the domain.
							JSONArray comThumbArray = JSONArray.parseArray(comThumb);
							JSONObject urlObject=null;
							Integer smallPictureid=0;
							if(null!=comThumbArray&&comThumbArray.size()>0){
								urlObject=comThumbArray.getJSONObject(0);
								//同时添加图片
								smallPictureid=newsAddContentService.addPicture1(domain.getCreateTime(), nodeUserNickName,code, urlObject,domain.getName(),thirdType);	
							}
							// Parent id 0 makes these top-level channels. The sort value is the
							// 1-based position within the category, so it restarts at 1 for each
							// category, e.g. two categories of three channels give 1,2,3,1,2,3.
							constructChannel(releasedChannel.getCreateTime(), releasedChannel.getCreateTime(), 0, releasedChannel.getName(), i+1, nodeUserId, code, 0, 0,smallPictureid, releasedChannel.getDescription(), isUsed,false, false, subscribed, tag,releasedChannel.getCateid1(),releasedChannel.getCateid2(),thirdType,releasedChannel.getRechid());
						}
					}
				}
			}
		}
		List<Domain> domainList2 = domainDao.getByType(2);
		for(int j=0;j<domainList2.size();j++){
			Domain domain = domainList2.get(j);
			//是否使用 0--否 1--是
			int isUsed1=0;
			int state=domain.getState();
			if(state==30){
				isUsed1=1;
			}
			// Parent entry for this site domain, with sort j+1, no cate ids and rechid 0;
			// firstchannel.getId() becomes the parentId of the channels built below.
			Channel firstchannel = constructChannel(domain.getCreateTime(), domain.getCreateTime(), 0, domain.getName(),j+1, nodeUserId, code,
					0, 0, 0, domain.getDescription(), isUsed1, true,false, 3, 2,0L,0L,thirdType,0L);
			// A released channel with the same name as the domain is added under the parent with
			// sort 1. The category channels below start at i+2, so they sort after it.
			ReleasedChannel releasedChannel2=releasedChannelDao.getByName(domain.getName());
			if(null!=releasedChannel2){
				int isUsed=0;
				int state1=releasedChannel2.getState();
				if(state1==30){
					isUsed=1;
				}
				constructChannel(releasedChannel2.getCreateTime(), releasedChannel2.getCreateTime(), firstchannel.getId(), releasedChannel2.getName(), 1, nodeUserId, code, 0, 0,0, domain.getDescription(), isUsed, true,false, 3, 2,releasedChannel2.getCateid1(),releasedChannel2.getCateid2(),thirdType,releasedChannel2.getRechid());
			}
			List<DomainReleasedChannelCategory> drccList = domainReleasedChannelCategoryDao.getByZ(domain.getDomainCode());
			if(null!=drccList&&0<drccList.size()){
				for(DomainReleasedChannelCategory drcc:drccList){
					List<DomainReleasedChannel> drcList = domainReleasedChannelDao.getByDrccid(drcc.getDrccid());
					if(null!=drcList&&0<drcList.size()){
						for(int i=0;i<drcList.size();i++){
							DomainReleasedChannel drc = drcList.get(i);
							ReleasedChannel releasedChannel=releasedChannelDao.get(drc.getRechid());
							//是否使用 0--否 1--是
							int isUsed=0;
							int state1=releasedChannel.getState();
							if(state1==30){
								isUsed=1;
							}
							//订阅值 -- 取自源栏目	用以标识栏目的订阅属性 0--强制订阅 1--推荐订阅 2--自由订阅
							int type=drc.getType();
							Integer subscribed=3;
							if(0==type){
								subscribed=3;
							}else if(1==type){
								subscribed=2;
							}else if(2==type){
								subscribed=1;
							}
							//标签显示 -- 取自源栏目 用以标识栏目的标签是否显示 0--不显示 1--显示 2--站点默认
							Integer tag=2;
							int flag=drc.getFlag();
							if(0==flag){
								tag=2;
							}else if(1==flag){
								tag=1;
							}else if(3==flag){
								tag=0;
							}
							JSONObject urlObject=null;
							Integer smallPictureid=0;
							//获取到com_thumb
							String comThumb = domain.getComThumb();
							// Here comThumb is checked for null and empty before parsing, which
							// the type 1 loop does not do.
							if(null!=comThumb&&!"".equals(comThumb)){
								JSONArray comThumbArray = JSONArray.parseArray(comThumb);
								if(null!=comThumbArray&&comThumbArray.size()>0){
									urlObject=comThumbArray.getJSONObject(0);
									//同时添加图片
									smallPictureid=newsAddContentService.addPicture1(domain.getCreateTime(), nodeUserNickName,code, urlObject,domain.getName(),thirdType);	
								}
							}
							// Intro is an empty string here, while the type 1 loop passes the
							// released channel's description.
							constructChannel(releasedChannel.getCreateTime(), releasedChannel.getCreateTime(), firstchannel.getId(), releasedChannel.getName(), i+2, nodeUserId, code, 0, 0,smallPictureid, "", isUsed, true,false, subscribed, tag,releasedChannel.getCateid1(),releasedChannel.getCateid2(),thirdType,releasedChannel.getRechid());
						}
					}
				}
			}
		}
		
		
	}
	/**
	 * Copies the arguments onto a new Channel, sets modelCode and modelItemAmount to 0, saves it
	 * through channelService.addChannel and returns the same object so callers can read it, e.g.
	 * its id.
	 */
	private Channel constructChannel(Date creationTime,
			Date modificationTime, Integer parentId, String name,
			Integer sort, Integer nodeUserid, String code,
			Integer contentType, Integer categoryType,
			Integer imageResourceId, String intro, Integer isUsed,
			Boolean isLocalColumn,Boolean isLocalDefault, Integer subscribed, Integer tag,
			Long cate1,Long cate2,int thirdType,Long rechid) {
		Channel channel = new Channel();
		channel.setCreationTime(creationTime);
		channel.setModificationTime(modificationTime);
		channel.setParentId(parentId);
		channel.setName(name);
		channel.setSort(sort);
		channel.setNodeUserid(nodeUserid);
		channel.setCode(code);
		channel.setContentType(contentType);
		channel.setCategoryType(categoryType);
		channel.setImageResourceId(imageResourceId);
		channel.setIntro(intro);
		channel.setIsUsed(isUsed);
		channel.setIsLocalColumn(isLocalColumn);
		channel.setSubscribed(subscribed);
		channel.setTag(tag);
		channel.setCate1(cate1);
		channel.setCate2(cate2);
		//自定义栏目模型编号
		channel.setModelCode(0);
		channel.setModelItemAmount(0);
		//设置栏目类型
		channel.setThirdType(thirdType);
		channel.setRechid(rechid);
		channelService.addChannel(channel);
		return channel;
	}
}
