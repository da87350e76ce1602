// Stand-in for the Dahua platform SDK (not served by any registry; its platform commands cameras
// and recorders). It keeps handles and logins in memory and never connects anywhere: the address
// given to DPSDK_Login is only checked for being there.
package com.dh.DpsdkCore;

import java.util.HashSet;
import java.util.Set;

public class IDpsdkCore {

    /** The handle was never made or has been destroyed. */
    public static final int ERROR_HANDLE = 1;
    /** A login without address, port, user or password. */
    public static final int ERROR_PARAM = 2;
    /** A logout without a login. */
    public static final int ERROR_NOT_LOGGED_IN = 3;

    private static final Set<Integer> handles = new HashSet<>();
    private static final Set<Integer> loggedIn = new HashSet<>();
    private static int lastHandle;

    public static synchronized int DPSDK_Create(int type, Return_Value_Info_t handle) {
        handle.nReturnValue = ++lastHandle;
        handles.add(handle.nReturnValue);
        return 0;
    }

    public static synchronized int DPSDK_Destroy(int handle) {
        loggedIn.remove(handle);
        return handles.remove(handle) ? 0 : ERROR_HANDLE;
    }

    /**
     * The timeout is ignored, since nothing here waits on the network.
     */
    public static synchronized int DPSDK_Login(int handle, Login_Info_t info, int timeout) {
        if (!handles.contains(handle)) {
            return ERROR_HANDLE;
        }
        if (isEmpty(info.szIp) || info.nPort <= 0 || isEmpty(info.szUsername) || isEmpty(info.szPassword)) {
            return ERROR_PARAM;
        }
        loggedIn.add(handle);
        return 0;
    }

    public static synchronized int DPSDK_Logout(int handle, int timeout) {
        if (!handles.contains(handle)) {
            return ERROR_HANDLE;
        }
        return loggedIn.remove(handle) ? 0 : ERROR_NOT_LOGGED_IN;
    }

    private static boolean isEmpty(byte[] value) {
        return value == null || value.length == 0;
    }
}
