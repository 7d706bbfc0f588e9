package com.cn21.clientccg.beans;

/**
 * 手机号码关联的订购信息：总流量和已用流量
 */
public class OrderInfoBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String mobile;
    private String totalFlow;
    private String usedFlow;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTotalFlow() {
        return totalFlow;
    }

    public void setTotalFlow(String totalFlow) {
        this.totalFlow = totalFlow;
    }

    public String getUsedFlow() {
        return usedFlow;
    }

    public void setUsedFlow(String usedFlow) {
        this.usedFlow = usedFlow;
    }
}
