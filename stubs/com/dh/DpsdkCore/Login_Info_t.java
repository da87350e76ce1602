// Stand-in for the Dahua platform SDK (not served by any registry; its platform commands cameras
// and recorders): only what the app uses. See IDpsdkCore.
package com.dh.DpsdkCore;

/** What a login to the platform needs. */
public class Login_Info_t {
    public byte[] szIp;
    public int nPort;
    public byte[] szUsername;
    public byte[] szPassword;
    public int nProtocol;
    public int iType;
}
