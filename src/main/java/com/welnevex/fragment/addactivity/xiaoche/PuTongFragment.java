/*
 * A fragment that adds nothing to BaseFragment beyond a no-argument constructor.
 */
package com.welnevex.fragment.addactivity.xiaoche;

import android.view.View;

import com.welnevex.base.BaseFragment;

//普通车

public class PuTongFragment extends BaseFragment {

    public PuTongFragment() {
    }

    private View view;

}
