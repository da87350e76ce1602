/*
 * Describes a request/response exchange that fetches organization tree nodes, carried as JSON
 * under a top-level "data" key. The request serializes an org code and two int selectors with
 * Gson. The response maps each returned node into an element holding its attributes, its device
 * ids and its channel ids, all with sort numbers. The PSDKRequest and PSDKResponse bases add and
 * remove the envelope.
 */
package com.jalnovo.core.api.Core.Tree;

import com.jalnovo.core.base.PSDKRequest;
import com.jalnovo.core.base.PSDKResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CoreTreeGetOrganization extends PSDKRequest {
	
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
		/**	操作：1-本节点 2-本节点与子节点，用户从树根获取组织结构树，operation传2，树根节点为一级节点，二级节点以此类推，用户从树中某一节点获取节点下的组织结构，operation传1，布点在是该节点，所获取内容为空，若要获取下一级，请传入其子节点。  */
		public int nOperation;
		/**	节点类型：1-本节点 2-子节点 3-通道节点，在获取组织结构时，请在该节点获取通道，否则界面无树节点（目前未发现该字段有什么作用，nOperation=1，或=2时，节点类型都是2）  */
		public int nNodeType;
	}
	
	
	/**
	 * 返回的消息内容
	 */
	public static class ResponseData {	
		/** 组织能获取的条目总数 */
		public int total;
		/** 组织结构信息  */
		public List<OrgInfoElement> orgInfo = new ArrayList<OrgInfoElement>();
		
		/**
		 * One tree node. The deviceList and channelList both start empty, so a node without
		 * devices or channels still returns empty lists unless the JSON sets them to null.
		 */
		public static class OrgInfoElement {		
			/**	当前组织节点的编码  */
			public String orgCode;
			/** 组织节点属性 */
			public OrgAttr orgAttr = new OrgAttr();
				
			public static class OrgAttr {		
				/**	组织名称  */
				public String orgName;
				/**	序列号  */
				public String orgSN;
				/** 组织类型 1-基础节点 2-移动节点 */
				public int orgType;
				/**	父节点编码，查询组织结构树时，传orgCode为“1-0-0”，返回的parrentCode为“0-0-0”  */
				public String parentOrgCode;
				/**	排序: 排序值，显示组织结构或者分组排序时使用  */
				public int sort;
				/**	备注 */
				public String memo;		
			}
			/** 组织设备列表 */
			public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
			
			public static class DeviceListElement {		
				/**	设备ID  */
				public String id;
				/** 设备排序号 */
				public int sort;		
			}
			/** 组织通道列表 */
			public List<ChannelListElement> channelList = new ArrayList<ChannelListElement>();
			
			public static class ChannelListElement {		
				/**	通道ID */
				public String id;
				/** 通道排序号 */
				public int sort;		
			}
		}
	}


}
