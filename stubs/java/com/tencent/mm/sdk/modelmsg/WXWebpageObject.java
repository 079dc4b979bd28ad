// Stand-in for the WeChat SDK's web page object (com.tencent.mm.sdk, not served).
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
