/*
 * Reuses the whole safety-news list request, including paging, parsing and endpoint, and changes
 * only the type value it sends.
 */
package com.almetor.babysafety_teacher.request;

/**
 * 育儿天地列表（资讯类型 type=2），每页 10 条，其余同安全播报列表。
 */
public class RaiseChildInfoRequest extends SafeInfoRequest {

    /** 资讯类型：育儿天地 */
    public static final int CONTENT_TYPE = 2;

    @Override
    protected int getContentType() {
        return CONTENT_TYPE;
    }
}
