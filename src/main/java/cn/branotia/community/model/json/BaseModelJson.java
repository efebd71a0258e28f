package cn.branotia.community.model.json;

/**
 * Common head of every community reply: result (100 = success) and its description.
 */
public class BaseModelJson {
    private int result;
    private String resultDesc;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }
}
