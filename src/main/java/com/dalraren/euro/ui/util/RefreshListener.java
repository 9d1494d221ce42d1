package com.dalraren.euro.ui.util;

/**
 * A pager page that reloads its data when the pager selects it.
 */
public interface RefreshListener {

    /**
     * Called on the page the pager has just selected; the page reloads its own data.
     */
    void onRefresh();
}
