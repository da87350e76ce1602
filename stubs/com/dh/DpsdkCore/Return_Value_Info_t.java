// Stand-in for the Dahua platform SDK (not served by any registry; its platform commands cameras
// and recorders): only what the app uses. See IDpsdkCore.
package com.dh.DpsdkCore;

/** A value handed back through a parameter. */
public class Return_Value_Info_t {
    public int nReturnValue;
}
