package com.cn21.clientccg.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 通知消息包：一组通知消息，服务器未返回消息列表时为null
 */
public class NotificationBean extends BaseBean {

    private static final long serialVersionUID = 1L;

    private ArrayList<EntityBean> entityList;

    public ArrayList<EntityBean> getEntityList() {
        return entityList;
    }

    public void setEntityList(ArrayList<EntityBean> entityList) {
        this.entityList = entityList;
    }

    /**
     * 单条通知消息
     */
    public static class EntityBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private int code;
        private int priority;
        private String description;
        private String createTime;
        private String extraOne;
        private String extraTwo;

        public EntityBean() {
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getPriority() {
            return priority;
        }

        public void setPriority(int priority) {
            this.priority = priority;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getExtraOne() {
            return extraOne;
        }

        public void setExtraOne(String extraOne) {
            this.extraOne = extraOne;
        }

        public String getExtraTwo() {
            return extraTwo;
        }

        public void setExtraTwo(String extraTwo) {
            this.extraTwo = extraTwo;
        }
    }
}
