/*
 * Empty BaseActivity subclass: each of its four overridden lifecycle hooks does nothing, so it
 * sets no layout and shows nothing.
 */
package com.welnevex.mineactivity.ddactivity;

import com.welnevex.base.BaseActivity;

public class DesDDActivity extends BaseActivity {
    @Override
    protected void loadViewLayout() {
    }

    @Override
    protected void setMainUI() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }
}
