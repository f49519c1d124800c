/*
 * Manages a ballot's options through BallotItemDao and registers each option's image with the
 * picture content service. saveOrUpdateBallotItems runs in the class-level transaction. It deletes
 * the listed ids, then inserts or updates each submitted JSON option. After each save or update it
 * passes the old and new image resource ids to the picture service. itemNames reads the same
 * per-ballot list as getByBallotId and keeps only the labels.
 */
package com.ralralia.amc.service.ballot.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.dao.ballot.BallotItemDao;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.ballot.BallotItem;
import com.ralralia.amc.service.atlas.IPictureContentService;
import com.ralralia.amc.service.ballot.IBallotItemService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class BallotItemService implements IBallotItemService {
	@Resource
	private BallotItemDao ballotItemDao;
	@Resource
	private IPictureContentService pictureContentService;
	@Override
	public void addBallotItem(BallotItem ballotItem) {
		this.ballotItemDao.save(ballotItem);
	}

	@Override
	public void updateBallotItem(BallotItem ballotItem) {
		this.ballotItemDao.update(ballotItem);
	}

	@Override
	public void deleteBallotItem(Integer ballotItemId) {
		this.ballotItemDao.delete(ballotItemId);
	}

	@Override
	public BallotItem findById(Integer ballotItemId) {
		return this.ballotItemDao.getBallotItem(ballotItemId);
	}

	@Override
	public List<BallotItem> getByBallotId(Integer ballotId) {
		return this.ballotItemDao.getByBallotId(ballotId);
	}

	@Override
	public void saveOrUpdateBallotItems(Ballot ballot,
			JSONArray ballotItemsJsonArray,
			String deleteOptionIds) {
		//删除itemId
		if(deleteOptionIds!=null && deleteOptionIds.length()>0){
			String[] deleteIdsStr=deleteOptionIds.split(",");
			for(int i=0;i<deleteIdsStr.length;i++){
				this.ballotItemDao.delete(Integer.parseInt(deleteIdsStr[i]));
			}
		}
		 BallotItem ballotItem= null;
			for(int i=0;i<ballotItemsJsonArray.size();i++){
				JSONObject ballotItemJson=ballotItemsJsonArray.getJSONObject(i);
				// Comparing the Integer with 0 unboxes it, so every entry must carry optionId. Any
				// non-zero value must name an existing item, because the loaded item is used right
				// away.
				Integer ballotItemId=ballotItemJson.getInteger("optionId");
				// Stays 0 for a new item, so a new item passes 0 as its previous image resource
				// id.
				Integer oldResourceId=0;
				Integer resourceId=0;
				if(ballotItemId==0){
					ballotItem= new BallotItem();
					ballotItem.setCreationTime(new Date());
					ballotItem.setIsDefault(ballotItemJson.getInteger("isDefault"));
					resourceId=ballotItemJson.getInteger("imageResourceId");
					ballotItem.setResourceId(resourceId);
					ballotItem.setResourceUrl(ballotItemJson.getString("imagePath"));
					ballotItem.setLable(ballotItemJson.getString("label"));
					ballotItem.setPriority(ballotItemJson.getInteger("priority"));
					ballotItem.setBallot(ballot);
					// The picture call below reads the id after save, so it relies on save filling
					// in the generated id on this object.
					this.ballotItemDao.save(ballotItem);
				}else{
					ballotItem= this.ballotItemDao.get(ballotItemId);
					oldResourceId=ballotItem.getResourceId();
					ballotItem.setModificationTime(new Date());
					ballotItem.setIsDefault(ballotItemJson.getInteger("isDefault"));
					resourceId=ballotItemJson.getInteger("imageResourceId");
					ballotItem.setResourceId(resourceId);
					ballotItem.setResourceUrl(ballotItemJson.getString("imagePath"));
					ballotItem.setLable(ballotItemJson.getString("label"));
					ballotItem.setPriority(ballotItemJson.getInteger("priority"));
					ballotItem.setBallot(ballot);
					this.ballotItemDao.update(ballotItem);
				}
				// Runs for new and existing items alike, passing the item id as a string and its
				// current label; 14 and 3 are passed through unchanged.
				this.pictureContentService.saveAndUpdatePictureAndSavePictureContent(oldResourceId, resourceId,14, 3,
						ballotItem.getId()+"", ballotItem.getLable());
			}
			
	}

	@Override
	public void deleteBallotItemByBallotId(Integer ballotId) {
		this.ballotItemDao.deleteByBallotId(ballotId);
	}

	@Override
	public ArrayList<String> itemNames(Integer ballotId) {
		ArrayList<String> names = new ArrayList<>();
		List<BallotItem> list=this.ballotItemDao.getByBallotId(ballotId);
		// Labels follow the order the DAO returns the items; an item without a label adds a null
		// entry.
		for(BallotItem bait:list){
			names.add(bait.getLable());
		}
		return names;
	}
}
