/*
 * Declares outer link operations: add, update from an entity or JSON text, delete by id or entity,
 * lookup, date-range queries per node user, and JSON building by id.
 */
package com.ralralia.amc.service.content;

import com.alibaba.fastjson.JSONObject;
import com.ralralia.amc.model.content.OuterLink;

import java.util.List;

public interface IOuterLinkService {
	public void addOuterLink(OuterLink entity);
	/**
	 * Overloaded by updateOuterLink(String json), which returns an OuterLink.
	 */
	public void updateOuterLink(OuterLink entity);
	public void deteleOuterLink(int id);
	public void deteleOuterLink(OuterLink entity);
	public OuterLink findById(int id);
	public OuterLink updateOuterLink(String json);
	public List<OuterLink> findActivitiesByDateAndNodeUserId(Integer nodeUserId,String searchStartTime,String searchEndTime);
	public JSONObject buildOuterLinkObj(Integer id);
}
