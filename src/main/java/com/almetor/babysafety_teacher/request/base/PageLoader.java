/*
 * Adds page and page-size parameters to a list request. It keeps the page to load and the size of
 * the page last received. loadPage stores the page and starts the request, and setParams reads
 * that page when the request is built, so getCompleteUrl and the cache key differ for each page.
 * The loader's own onParseSuccess updates the item count.
 */
package com.almetor.babysafety_teacher.request.base;

import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;

import java.util.List;

/**
 * 分页列表请求：在 setNoPageParams 的参数后加上 page（从 1 开始）和 pagesize。
 * 自己最先注册为数据观察者，记下刚收到的一页有几条。
 */
public abstract class PageLoader<T> extends ListLoader<T> implements OnParseObserver<List<T>> {

    /** 默认每页条数 */
    public static final int DEFAULT_PAGE_SIZE = 30;

    /**
     * Never checked: 0 or a negative value is sent as given.
     */
    private int page = 1;

    private int itemCount;

    protected PageLoader() {
        super();
        // Registered before any observer a caller adds, so those observers already see the new
        // getItemCount; e.g. a last page of 7 items with page size 10 gives 7.
        registerParserObserver(this);
    }

    protected PageLoader(boolean logined, boolean needCache) {
        super(logined, needCache);
        registerParserObserver(this);
    }

    /**
     * 除分页以外的参数
     */
    protected abstract void setNoPageParams(List<NameValueParams> params);

    /**
     * 每页条数，子类可改
     */
    protected int getPageSize() {
        return DEFAULT_PAGE_SIZE;
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        setNoPageParams(params);
        // page and pagesize follow the subclass's parameters, e.g. type=1, page=2, pagesize=10 for
        // the second safety-news page.
        params.add(new NameValueParams("page", String.valueOf(page)));
        params.add(new NameValueParams("pagesize", String.valueOf(getPageSize())));
    }

    /**
     * 请求第 page 页（从 1 开始）
     */
    public void loadPage(int page) {
        // Set before startRequest, because setParams reads the field when the worker builds the
        // request.
        this.page = page;
        startRequest();
    }

    public void loadFirstPage() {
        loadPage(1);
    }

    /**
     * 当前（最近一次请求的）页码；startRequest 重新请求这一页
     */
    public int getPage() {
        return page;
    }

    /**
     * 最近收到的一页的条数
     */
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public void onParseSuccess(List<T> data) {
        // A null list counts as zero items.
        itemCount = data == null ? 0 : data.size();
    }
}
