/*
 * Receives an upload's start, success or error, each outcome with a flag and result.
 */
package in.brabevel.easyenterprise.robustinvoice.utils.ServerDbTransaction;

public interface CallBack {
    public void onSart();
    public void onSuccess(int flag, Object result);
    public void onError(int flag, Object result);
}
