/*
 * Declares the operations on a ballot's options: single-item changes, lookups by ballot, bulk
 * removal and a list of labels.
 */
package com.ralralia.amc.service.ballot;

import com.alibaba.fastjson.JSONArray;
import com.ralralia.amc.model.ballot.Ballot;
import com.ralralia.amc.model.ballot.BallotItem;

import java.util.ArrayList;
import java.util.List;

public interface IBallotItemService {
	public void addBallotItem(BallotItem ballotItem);
	
	public void updateBallotItem(BallotItem ballotItem);
	
	public void deleteBallotItem(Integer ballotItemId);
	
	public BallotItem findById(Integer ballotItemId);

	public List<BallotItem> getByBallotId(Integer ballotId) ;
	
	/**
	 * Applies the removals in deleteOptionIds first, then creates or updates each JSON entry; an
	 * optionId of 0 means a new item.
	 */
	public void saveOrUpdateBallotItems(Ballot ballot,JSONArray ballotItemsJsonArray,String deleteOptionIds);
	
	public void deleteBallotItemByBallotId(Integer ballotId);
	
	public ArrayList<String> itemNames(Integer ballotId);
}
