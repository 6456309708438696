package com.welrovel.todolist.activities;

/**
 * Shows the page of an in-app event: the "url" extra is the page, the "name" extra the event
 * name in the bar.
 */
public class ActivityWebViewActivity extends WebViewActivity {

    @Override
    protected String getTitleExtra() {
        // Points the bar title at the "name" extra the event list passes.
        return "name";
    }
}
