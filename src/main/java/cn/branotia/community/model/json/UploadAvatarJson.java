/*
 * Response body for an avatar upload whose own code and description are copied into the inherited
 * result fields, so generic success checks also work on it.
 */
package cn.branotia.community.model.json;

public class UploadAvatarJson extends BaseModelJson {
    private int retCode;
    private String retDesc;
    private String ret;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
        // A code of 200 becomes result 100; any other code leaves the inherited result as it was.
        if (retCode == 200) {
            setResult(100);
        }
    }

    public String getRetDesc() {
        return retDesc;
    }

    public void setRetDesc(String retDesc) {
        this.retDesc = retDesc;
        setResultDesc(retDesc);
    }

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }


}
