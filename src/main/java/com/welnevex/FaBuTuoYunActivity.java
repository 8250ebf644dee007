/*
 * Sets activity_fa_bu_tuo_yun as the screen's content. setMainUI, setListener and processLogic
 * have empty bodies, so every field below keeps its declared starting value.
 */
package com.welnevex;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kyleduo.switchbutton.SwitchButton;
import com.welnevex.base.BaseActivity;
import com.welnevex.wuliu.fabu.ReleaseLogisticsActivity;
import com.welnevex.wuliu.fabu.ReleaseParameterBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaBuTuoYunActivity extends BaseActivity {
    private ScrollView llOne;
    private LinearLayout llRelease;
    private ScrollView llTwo;
    private ImageView ivJiaoDingwei;
    private ImageView ivQuDingwei;
    private TextView tvFabuTime;
    private LinearLayout llIsdrive;
    private TextView tvIsdrive;
    private LinearLayout llAddressQu;
    private EditText etQuAddress;
    private TextView tvYc;
    private LinearLayout llAddressJiao;
    private EditText etJiaoAddress;
    private LinearLayout llYcyq;
    private TextView tvIamt;
    private EditText etMoney;
    private GridView gvRequirement;
    private TextView tvIsbaoxian;
    private RelativeLayout rlGone;
    private TextView tvReleaseConsignment;
    private int rate;
    private EditText etRmk;
    private SwitchButton sbIsyc;
    private SwitchButton sbIsbaoxian;
    private View viewLine;
    private int ycyqTag=0;
    private int insureTag=2;
    private String ids="0";
    private String returnJson;
    private String jsonInteriorTrim;
    private int informationTag=0;
    private boolean tagClearqu;
    private boolean tagClearjiao;
    private int tagStartMode=1;
    private int tagEndMode=0;
    private String tagquAddress="";
    private String tagjiaoAddress="";

    /**
     * Holds ExpCarryVspellsBean items from ReleaseParameterBean's data and starts empty; the
     * adapter field uses ReleaseLogisticsActivity's nested ListAdapter type.
     */
    private List<ReleaseParameterBean.DataBean.ExpCarryVspellsBean> listTime =new ArrayList<>();
    private ReleaseLogisticsActivity.ListAdapter adapter;
    /**
     * Keys are typed Object, so keys of any type are accepted, and lookups depend on each key's
     * equals and hashCode.
     */
    private Map<Object, Boolean> map =new HashMap<>();
    private double longitudequ;
    private double latitudequ;

    private int startId;
    private int endId;
    private double longitudejiao;
    private double latitudejiao;

    private SwitchButton isDrive;

    @Override
    protected void loadViewLayout() {
        // Sets the layout but looks up none of its views.
        setContentView(R.layout.activity_fa_bu_tuo_yun);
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
