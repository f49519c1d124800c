/*
 * Declares ApplyMemberExtValue storage listed by applyMemberId. save and saveApplyMember take the
 * same single argument type.
 */
package com.ralralia.amc.service.activity;

import com.ralralia.amc.model.activity.ApplyMemberExtValue;
import java.util.List;

public interface IApplyMemberExtValueService {

	public List<ApplyMemberExtValue> listByApplyMemberId(Integer applyMemberId);

	public void save(ApplyMemberExtValue applyMemberExtValue);

	public void update(ApplyMemberExtValue applyMemberExtValue);

	public void delete(Integer id);

	public void saveApplyMember(ApplyMemberExtValue applyMemberExtValue);
}
