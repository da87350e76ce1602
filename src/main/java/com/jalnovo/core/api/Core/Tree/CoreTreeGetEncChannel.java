/*
 * Describes one request/response exchange for listing encoder channels, following the same
 * envelope scheme as the other tree requests. The request carries an org code and a list of device
 * ids, serialized with Gson under a top-level "data" key. The response unwraps that key in the
 * PSDKResponse base and maps the inner object into ResponseData. Each channel element groups its
 * fields into four attribute blocks: remote, encoding, base and bay. Gson binds each block to the
 * JSON object whose key equals the field name.
 */
package com.jalnovo.core.api.Core.Tree;

import com.jalnovo.core.base.PSDKRequest;
import com.jalnovo.core.base.PSDKResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CoreTreeGetEncChannel extends PSDKRequest {
	
	/**
	 * 请求的消息内容
	 */
	public RequestData data = new RequestData();
	
	
	/**
	 * 返回消息对象
	 */
	public static class Response extends PSDKResponse {
		/**	返回消息对象  */
		public ResponseData data;
	
		/**
		 * Returns "" when data is null, because the base cannot build a JSONObject from Gson's
		 * "null" output. Otherwise the wrapped text is also stored as the response content.
		 */
		@Override
		public String toJson() {
			Gson gson = new Gson();
			return toJson(gson.toJson(data));
		}
	
		@Override
		public void parseFromJson(JSONObject responseBody) {
			Gson gson = new Gson();
			try {
				data = gson.fromJson(responseBody.toString(), ResponseData.class);
			} catch (JsonParseException e) { 
				e.printStackTrace();
			}		
		}
	}
	
	
	@Override
	public PSDKResponse createResponse() {
		return new Response();
	}
	    
	
	@Override
	public String toJson() {
		Gson gson=new Gson();
		return toJson(gson.toJson(data));
	}

	
	@Override
	public void parseFromJson(JSONObject requestBody) {
		Gson gson = new Gson();
		try {
			data = gson.fromJson(requestBody.toString(), RequestData.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	
	
	/**
	 * 请求的消息内容
	 */
	public static class RequestData {
		/**	组织结构编码  */
		public String orgCode;
		/**	设备id列表  */
		public List<String> devices = new ArrayList<String>();
	}
	
	
	/**
	 * 返回的消息内容
	 */
	public static class ResponseData {	
		/** 总的通道数量 */
		public int total;
		/**  通道列表返回信息 */
		public List<ChannelListElement> channelList = new ArrayList<ChannelListElement>();
		
		/**
		 * sChnlID identifies the channel. Each of the four attribute blocks starts as an empty
		 * object, so a reply that omits a block still leaves a non-null object there.
		 */
		public static class ChannelListElement {		
			/**  通道id */
			public String sChnlID;
			/**  设备属性 */
			public RemoteAttr remoteAttr = new RemoteAttr();
				
			/**
			 * Holds address, credential and channel-number data for the device behind the channel,
			 * as sent by the server.
			 */
			public static class RemoteAttr {		
				/**  视频通道 */
				public int nChnlNum;
				/**  设备ip */
				public String szIP;
				/**  设备端口 */
				public int nPort;
		
				/**  音频通道 */
				public int nAudioChannel;
				/**  视频通道 */
				public int nVideoChannel;
				/**  协议类型 */
				public int emProtocol;
				/**  设备用户名 */
				public String szUser;
		
				/**  设备密码 */
				public String szPassword;
				/**  分辨率 */
				public int nDefinition;
				/**  通道名称 */
				public String szName;
			}
			/**  编码通道属性 */
			public EncAttr encAttr = new EncAttr();
				
			/**
			 * Latitude, longitude and m_nCapability are declared as String, so Gson stores them as
			 * text; arithmetic on them needs explicit conversion.
			 */
			public static class EncAttr {		
				/**  Nvr ip */
				public String m_strNvrIp;
				/**  多播ip */
				public String m_strMulticastIp;
		
				/**  多播端口 */
				public int m_nMulticastPort;
				/**  子码流多播ip */
				public String m_subMulticastIp;
				/**  子码流多播端口 */
				public int m_subMulticastPort;
				/**  控制id */
				public String m_strCtrlId;
		
				/**  是否有拾音器 */
				public int m_nHasPickup;
				/**  纬度 */
				public String m_strLatitude;
				/**  经度 */
				public String m_strLongitude;
				/**  摄像机类型 */
				public int m_nCameraType;
				/**  摄像机功能 */
				public String m_cameraFunction;
				/**  能力集 */
				public String m_nCapability;
				/**  级联IP/P2P号 */
				public String m_strViewDomain;
				/**  通道远程 类型 */
				public String m_strChannelRemoteType;
			}
			/**  基本通道属性 */
			public BaseAttr baseAttr = new BaseAttr();
				
			/**
			 * The channel's identity and status as the server reports them; m_sortMap keeps
			 * ordering entries separate from the channel number fields.
			 */
			public static class BaseAttr {		
				/**  通道名称 */
				public String m_strChnlName;
				/**  通道类型 */
				public int m_nChnlType;
				/**  通道编号 */
				public int m_nChnlNum;
		
				/**  设备ID */
				public String m_strDevID;
				/**  通道描述 */
				public String m_strChnlDesc;
				/**  是否映射 */
				public String m_strExtension;
				/**  状态 */
				public int m_nStatus;
				/**  通道类型 */
				public int enumUnitType;
		
				/**  模块好级别 */
				public int m_nUnitNo;
				/**  通道号 */
				public String m_strChnlSN;
				/**  设备生产日期 */
				public String m_strExpiredDate;
				/**  通道编号 */
				public String m_strCode;
				/**  密码权限码 */
				public String rightsCode;
		 
				/**  通道列表排序信息map */
				public List<M_sortMapElement> m_sortMap = new ArrayList<M_sortMapElement>();				
					
				/**
				 * One ordering entry per channel code; the sort value is kept as an int.
				 */
				public static class M_sortMapElement {		
					/**  通道编码 */
					public String coding;
					/**  通道排序号 */
					public int sort;
				}
				
			}
			/**  防区属性 */
			public BayAttr bayAttr = new BayAttr();
				
			/**
			 * m_vecLinkChl starts empty and is filled from a JSON array of strings.
			 */
			public static class BayAttr {		
				/**  防区布撤防权限 */
				public String m_strDirect;
				/**  模块好级别 */
				public String m_strRecLocation;
		
				/**  连接的通道 */
				public List<String> m_vecLinkChl = new ArrayList<String>();
			}
			 
		}
	}


}
