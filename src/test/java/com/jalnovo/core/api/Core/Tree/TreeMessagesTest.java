/*
 * Checks JSON round trips of three tree request classes: each request writes its data fields under
 * a "data" key, createResponse returns the matching Response type, and parseFromJson fills nested
 * lists and attribute objects. A body without a "data" object leaves data null: a top-level field,
 * a JSON array or a list outside "data".
 */
package com.jalnovo.core.api.Core.Tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class TreeMessagesTest {

    @Test
    public void organizationRequestAndResponse() throws Exception {
        CoreTreeGetOrganization request = new CoreTreeGetOrganization();
        request.data.orgCode = "1-0-0";
        request.data.nOperation = 2;
        JSONObject data = new JSONObject(request.toJson()).getJSONObject("data");
        assertEquals("1-0-0", data.getString("orgCode"));
        assertEquals(2, data.getInt("nOperation"));

        // The cast shows createResponse returns this request's own Response class.
        CoreTreeGetOrganization.Response response = (CoreTreeGetOrganization.Response) request.createResponse();
        // One organization whose name and parent code sit in the nested orgAttr object.
        response.parseFromJson("{\"data\":{\"total\":1,\"orgInfo\":[{\"orgCode\":\"1-0-1\",\"orgAttr\":{\"orgName\":\"秦淮河\",\"parentOrgCode\":\"1-0-0\"}}]}}");
        assertEquals(1, response.data.total);
        assertEquals("秦淮河", response.data.orgInfo.get(0).orgAttr.orgName);
        assertEquals("1-0-0", response.data.orgInfo.get(0).orgAttr.parentOrgCode);

        CoreTreeGetOrganization.Response empty = new CoreTreeGetOrganization.Response();
        // "total" outside "data" is not read, so data stays null.
        empty.parseFromJson("{\"total\":1}");
        assertNull(empty.data);
    }

    @Test
    public void deviceRequestAndResponse() throws Exception {
        CoreTreeGetDevice request = new CoreTreeGetDevice();
        request.data.orgCode = "1-0-0";
        request.data.devices.add("1000001");
        // An exact match: orgCode then devices and no other data fields, so adding or reordering
        // fields breaks it.
        assertEquals("{\"data\":{\"orgCode\":\"1-0-0\",\"devices\":[\"1000001\"]}}", request.toJson());

        CoreTreeGetDevice.Response response = (CoreTreeGetDevice.Response) request.createResponse();
        // Device attributes are parsed, including the number m_nStatus.
        response.parseFromJson("{\"data\":{\"total\":1,\"deviceList\":[{\"szID\":\"1000001\",\"deviceAttr\":{\"szDevIP\":\"10.0.0.8\",\"m_nStatus\":1}}]}}");
        assertEquals("1000001", response.data.deviceList.get(0).szID);
        assertEquals("10.0.0.8", response.data.deviceList.get(0).deviceAttr.szDevIP);
        assertEquals(1, response.data.deviceList.get(0).deviceAttr.m_nStatus);

        CoreTreeGetDevice.Response empty = new CoreTreeGetDevice.Response();
        // A JSON array body leaves data null.
        empty.parseFromJson("[]");
        assertNull(empty.data);
    }

    @Test
    public void encoderChannelRequestAndResponse() throws Exception {
        CoreTreeGetEncChannel request = new CoreTreeGetEncChannel();
        request.data.devices.add("1000001");
        // The device list is written as a one-element array.
        assertTrue(new JSONObject(request.toJson()).getJSONObject("data").getJSONArray("devices").length() == 1);

        CoreTreeGetEncChannel.Response response = (CoreTreeGetEncChannel.Response) request.createResponse();
        response.parseFromJson("{\"data\":{\"total\":1,\"channelList\":[{\"sChnlID\":\"1000001$1$0$0\","
                + "\"baseAttr\":{\"m_strChnlName\":\"一号闸口\"},\"encAttr\":{\"m_strLatitude\":\"32.04\"},\"bayAttr\":{\"m_vecLinkChl\":[\"c2\"]}}]}}");
        CoreTreeGetEncChannel.ResponseData.ChannelListElement channel = response.data.channelList.get(0);
        assertEquals("1000001$1$0$0", channel.sChnlID);
        assertEquals("一号闸口", channel.baseAttr.m_strChnlName);
        assertEquals("32.04", channel.encAttr.m_strLatitude);
        assertEquals("c2", channel.bayAttr.m_vecLinkChl.get(0));

        CoreTreeGetEncChannel.Response empty = new CoreTreeGetEncChannel.Response();
        // channelList at the top level, not under "data", leaves data null.
        empty.parseFromJson("{\"channelList\":[]}");
        assertNull(empty.data);
    }
}
