/*
 * Declares token record operations: adding a record, finding one by access token and node code,
 * and listing all for a node code.
 */
package com.ralralia.amc.service.content;

import com.ralralia.amc.model.content.HuaWeiToken;

import java.util.List;

public interface IHuaWeiTokenService {

	void addHuaWeiToken(HuaWeiToken huaWeiToken); 
	public HuaWeiToken getHuaWeiTokenByTokenAndNodeCode(String AccessToken,String nodeCode);
	
	public List<HuaWeiToken> listHuaWeiTokenByNodeCode(String nodeCode);
	
	
}
