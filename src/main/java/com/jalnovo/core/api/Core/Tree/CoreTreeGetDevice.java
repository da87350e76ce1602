/*
 * Describes one request/response exchange for fetching device records. The JSON body is wrapped in
 * a top-level "data" object in both directions. The request side holds RequestData, an org code
 * plus a list of device ids, and serializes it with Gson. createResponse supplies the matching
 * Response, whose parseFromJson fills ResponseData from the inner object after the PSDKResponse
 * base has stripped the envelope. Gson maps JSON keys to the nested classes' fields by exact name,
 * so renaming a field changes the wire format.
 */
package com.jalnovo.core.api.Core.Tree;

import com.jalnovo.core.base.PSDKRequest;
import com.jalnovo.core.base.PSDKResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CoreTreeGetDevice extends PSDKRequest {
	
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
		 * Gson serializes data and the base wraps it under "data". If data is still null, Gson
		 * yields "null", which cannot be parsed as a JSONObject, so the base returns "".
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
		/** 获取列表的总数 */
		public int total;
		/** 列表信息列表  */
		public List<DeviceListElement> deviceList = new ArrayList<DeviceListElement>();
		
		/**
		 * One device record; deviceAttr starts as an empty object but becomes null if the JSON
		 * carries null for it.
		 */
		public static class DeviceListElement {		
			/** 设备ID */
			public String szID;
			/**  设备属性 */
			public DeviceAttr deviceAttr = new DeviceAttr();
			
			public static class DeviceAttr {		
				/** 描述信息 */
				public String desc;
				/** 控制通道号 */
				public int nPort;
			
				/** 设备地址 */
				public String szAddress;
				
				/**  设备组名 */
				public String szOwnerGroup;
				/** 设备类型 */
				public int nType;
				/** 媒体端口。GB28181网关专用 */
				public int nProxyPort;
				/** 服务类型 */
				public int nServiceType;
				/** 业务注册ID */
				public String szRegID;
				/** 设备序列号. */
				public String szSN;
				/** 商铺名称 */
				public String szShopName;
				/** 报警联系方式 */
				public String szCallNum;
				/** 维护人 */
				public String dev_Maintainer;
				/** 维护人电话 */
				public String dev_MaintainerPh;
		
				/** 安装位置 */
				public String dev_Location;
				/** 公安网设备认证编码 */
				public String dev_comCode;
				/**  设备串口传输波特率*/
				public String dev_baudRate;
				/**  报警防区个数*/
				public int nUnitNum;
				/** 密码权限码 */
				public String rightsCode;
		
				/** 设备型号 */
				public String szModel;
				/** 视频格式 (PAL,NTSC) */
				public String szVideoType;
				/** 生产日期 */
				public String szExpiredDate;
				/**  设备IP */
				public String szDevIP;
				
				/** IP */
				public String szIP;
				/** 用户名 */
				public String szUser;
				/** 密码 */
				public String szPassword;
				/**  通道列表排序信息map */
				public List<M_sortMapElement> m_sortMap = new ArrayList<M_sortMapElement>();				
					
				/**
				 * Pairs a channel code with its sort number; several entries make up the ordering
				 * list.
				 */
				public static class M_sortMapElement {		
					/** 通道编码 */
					public String coding;
					/** 通道排序号 */
					public int sort;
				}
				
				/**  CPU版本信息 */
				public String szDevVersion;
				/** 设备状态( 1在线 2离线 3待升级) */
				public int m_nStatus;
				/** 设备登录类型 */
				public String szLoginType;
				/** 设备登录类型扩展(根据编译四位,不足四位的在前面补零 eg. 0001代表只有手机登录) */
				public String szLoginTypeEx;
				/** 厂商 */
				public String szManfac;
				/**  第一联系人 */
				public String szFirstOwner;
				/** 第一联系人电话*/
				public String szFirstTel;			
				/**  第一联系人身份证*/
				public String szFirstPosition;
				/**  第一联系人手机 */
				public String szFirstPhone;
				/** 所属通道域Id */
				public String dev_LocalPolice;
				/**  设备型号 */
				public String szDevModel;
				/**  设备名称 */
				public String szName;
				/**  设备通信端口 */
				public int nDevPort;
				/** 所属通道域Id */
				public String szCN;
				 
			}
		}
	}


}
