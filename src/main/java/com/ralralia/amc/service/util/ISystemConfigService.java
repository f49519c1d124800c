/*
 * Declares access to key/value configuration: reading strings, ints and booleans with or without
 * defaults, setting values, choosing the backing properties file path, and checking whether the
 * user store is LDAP.
 */
package com.ralralia.amc.service.util;

public interface ISystemConfigService {
	public String getPropertyFilePath();
	public void setPropertyFilePath(String propertyFilePath);
	public String getConfig(String cfgKey);
	public String getConfig(String cfgKey,String defValue);
	public int getConfigAsInt(String cfgKey);
	public int getConfigAsInt(String cfgKey,int defValue);
	public void setConfig(String cfgKey,String cfgValue);
	public String toString();
	public boolean isUsingLDAP();
	boolean getConfigAsBool(String cfgKey,boolean defValue);

}
