/*
 * Declares the calls that read a remote category tree and that push content to, or withdraw it
 * from, a remote endpoint.
 */
package com.ralralia.amc.service.cmsSystem;

public interface ICisService {
    String getCategoryTree(Integer parentId,String cisUrl);

    String publishContent(Integer channelId,String channelName ,String cisCateIds, String contentIds, String cisUrl);

    String cancelPublishContentToCms(String contentIds, String cisUrl);
}
