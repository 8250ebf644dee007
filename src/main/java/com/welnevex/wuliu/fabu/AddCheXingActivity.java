/*
 * Collects one car entry (category, brand and model, exterior and interior, count, valuation and
 * whether it can be driven) and hands it back to the calling screen as an AddCarInFo extra with
 * RESULT_OK. The category radio group sets informationTag and clears the form. The model picker
 * (request 0) returns a name, an id and JSON, and then opens the trim picker (request 1) for that
 * id at once. The confirm button checks each field in turn before building the result. The reset
 * button opens a BaojiaDialog whose confirm callback, baojiaok, restores the form.
 */
package com.welnevex.wuliu.fabu;

import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.kyleduo.switchbutton.SwitchButton;
import com.welnevex.CarInforActivity;
import com.welnevex.CarOutAndInActivity;
import com.welnevex.Entity.AddCarInFo;
import com.welnevex.R;
import com.welnevex.base.BaseActivity;
import com.welnevex.view.BaojiaDialog;
import com.welnevex.view.BaojiaOKListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加车型
 *
 */
public class AddCheXingActivity extends BaseActivity implements View.OnClickListener, BaojiaOKListener {


    /**
     * Built on the first reset click and then reused for every later click.
     */
    Dialog dia_chongzhi;
    private TextView tvRight, tvModels, tvInteriorTrim, tvNumber, tvIsdrive,tvTitle;
    private LinearLayout llIsdrive;
    /**
     * 1, 2 or 3 for the three radio categories; it is sent to the model picker as 0, 1 or 2 and
     * stored as the entry's ctype.
     */
    private int informationTag = 1;
    /**
     * "0" means no model is chosen yet; clear and reset put it back, and the trim picker stays
     * blocked while it holds this value.
     */
    private String ids = "0";
    /**
     * Raw JSON from the model picker, sent as cinfo1 and also parsed for a guide price.
     */
    private String returnJson;
    /**
     * Raw JSON from the trim picker, sent as cinfo2.
     */
    private String jsonInteriorTrim;
    private EditText etMoney;// 估值
    private SwitchButton isDrive;
    private TextView tv_send;

    @Override
    protected void loadViewLayout() {
        // Pans the window instead of resizing it when the keyboard opens, so the layout keeps its
        // size while the valuation field is being edited.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_add_che_xing);
    }

    @Override
    protected void setMainUI() {
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("重置");

        tvTitle= (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("添加车辆");

        tvModels = (TextView) findViewById(R.id.tv_consignment_models);
        llIsdrive = (LinearLayout) findViewById(R.id.ll_isdrive);
        tv_send = (TextView) findViewById(R.id.tv_release_consignment);
        tvInteriorTrim = (TextView) findViewById(R.id.tv_interior_trim);
        etMoney = (EditText) findViewById(R.id.et_money);
        isDrive = (SwitchButton) findViewById(R.id.sb_isdrive);
        tvIsdrive = (TextView) findViewById(R.id.tv_isdrive);
        tvNumber = (TextView) findViewById(R.id.tv_number);
        tvIsdrive = (TextView) findViewById(R.id.tv_isdrive);
        // Called after every view above is found, because the radio listener writes to llIsdrive
        // and the form fields.
        table();
    }

    @Override
    protected void setListener() {
        tvRight.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_jian).setOnClickListener(this);
        findViewById(R.id.tv_jia).setOnClickListener(this);
        tvModels.setOnClickListener(this);
        tvInteriorTrim.setOnClickListener(this);
        isDrive.setThumbDrawableRes(R.drawable.bg_white_circle);
        // Starts checked, with a blue background and the "can" label, which is the same state
        // reset restores.
        isDrive.setChecked(true);
        isDrive.setBackColorRes(R.color.blue);
        tvIsdrive.setText("能");
        tv_send.setOnClickListener(this);

        // Keeps the label text and the background colour in step with the switch on every toggle.
        isDrive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    tvIsdrive.setText("能");
                    isDrive.setBackColorRes(R.color.blue);
                } else {
                    tvIsdrive.setText("不能");
                    isDrive.setBackColorRes(R.color.grey);
                }
            }
        });

    }

    @Override
    protected void processLogic() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                if (dia_chongzhi == null) {
                    // This activity is passed as the BaojiaOKListener, so confirming the dialog
                    // comes back through baojiaok.
                    dia_chongzhi = new BaojiaDialog(AddCheXingActivity.this, AddCheXingActivity.this, 1);
                }
                dia_chongzhi.show();
                break;

            case R.id.iv_back://返回
                finish();
                break;

            case R.id.tv_jian://减号
                String number = tvNumber.getText().toString().trim();
                // Expects the counter text to be an integer and decreases it down to 1 at least: 3
                // becomes 2, but 1 stays 1.
                int n = Integer.parseInt(number);
                if (n > 1) {
                    n--;
                }
                tvNumber.setText(String.valueOf(n));
                break;

            case R.id.tv_jia://加号
                String numberjia = tvNumber.getText().toString().trim();
                int njia = Integer.parseInt(numberjia);
                // No upper bound; each tap adds one.
                tvNumber.setText(String.valueOf(++njia));
                break;

            case R.id.tv_consignment_models://品牌车型
                Intent intent = new Intent(AddCheXingActivity.this, CarInforActivity.class);
                // Maps the category to the picker's scale: tag 1 sends 0, tag 2 sends 1, and tag 3
                // sends 2.
                if (informationTag == 1) {
                    intent.putExtra("informationTag", 0);
                } else if (informationTag == 2) {
                    intent.putExtra("informationTag", 1);
                } else {
                    intent.putExtra("informationTag", 2);
                }
                intent.putExtra("i", 4);
                // Request code 0 is handled in onActivityResult, which stores the model and opens
                // the trim picker.
                startActivityForResult(intent, 0);
                break;

            case R.id.tv_interior_trim://外观内饰
                // Stops the user from picking exterior and interior before a model id exists.
                if ("0".equals(ids)) {
                    Toast.makeText(AddCheXingActivity.this, "请先选择品牌型号", Toast.LENGTH_SHORT).show();
                    break;
                }
                Intent intent1 = new Intent(AddCheXingActivity.this, CarOutAndInActivity.class);
                intent1.putExtra("id", ids);
                startActivityForResult(intent1, 1);
                break;
            case R.id.tv_release_consignment://确定添加车辆
                // Checks run in this order: model, trim, count, valuation. The first check that
                // fails shows a toast and breaks out of the switch, so no result is returned and
                // the screen stays open.
                AddCarInFo addCarInFo = new AddCarInFo();
                addCarInFo.setCtype(informationTag);
                // A field counts as unset while its text still equals the prompt that clear and
                // reset write back.
                if (tvModels.getText().toString().equals("请选择品牌车型")) {
                    Toast.makeText(AddCheXingActivity.this, "请选择品牌车型", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    addCarInFo.setCinfo1("" + returnJson);
                }

                if (tvInteriorTrim.getText().toString().equals("请选择外观内饰")) {
                    Toast.makeText(AddCheXingActivity.this, "请选择外观内饰", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    addCarInFo.setCinfo2("" + jsonInteriorTrim);
                }

                // The name is the displayed model text, so it includes any guide price suffix
                // added in onActivityResult.
                addCarInFo.setName(tvModels.getText().toString());

                if (tvNumber.getText().toString().equals("0")) {
                    Toast.makeText(AddCheXingActivity.this, "请选择数量", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    addCarInFo.setCnt(tvNumber.getText() + "");
                }
                if (etMoney.getText().toString().equals("")) {
                    Toast.makeText(AddCheXingActivity.this, "请输入车辆估值", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    try {
                        // The entered figure is multiplied by 10000 and stored as a string, so
                        // 12.5 is stored as "125000.0".
                        addCarInFo.setEsti(Double.parseDouble(etMoney.getText() + "") * 10000 + "");
                    } catch (NumberFormatException e) {
                        Toast.makeText(AddCheXingActivity.this, "请输入车辆估值", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }

                //能否起运(1表示能   2表示不能)
                if (isDrive.isChecked() == true) {
                    // The switch is read even for the new-car category, where its row is hidden.
                    // Clear does not reset it, so the value is whatever state was last left.
                    addCarInFo.setRable("1");
                } else {
                    addCarInFo.setRable("2");
                }

                // Returns the result on the intent this screen was started with, so AddCarInFo
                // goes through the Serializable or Parcelable overload of putExtra.
                Intent intent2 = getIntent();
                intent2.putExtra("info", addCarInFo);
                setResult(RESULT_OK, intent2);
                finish();
                break;
        }
    }

    //重置数据
    private void reset() {
        // Same as clear, but it also puts the drive switch, label and colour back to "can". The
        // category and informationTag are kept.
        ids = "0";
        tvModels.setText("请选择品牌车型");
        tvInteriorTrim.setText("请选择外观内饰");
        tvNumber.setText("1");
        isDrive.setChecked(true);
        tvIsdrive.setText("能");
        isDrive.setBackColorRes(R.color.blue);
        etMoney.setText("");
    }

    // 设置单选按钮点击事件
    public void table() {
        // Each branch sets the tag, shows the drive row only for the two non-new categories, and
        // clears the form, because a model picked for one category does not belong to another.
        RadioGroup radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_commodity://新车
                        informationTag = 1;
                        llIsdrive.setVisibility(View.GONE);
                        clear();
                        break;
                    case R.id.rb_used://二手车
                        informationTag = 2;
                        llIsdrive.setVisibility(View.VISIBLE);
                        clear();
                        break;
                    case R.id.rb_private://私家车
                        informationTag = 3;
                        llIsdrive.setVisibility(View.VISIBLE);
                        clear();
                        break;
                }
            }
        });
    }

    //清除数据
    private void clear() {
        // Leaves the category, the drive switch and the stored JSON as they are.
        ids = "0";
        tvModels.setText("请选择品牌车型");
        tvInteriorTrim.setText("请选择外观内饰");
        tvNumber.setText("1");
        etMoney.setText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only when the picker sent data back; resultCode is not checked.
        if (data != null) {
            if (requestCode == 0) {
                String result = data.getStringExtra("result");
                System.out.println("返回数据--》" + result);
                tvModels.setText(result);
                // A non-empty id opens the trim picker straight away, so picking a model leads the
                // user on to choosing exterior and interior.
                ids = data.getStringExtra("id");
                if (!TextUtils.isEmpty(ids)) {
                    intent = new Intent(AddCheXingActivity.this, CarOutAndInActivity.class);
                    intent.putExtra("id", ids);
                    startActivityForResult(intent, 1);
                }
                System.out.println("返回的json--->" + data.getStringExtra("json"));
                returnJson = data.getStringExtra("json");

                try {
                    // Expects a JSON array whose element at index 2 holds "after". When present,
                    // it is appended as the guide price; any parse error or missing element is
                    // caught and the plain model name stays.
                    JSONArray jsonArray = new JSONArray(returnJson);
                    JSONObject jsonObject = jsonArray.optJSONObject(2);
                    String money = jsonObject.optString("after");
                    if (!TextUtils.isEmpty(money)) {
                        tvModels.setText(result + "指导价：" + money);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (requestCode == 1) {
                String result = data.getStringExtra("result");
                jsonInteriorTrim = data.getStringExtra("json");
                // Needs at least three space-separated tokens and shows the first and third joined
                // by "/", so "red x black" becomes "red/black".
                String[] arr = result.split(" ");
                result = arr[0] + "/" + arr[2];
                tvInteriorTrim.setText(result);
            }
        }
    }

    @Override
    public void baojiaok(Object obj) {
        reset();
    }
}
