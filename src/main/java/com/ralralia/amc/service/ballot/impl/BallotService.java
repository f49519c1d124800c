/*
 * Runs ballot administration on top of BallotDao, with simple reads and writes passed straight
 * through. publishBallot loads a ballot, rewrites the publish type, status and time for one
 * channel (wap or APP), and updates it. deleteBallotsByIds first removes the records that
 * reference each ballot through other services, then deletes the ballot itself. Methods run in the
 * class-level transaction, so the RuntimeException rethrown by savaBallot or publishBallot rolls
 * back their work.
 */
package com.ralralia.amc.service.ballot.impl;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.common.page.Pagination;
import com.ralralia.amc.common.utils.MyBeanUtils;
import com.ralralia.amc.dao.ballot.BallotDao;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.ballot.IBallotItemService;
import com.ralralia.amc.service.ballot.IBallotService;
import com.ralralia.amc.service.content.IContentService;
import com.ralralia.amc.service.special.IContentClassifyContentService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class BallotService implements IBallotService {
	@Resource
	private BallotDao ballotDao;
	@Resource
	private IBallotItemService ballotItemService;
	@Resource
	private IContentService contentService;
	@Resource
	private IContentClassifyContentService contentClassifyContentService;
	@Resource
	private IPictureContentService pictureContentService;
	
	@Override
	public Pagination getAll(Integer currentPage, Integer pageSize,
			Integer sortOrder, Integer sortType, String nodeCode,
			String keywords, Integer searchTitle, Integer searchKeywords,
			Integer wapPublishStatus, Integer appPublishStatus, String startDate, String endDate) {
		// Both date strings are converted with the same day-only pattern before the DAO query.
		String format = "yyyy-MM-dd";
		Date start = MyBeanUtils.stringToDate(startDate, format);
		Date end = MyBeanUtils.stringToDate(endDate, format);
		return this.ballotDao.getAll(currentPage, pageSize, sortOrder, sortType, nodeCode, keywords, searchTitle, searchKeywords, wapPublishStatus, appPublishStatus, start, end);
	}

	@Override
	public void savaBallot(Ballot ballot) {
		// Save exceptions are printed and then passed on to the caller.
		try{
			this.ballotDao.save(ballot);
		}catch(Exception e){
			e.printStackTrace();
			// Spring rolls back by default only on unchecked exceptions, so wrapping here is what
			// makes a failed save undo the transaction.
			throw new RuntimeException(e);
		}
		
	}

	@Override
	public void updateBallot(Ballot ballot) {
		this.ballotDao.update(ballot);
	}

	@Override
	public void deleteBallot(Integer ballotId) {
		this.ballotDao.delete(ballotId);
	}

	@Override
	public Ballot findById(Integer ballotId) {
		return this.ballotDao.getBallot(ballotId);
	}

	@Override
	public void publishBallot(Integer ballotId,Integer releaseTarget,Integer operateType,String data){
		try{
			Ballot ballot=this.findById(ballotId);
			// Only this branch reads data (publishType, orderDate, orderTime); any other
			// operateType ignores data and clears the schedule.
			if(operateType==1){//自动+立即
				JSONObject publishJSON = JSONObject.parseObject(data);
				// The value is unboxed into int, so data must hold publishType; a value other than
				// 1 or 2 changes nothing, but the ballot is still updated.
				int publishType  = publishJSON.getInteger("publishType");
				String publishDate = publishJSON.getString("orderDate");
				String publishTime = publishJSON.getString("orderTime");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
				// Immediate publication sets type 1, status 2 and the current time on the chosen
				// channel.
				if(publishType==1){//立即发布
					if(releaseTarget==2){//wap
						ballot.setWapPublishType(1);
						ballot.setWapPublishStatus(2);
						ballot.setWapPublishTime(new Date());
					}else if(releaseTarget==1){//APP
						ballot.setAppPublishType(1);
						ballot.setAppPublishStatus(2);
						ballot.setAppPublishTime(new Date());
					}
				}else if(publishType==2){//自动发布
					if(releaseTarget==2){//wap
						ballot.setWapPublishType(2);
						ballot.setWapPublishStatus(1);
						ballot.setWapPublishTime(sdf.parse(publishDate+" "+publishTime));
					}else if(releaseTarget==1){//APP
						ballot.setAppPublishType(2);
						ballot.setAppPublishStatus(1);
						ballot.setAppPublishTime(sdf.parse(publishDate+" "+publishTime));
					}
				}
				this.updateBallot(ballot);
			}else{//取消自动发布 
				if(releaseTarget==2){//wap
					ballot.setWapPublishType(1);
					ballot.setWapPublishStatus(0);
					ballot.setWapPublishTime(null);
				}else if(releaseTarget==1){//APP
					ballot.setAppPublishType(1);
					ballot.setAppPublishStatus(0);
					ballot.setAppPublishTime(null);
				}
				this.updateBallot(ballot);
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		
	}

	@Override
	public void deleteBallotsByIds(String ids) {
		// ids is a comma-separated list such as "4,7", and each piece goes through
		// Integer.valueOf. A space around an id throws NumberFormatException, which rolls back the
		// whole batch.
		String[] ballotIdsStr=ids.split(",");
		// Dependent rows are removed first: content and classification entries of type 3, the
		// ballot's items, and picture links of type 3. The ballot itself is deleted last.
		for(String ballotId:ballotIdsStr){
			this.contentService.deleteByContentIdAndContentType(Integer.valueOf(ballotId), 3);
			this.contentClassifyContentService.deleteByContentIdAndContentType(Integer.valueOf(ballotId), 3);
			this.ballotItemService.deleteBallotItemByBallotId(Integer.valueOf(ballotId));
			this.ballotItemService.deleteBallotItemByBallotId(Integer.valueOf(ballotId));
			this.pictureContentService.deleteByContentTypeAndContentId(3,Integer.valueOf(ballotId));
			this.ballotDao.delete(Integer.valueOf(ballotId));
		}
	}

	@Override
	public List<Ballot> findBallotsByDrawRaffleId(Integer drawRaffleId) {
		return this.ballotDao.findBallotsByDrawRaffleId(drawRaffleId);
	}
	@Override
	public void incrementComment(Integer id) {
		// The ballot must exist, since its current comment count is read here and passed to the
		// DAO along with the id.
		Ballot ballot=this.ballotDao.getBallot(id);
		this.ballotDao.incrementComment(id, ballot.getCommentCount());
	}
	@Override
	public List<Ballot> findActivitiesByDateAndNodeUserId(Integer nodeUserId, String searchStartTime, String searchEndTime) {
		return this.ballotDao.findActivitiesByDateAndNodeUserId(nodeUserId, searchStartTime, searchEndTime);
	}

	@Override
	public List<Ballot> listBallotForClient(String nodeCode,Integer publishFlag, Integer pageNo,Integer pageSize) {
		return this.ballotDao.listBallotForClient(nodeCode,publishFlag,pageNo, pageSize);
	}

	@Override
	public int countBallotForClient(String code,Integer publishFlag) {
		return this.ballotDao.countBallotForClient(code,publishFlag);
	}
}
