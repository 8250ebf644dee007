/*
 * Base fragment that builds a Gson and initializes SPHelper once its activity exists, and gives
 * subclasses a centered short toast and a start-activity shortcut. gson is null until
 * onActivityCreated has run.
 */
package com.welnevex.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welnevex.http.HttpUtils;
import com.welnevex.utils.SPHelper;

import java.util.Map;

public class BaseFragment extends Fragment{
    public static int RESULT_CODE = 256;
    public static int LOGIN_CODE = 0;
    public Gson gson;
    public Intent intent;
    public Map<String, String> params;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        gson = new GsonBuilder().create();//初始化gson
        SPHelper.init(getActivity());
    }

    public void refresh(){};

    /**
     * Unlike BaseActivity.showToast, this uses a plain Toast centered on screen with no offset.
     */
    protected void showToast(CharSequence text) {
        Toast toast = Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private View mRootView;

    /**
     * Hands the raw response to HttpUtils.json with the host activity, then returns it unchanged
     * so callers can chain on it.
     */
    public String setResponse(String response){
        HttpUtils.getInstance().json(response,getActivity());
        return response;
    }
    public void startActivity(Class clz){
        startActivity(new Intent(getActivity(),clz));
    }
}
