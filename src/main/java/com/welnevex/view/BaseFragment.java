/*
 * Base fragment whose refresh hook does nothing unless a subclass overrides it.
 */
package com.welnevex.view;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment{
	public void refresh(){
	}
}
