// Stand-in for the banner pager library's BaseBannerAdapter, with the shortened names the callers
// use: a(holder, item, position, pageSize) binds an item, c(viewType) gives its layout.
package com.zhpan.bannerview;

public abstract class BaseBannerAdapter {
    public abstract void a(BaseViewHolder holder, Object data, int position, int pageSize);

    public abstract int c(int viewType);
}
