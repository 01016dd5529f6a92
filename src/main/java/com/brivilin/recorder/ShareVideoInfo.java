/*
 * Holds a promotion video's product id, ad name, ad description, file path and type, with a getter
 * and setter for each field and no checks, so callers fill it field by field.
 */
package com.brivilin.recorder;

/** A local video made for a promotion: its file and the ad it was made for. */
public class ShareVideoInfo {
    /**
     * Until a setter runs, productId and type read 0 and the strings read null.
     */
    private long productId;
    private String adName;
    private String adDesc;
    private String path;
    private int type;

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public String getAdDesc() {
        return adDesc;
    }

    public void setAdDesc(String adDesc) {
        this.adDesc = adDesc;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
