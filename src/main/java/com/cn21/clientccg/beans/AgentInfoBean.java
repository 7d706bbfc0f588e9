package com.cn21.clientccg.beans;

/**
 * 代理信息包：代理主机、端口、有效期（分钟）以及生成动态UA所需的token、时间戳和密钥
 */
public class AgentInfoBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private String mobile;
    private String domain;
    private String port;
    private int expireInterval;
    private String token;
    private String timestamp;
    private String key;
    private String UAkey;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    /**
     * @return 代理有效期，单位分钟
     */
    public int getExpireInterval() {
        return expireInterval;
    }

    public void setExpireInterval(int expireInterval) {
        this.expireInterval = expireInterval;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUAkey() {
        return UAkey;
    }

    public void setUAkey(String UAkey) {
        this.UAkey = UAkey;
    }
}
