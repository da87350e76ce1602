package Interface;

/**
 * Result of a login to the Dahua SDK, delivered on the main thread.
 */
public interface DHLoginInterface {
    /**
     * 登录结果回调
     * @param success 是否成功
     * @param stat 错误码
     */
    public void DHLoginResult(boolean success,int stat);
}
