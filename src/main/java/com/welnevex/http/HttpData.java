/*
 * Holds the fixed network addresses that the app's HTTP and socket code use, as public string
 * constants with no methods or state. Nearly every entry is built by joining baseurl with a path
 * of the form module, resource ".json", then "?do=" and an action name. Many endpoints share one
 * resource path and differ only in that action. The host, socket address and package name are the
 * only values not derived from baseurl. Several constants spell out the same URL, so callers that
 * use different names still reach one server action.
 */
package com.welnevex.http;

public class HttpData {
    /**
     * Root scheme and host from which baseurl and every endpoint below are derived. Editing it
     * moves all of them at once, but not the socket address below.
     */
    public static final String API = "https://m.2.app.example";
    /**
     * Bare host without a scheme or path. It is not used to build any constant here, so changing
     * it leaves every URL below unchanged.
     */
    public static final String DOMAIN = "app.example";
    /**
     * Socket address with its own scheme and explicit port, written out in full rather than built
     * from API. Moving the API host therefore does not move this address; it must be kept in step
     * by hand.
     */
    public static final String websocket = "ws://m.2.app.example:9515";

    //不会改变的地址
    public static final String baseurl = API + "/v2/default";
    /**
     * Entries ending in "?do=<action>" already carry one query parameter. Further parameters must
     * be joined with "&", not a second "?".
     */
    public static final String HOT_LIST = baseurl + "/exp/query.json?do=hot_list";
    /**
     * Ends in a bare "?", so the caller supplies the whole query string, the action included if
     * one is needed. For example, appending "a=1" gives ".../exp/query.json?a=1".
     */
    public static final String QUERY_YUNJIA = baseurl + "/exp/query.json?";
    public static final String LogisticsFee = baseurl + "/exp/carry.json?do=min_rate";
    public static final String APC = baseurl + "/picker/region.json?do=checked";
    public static final String apc_next = baseurl + "/picker/region.json?do=next";
    public static final String BRANDS_SAVE = baseurl + "/mine/pfe/brands.json?do=save";
    /**
     * Points at a static package file rather than a ".json" action, so it takes no query and
     * returns a file download, not a data response.
     */
    public static final String dowloadyonghuapp = baseurl + "/res/apk/app.apk";
    public static final String FFREE_FREEZE = baseurl + "/mine/free.json?do=freeze";
    public static final String MINE_QUERY = baseurl + "/mine/query.json?";
    /**
     * Same URL as my_line_list further down. Both names reach the same line resource.
     */
    public static final String MINE_LINE = baseurl + "/mine/line.json?";

    public static final String getIndex = baseurl + "/index.json?";    //首页
    /**
     * AGREE and registerProtocol resolve to the identical agreement URL. Changing one does not
     * change the other.
     */
    public static final String AGREE = baseurl + "/sys/agree.json?";    //注册协议
    public static final String registerProtocol = baseurl + "/sys/agree.json?";
    public static final String register = baseurl + "/user/login.json?do=save_next";  //注册
    /**
     * registerCompleteData and the next constant spell out the same "save_reg" action. They must
     * be edited together to stay equal.
     */
    public static final String registerCompleteData = baseurl + "/user/login.json?do=save_reg";
    public static final String register_save_reg = baseurl + "/user/login.json?do=save_reg";
    public static final String user_save = baseurl + "/mine/verify.json?do=save_identity";    //身份认证
    public static final String user_authentication = baseurl + "/mine/verify.json?do=identity";
    public static final String company_init = baseurl + "/mine/verify.json?do=company";
    public static final String login = baseurl + "/user/login.json?do=save";    //登录
    /**
     * Android application package identifier, not a URL. It is the only value here that is neither
     * an address nor built from API.
     */
    public static final String YINGYONGBAO = "com.tencent.android.qqdownloader"; //应用宝包名
    public static final String shar = baseurl + "/user/share.json?do=save";    //分享
    public static final String icon_upload = baseurl + "/picker/picture.json?do=upload";  //头像上传
    public static final String save_paypwd = baseurl + "/mine/pfe/paypwd.json?do=save"; //设置支付密码
    /**
     * Shares the "/mine/index.json" resource with personal_center and order_number. Only the do
     * action differs, which selects which data the server returns.
     */
    public static final String check_paypwd = baseurl + "/mine/index.json?do=is_set_paypwd"; //是否已设置支付密码
    public static final String registeryzm = baseurl + "/user/login.json?do=sms";
    public static final String tx_yzm = baseurl + "/mine/cash.json?do=sms";
    /**
     * Bare "?" form of the index resource. Callers choose any action themselves, or send none to
     * get the default.
     */
    public static final String personal_center = baseurl + "/mine/index.json?"; //个人中心
    public static final String order_number = baseurl + "/mine/index.json?do=count";
    public static final String ta_vacancy = baseurl + "/user/info.json?do=free_list";//TA的空位
    public static final String ta_line = baseurl + "/user/info.json?do=line_list"; //TA的专线
    public static final String ta_consignment = baseurl + "/user/info.json?do=carry_list";
    public static final String see_user = baseurl + "/user/info.json?";    //查看用户信息
    public static final String bill_flow = baseurl + "/mine/account.json?";    //账单流水
    public static final String update_pwd = baseurl + "/mine/pfe/pwd.json?do=save";    //修改登录密码
    public static final String order_detail = baseurl + "/mine/carry.json?do=order_detail";   //运单详情
    /**
     * order_detail, order_detail_free and order_detail_circuit call the same "order_detail" action
     * on the carry, free and circuit resources. The order kind picks the path segment, while the
     * action name stays the same.
     */
    public static final String order_detail_free = baseurl + "/mine/free.json?do=order_detail";
    public static final String order_detail_circuit = baseurl + "/mine/circuit.json?do=order_detail";
    public static final String pwd_yzm = baseurl + "/mine/pfe/pwd.json?do=sms";
    public static final String update_basic = baseurl + "/mine/pfe/basic.json?do=save";
    public static final String basic = baseurl + "/mine/pfe/basic.json?";
    public static final String line_list = baseurl + "/exp/line.json?";
    public static final String line_list_circuit = baseurl + "/exp/circuit.json?";
    public static final String sms_paypwd = baseurl + "/mine/pfe/paypwd.json?do=sms";
    public static final String follow = baseurl + "/mine/focus.json?do=save";
    public static final String follow_list = baseurl + "/mine/focus.json?";
    /**
     * Resolves to the same URL as update_basic above.
     */
    public static final String wszl = baseurl + "/mine/pfe/basic.json?do=save";
    public static final String add_yhk_init = baseurl + "/mine/bank.json?do=act";//获取可选择的银行卡
    public static final String yhk_list = baseurl + "/mine/bank.json?";//已添加的银行卡列表
    public static final String add_yhk = baseurl + "/mine/bank.json?do=save";//保存银行卡信息
    public static final String yhk_delete = baseurl + "/mine/bank.json?do=save_del";//删除银行卡
    public static final String yhk_dft = baseurl + "/mine/bank.json?do=save_dft";//设为默认
    public static final String recharge = baseurl + "/mine/wallet.json?do=save_charge";//充值
    /**
     * pay, pay_lmny and weixinpay all call "/odr/pay.json". The do value alone selects the payment
     * channel, so adding a channel means adding a constant with a new action.
     */
    public static final String pay = baseurl + "/odr/pay.json?do=alipay";//支付宝支付
    public static final String pay_lmny = baseurl + "/odr/pay.json?do=lmny";
    public static final String weixinpay = baseurl + "/odr/pay.json?do=wxpay";//微信充值
    public static final String xiadan = baseurl + "/odr/order.json?do=add";//下单
    /**
     * Ends with an empty ticket parameter after the action. A value appended directly becomes that
     * parameter; for example, appending "t1" gives "...do=check_identity&ticket=t1".
     */
    public static final String CHECKIDENTITY = baseurl + "/user/login.json?do=check_identity&ticket=";//判断是否实名认证
    public static final String CARRY_OFFER = baseurl + "/mine/carry_offer.json?";
    public static final String CONFIRM_OFFER = baseurl + "/mine/carry_offer.json?do=confirm_offer";//抢单确认接口
    public static final String offer_cancel = baseurl + "/mine/carry_offer.json?do=save_offer_cancel";
    /**
     * Same bare URL as unpaid_order below. Both reach the unpaid-order resource with whatever
     * query the caller appends.
     */
    public static final String EXPNOPAY_KONGWEI = baseurl + "/mine/expnopay.json?";

    public static final String BILL_FLOW_DETAIL = baseurl + "/mine/account.json?do=detail"; //账单详情
    /**
     * CANCEL_ORDER and unpaid_cancel resolve to the same "cancel_order" action.
     */
    public static final String CANCEL_ORDER = baseurl + "/mine/expnopay.json?do=cancel_order";//代支付页面，（取消运单接口）
    public static final String unpaid_order = baseurl + "/mine/expnopay.json?"; //待支付订单
    public static final String unpaid_cancel = baseurl + "/mine/expnopay.json?do=cancel_order";
    /**
     * unpaid_order_detail and unpaid_vacancy_order_detail use the same resource. The action
     * chooses between the carry and free detail views.
     */
    public static final String unpaid_order_detail = baseurl + "/mine/expnopay.json?do=carry_detail";
    public static final String unpaid_vacancy_order_detail = baseurl + "/mine/expnopay.json?do=free_detail";
    public static final String PASS_VCAR = baseurl + "/mine/expdatum.json?do=pass_vcar";//资料管理，通过车辆
    public static final String REJECT_VCAR = baseurl + "/mine/expdatum.json?do=reject_vcar";//资料管理，拒绝车辆
    public static final String MINE_QUERY_SAVE = baseurl + "/mine/query.json?do=save";//搜索附近加，保存
    public static final String MINE_QUERY_DEL = baseurl + "/mine/query.json?do=del";//搜索附近加，删除
    /**
     * The constants up to LB_DIANKUAN all target "/adv/order.json". Save, calculation, detail,
     * cancel and list differ only in action, with the list using the bare "?" form.
     */
    public static final String SAVE_DIANKUAN = baseurl + "/adv/order.json?do=save";//长租专线，保存点亮订单
    public static final String GET_TAMT = baseurl + "/adv/order.json?do=get_tamt";//长租专线 点金获取
    public static final String CALCULATE_TAMT = baseurl + "/adv/order.json?do=calculate_tamt";
    public static final String DETAIL_DIANKUAN = baseurl + "/adv/order.json?do=detail";//点亮订单details
    public static final String GUANBI_DIANKUAN = baseurl + "/adv/order.json?do=cancel";//关闭点亮订单
    public static final String LB_DIANKUAN = baseurl + "/adv/order.json?";//点亮订单列表
    /**
     * Uses the "/odr/account.json" resource shared with pay_detail, xianxia_pay and
     * xianxia_submit. It is told apart by its own action.
     */
    public static final String TREASURYS_PAY = baseurl + "/odr/account.json?do=treasurys";//国库点金充值（点亮订单）
    public static final String LB_DONGJIE = baseurl + "/mine/fmny.json?";//冻结金列表
    public static final String LB_DONGJIE_DETAIL = baseurl + "/mine/fmny.json?do=detail";//冻结金详情
    public static final String carrier_list = baseurl + "/lss/convey.json?";//运营商用户列表
    /**
     * carrier_list, carrier_number, carrier_mobile, carrier_yzm and carrier_details share
     * "/lss/convey.json". The action decides between list, count, phone, code and detail.
     */
    public static final String carrier_number = baseurl + "/lss/convey.json?do=count";//运营商用户数
    public static final String carrier_mobile = baseurl + "/lss/convey.json?do=cmobile";//运营商手机号
    public static final String carrier_yzm = baseurl + "/lss/convey.json?do=sms";//验证码
    /**
     * carrier_update and add_ztgz resolve to the same "/lss/fluxion.json?do=save" URL.
     */
    public static final String carrier_update = baseurl + "/lss/fluxion.json?do=save";//更新
    public static final String add_ztgz = baseurl + "/lss/fluxion.json?do=save";//添加账套规则
    public static final String feedback = baseurl + "/mine/idea.json?do=save";
    public static final String qianbao_tx = baseurl + "/mine/cash.json?do=act";//钱包提现页面信息获取
    /**
     * Bare form of the cash resource. qianbao_tx, tx_detail, tx_sq and tx_yzm reach the same path
     * with their own actions.
     */
    public static final String tx_jl = baseurl + "/mine/cash.json?";
    public static final String tx_detail = baseurl + "/mine/cash.json?do=detail";
    public static final String tx_sq = baseurl + "/mine/cash.json?do=save"; //钱包提现申请提现
    /**
     * yq_list uses the "list" action, while yq_init uses the bare form of the same invite
     * resource.
     */
    public static final String yq_list = baseurl + "/mine/invite.json?do=list"; //我的邀请用户
    public static final String yq_init = baseurl + "/mine/invite.json?"; //获取邀请码
    public static final String yhq = baseurl + "/mine/coupon.json?"; //优惠卷
    public static final String join_manager = baseurl + "/mine/company.json?do=apply"; //加入管理团队
    public static final String upload_vcar = baseurl + "/mine/expdatum.json?do=save_vcar"; //上传车辆
    public static final String helper = baseurl + "/mine/helper.json?";
    public static final String helper_detail = baseurl + "/mine/helper.json?do=detail";
    public static final String save_list = baseurl + "/mine/collect.json?";//我的收藏列表
    public static final String save_add = baseurl + "/mine/collect.json?do=save_add";//添加收藏
    public static final String remove_collection = baseurl + "/mine/collect.json?do=save_del";//我的收藏取消收藏
    public static final String vacancy_detail = baseurl + "/exp/free.json?do=detail";//空位详情
    /**
     * vacancy_detail and vacancy_hall share "/exp/free.json", as do the release and order entries
     * further down that use other actions.
     */
    public static final String vacancy_hall = baseurl + "/exp/free.json?do=list";//获取空位列表
    public static final String lobbyDetail = baseurl + "/exp/carry.json?do=detail"; //货运大厅详情
    public static final String jifen_init = baseurl + "/mine/bits.json?";//我的积分页面
    public static final String jifen_list = baseurl + "/mine/bits.json?do=list";//积分明细列表
    public static final String pay_detail = baseurl + "/odr/account.json?";

    public static final String LobbyList = baseurl + "/exp/carry.json?do=list";//货运大厅列表接口
    public static final String guanli_list = baseurl + "/mine/carry.json?"; //货运管理列表
    /**
     * bj_list and logistics_order_list are the same URL. So are bj_list_count and
     * logistics_order_number.
     */
    public static final String bj_list = baseurl + "/mine/expsale.json?"; //货运管理、物流报价列表
    public static final String bj_list_count = baseurl + "/mine/expsale.json?do=count"; //货运管理、物流报价数目
    /**
     * guanli_offer and my_shipping_details_list resolve to the same "/mine/carry.json?do=list"
     * URL.
     */
    public static final String guanli_offer = baseurl + "/mine/carry.json?do=list"; //货运管理、物流报价列表
    public static final String guanli_vacancy_list = baseurl + "/mine/free.json?"; //空位管理
    public static final String guanli_vacancy_delete = baseurl + "/mine/free.json?do=del"; //空位管理删除
    public static final String guanli_vacancy_update = baseurl + "/mine/free.json?do=save_first"; //空位管理更新靠前
    public static final String guanli_stop = baseurl + "/mine/carry.json?do=save_stop"; //暂停
    /**
     * Shares the carry resource with guanli_stop. The two differ only in the "delete" versus
     * "save_stop" action.
     */
    public static final String DELETE_STOP = baseurl + "/mine/carry.json?do=delete";
    public static final String guanli_vacancy_upordown = baseurl + "/mine/free.json?do=save_atv"; //空位管理上下架
    public static final String guanli_jsbj = baseurl + "/mine/find.json?do=save_intent"; //接收报价
    public static final String guanli_number = baseurl + "/mine/carry.json?do=count";
    /**
     * Count action on the free resource, parallel to guanli_number on the carry resource.
     */
    public static final String FREEMANAGECONT = baseurl + "/mine/free.json?do=count";
    public static final String QUXIAOTUOYUNDINGDAN = baseurl + "/mine/carry.json?do=cancel"; // 取消运单
    public static final String guanli_update = baseurl + "/mine/carry.json?do=save_first";//货运管理列表置顶
    /**
     * init_cysj, init_cysj_free and init_cysj_circuit each call the "atv" action. The add_cysj
     * family likewise calls "save_courier", with the path segment choosing carry, free or circuit.
     */
    public static final String init_cysj = baseurl + "/mine/carry.json?do=atv";//承运司机 管理填写别人的手机号的信息
    public static final String add_cysj = baseurl + "/mine/carry.json?do=save_courier";
    public static final String init_cysj_free = baseurl + "/mine/free.json?do=atv";//承运司机
    public static final String add_cysj_free = baseurl + "/mine/free.json?do=save_courier"; //承运司机

    /**
     * release_consignment_list, order_list and release_vacancy_list all resolve to the bare
     * "/mine/expbuy.json?" URL. Their "count" counterparts, including consignment_order_number,
     * are likewise equal.
     */
    public static final String release_consignment_list = baseurl + "/mine/expbuy.json?"; //发布托运管理列表
    public static final String release_consignment_list_count = baseurl + "/mine/expbuy.json?do=count"; //发布托运管理列表角标数目
    public static final String order_list = baseurl + "/mine/expbuy.json?";
    public static final String grab_vacancy_list = baseurl + "/mine/expfreesale.json?"; //抢空位列表
    public static final String grab_vacancy_list_count = baseurl + "/mine/expfreesale.json?do=count"; //抢空位数目
    /**
     * Shares the carry resource with the completion entries below, which use "transport_finish"
     * and "hand_finish" as separate actions.
     */
    public static final String logistics_information = baseurl + "/mine/carry.json?do=dynamics"; //物流资讯
    public static final String logistics_order_list = baseurl + "/mine/expsale.json?"; //物流订单列表
    public static final String logistics_order_number = baseurl + "/mine/expsale.json?do=count"; //物流订单数目
    public static final String transport_completion = baseurl + "/mine/carry.json?do=transport_finish"; //运输完结
    public static final String complete_completion = baseurl + "/mine/carry.json?do=hand_finish"; //物主完结
    public static final String my_line_list = baseurl + "/mine/line.json?"; //我的专线列表
    public static final String release_consignment_init = baseurl + "/exp/carry.json?do=act"; //发布托运初始数据
    public static final String releaseConsignment = baseurl + "/exp/carry.json?do=save"; //发布托运
    public static final String my_line_init = baseurl + "/mine/line.json?do=act"; //订单天数--编辑时候的初始化
    public static final String consignment_order_number = baseurl + "/mine/expbuy.json?do=count"; //发布托运数目
    public static final String my_line_add = baseurl + "/mine/line.json?do=save"; //我运送的专线添加
    public static final String my_line_delete = baseurl + "/mine/line.json?do=del"; //我运送的专线删除
    public static final String save_order = baseurl + "/exp/free.json?do=save_order";
    /**
     * xianxia_pay and xianxia_submit pair an "offline" fetch action with a "save_offline" submit
     * action on one resource.
     */
    public static final String xianxia_pay = baseurl + "/odr/account.json?do=offline";//线下支付方式
    public static final String xianxia_submit = baseurl + "/odr/account.json?do=save_offline";//线下支付后，提交接口
    public static final String release_vacancy_init = baseurl + "/exp/free.json?do=act"; //发布空位初始化数据
    public static final String release_vacancy = baseurl + "/exp/free.json?do=save"; //发布空位
    public static final String release_vacancy_list = baseurl + "/mine/expbuy.json?"; //发布空位管理列表
    public static final String release_vacancy_list_count = baseurl + "/mine/expbuy.json?do=count"; //发布空位管理列表角标数目
    public static final String consignment_assign_order = baseurl + "/mine/carry.json?do=share";//托运管理，分配订单
    /**
     * Same "share" action as consignment_assign_order, pointed at the circuit resource instead of
     * carry.
     */
    public static final String consignment_assign_order_circuit = baseurl + "/mine/circuit.json?do=share";//托运管理，分配订单
    public static final String customer_service = baseurl + "/sys/param.json?"; //客服电话
    public static final String calculate_pamt = baseurl + "/exp/carry.json?do=calculate_pamt"; //获得货物信息
    /**
     * iamt and calculate_iamt both call "calculate_iamt". iamt targets the carry resource and
     * calculate_iamt targets free.
     */
    public static final String iamt = baseurl + "/exp/carry.json?do=calculate_iamt";//拍卖专线(司机定金金额获取)
    public static final String calculate_iamt = baseurl + "/exp/free.json?do=calculate_iamt"; //空位获取报价
    public static final String vacancy_init = baseurl + "/exp/free.json?do=order"; //空位发布初始化数据
    /**
     * pick_list, pick_details, pick_yzm, pick_submit, pick_phone and task_number all target
     * "/lss/extract.json". The bare form gives the list.
     */
    public static final String pick_list = baseurl + "/lss/extract.json?"; //提车列表初始化数据
    public static final String pick_details = baseurl + "/lss/extract.json?do=act"; //提车详情,编辑时候的初始化数据
    public static final String pick_yzm = baseurl + "/lss/extract.json?do=sms"; //提车验证码
    public static final String pick_submit = baseurl + "/lss/extract.json?do=save"; //提车详情,编辑时候的保存
    public static final String pick_phone = baseurl + "/lss/extract.json?do=emobile"; //提车手机号
    public static final String msg = baseurl + "/msg/index.json?"; //消息
    public static final String msg_read = baseurl + "/msg/index.json?do=read"; //消息已读
    /**
     * msg, msg_read and msglist share the message resource. The action selects between read
     * marking and the list.
     */
    public static final String msglist = baseurl + "/msg/index.json?do=list"; //消息列表
    public static final String share_extract = baseurl + "/mine/carry.json?do=share_extract"; //托运提车--选择载体分享
    /**
     * save_extracted and save_extracted_carry are the same URL. The free and circuit variants
     * change only the path segment.
     */
    public static final String save_extracted = baseurl + "/mine/carry.json?do=save_extracted"; //托运提车--选择载体确认提车
    public static final String save_extracted_carry = baseurl + "/mine/carry.json?do=save_extracted"; //托运提车--选择载体确认提车
    public static final String save_extracted_free = baseurl + "/mine/free.json?do=save_extracted"; //托运提车--选择载体确认提车
    public static final String save_extracted_circuit = baseurl + "/mine/circuit.json?do=save_extracted"; //托运提车--选择载体确认提车
    public static final String task_number = baseurl + "/lss/extract.json?do=count"; //托运管理 提车任务数
    /**
     * The three share_courier constants call one action on the carry, circuit and free resources,
     * in that order of declaration.
     */
    public static final String share_courier_carry = baseurl + "/mine/carry.json?do=share_courier";//物流订单，准备运输
    public static final String share_courier_circuit = baseurl + "/mine/circuit.json?do=share_courier";//物流订单 准备运输 专线
    public static final String share_courier_free = baseurl + "/mine/free.json?do=share_courier";//物流订单 准备运输 空位
    public static final String purse = baseurl + "/mine/wallet.json?"; //钱包
    public static final String my_shipping_details_list = baseurl + "/mine/carry.json?do=list";//我的报价--我的报价列表
    public static final String my_shipping_details = baseurl + "/mine/carry.json?do=detail";//我的报价详情
    public static final String carrier_details = baseurl + "/lss/convey.json?do=act";//托运提车详情，运营商信息详情
    public static final String add_cysj_circuit = baseurl + "/mine/circuit.json?do=save_courier";//托运提车详情，派发派车司机
    public static final String share_address = baseurl + "/mine/carry.json?do=share_address";//托运提车详情，点击派发收货地址
    public static final String init_cysj_circuit = baseurl + "/mine/circuit.json?do=atv";//托运提车详情，派发收货地址司机信息获取
    public static final String my_offer = baseurl + "/mine/carry.json?do=joins";//物流报价详情
    public static final String offerRecord = baseurl + "/mine/carry.json?do=offers"; //报价记录
    public static final String data_init = baseurl + "/mine/expdatum.json?"; //资料管理初始化数据
    public static final String upload_data = baseurl + "/mine/expdatum.json?do=save"; //资料上传
    public static final String data_vcar = baseurl + "/mine/expdatum.json?do=vcar_list"; //车辆列表
    public static final String offerInit = baseurl + "/exp/carry.json?do=offer"; //车辆获取报价时候的初始化数据
    /**
     * save_offer_init resolves to the same URL as offerInit. save_offer posts to the "save_offer"
     * action of that resource.
     */
    public static final String save_offer_init = baseurl + "/exp/carry.json?do=offer";
    public static final String save_offer = baseurl + "/exp/carry.json?do=save_offer";
    public static final String offerBid = baseurl + "/mine/carry.json?do=get"; //获取报价
    public static final String update_phoneorname = baseurl + "/mine/expnopay.json?do=modifi"; //修改手机号或名称
    /**
     * Same resource as offerInit and save_offer, with the "reject_offer" action.
     */
    public static final String REJECT_OFFER = baseurl + "/exp/carry.json?do=reject_offer"; //拒绝报价
    public static final String vacancy_assign_order = baseurl + "/mine/free.json?do=share"; // 空位托运管理，分配订单
    public static final String belong_team = baseurl + "/mine/company.json?do=belong";//我的团队，所属团队
    public static final String out_team = baseurl + "/mine/company.json?do=save_exit";//我的团队，退出团队
    /**
     * belong_team, out_team, team_list, wait_requist and delete_one are action variants of the
     * team_manager resource. team_manager uses the bare form.
     */
    public static final String team_list = baseurl + "/mine/company.json?do=members";//我的团队，团队列表
    public static final String wait_requist = baseurl + "/mine/company.json?do=applys";//我的团队，待定请求
    public static final String team_manager = baseurl + "/mine/company.json?";//团队管理
    public static final String delete_one = baseurl + "/mine/company.json?do=del";

    /**
     * Action on the carry_offer resource shared with CARRY_OFFER, CONFIRM_OFFER and offer_cancel.
     */
    public static final String CONFIRM_INSURE = baseurl + "/mine/carry_offer.json?do=confirm_insure";
    public static final String COUNT_DIANKUAN = baseurl + "/adv/order.json?do=count";
    public static final String SAVE_DOWNLOAD_TEM = baseurl + "/adv/order.json?do=save_download_tem";
    public static final String SAVE_VERIFY_DIANKUAN = baseurl + "/adv/order.json?do=save_verify";//点击同意，查看点亮订单
    public static final String brands = baseurl + "/picker/attr.json?do=brands";//车系车品牌
    public static final String driver_init = baseurl + "/mine/verify.json?do=driver";//对公审核
    public static final String save_driver = baseurl + "/mine/verify.json?do=save_driver";//对公确认审核
    /**
     * RELEASE_PARAMETER_DATA and RELEASE_PARAMETER_DATAS differ by one letter in their action.
     * They call separate actions on the same parameter resource used by customer_service.
     */
    public static final String RELEASE_PARAMETER_DATA = baseurl + "/sys/param.json?do=data";//举报页面提交数据页面
    public static final String RELEASE_PARAMETER_DATAS = baseurl + "/sys/param.json?do=datas";//举报页面
    public static final String REPORT = baseurl + "/sys/report.json?";//举报
    /**
     * REPORTSAVE posts to the "save" action of the resource whose bare form is REPORT.
     */
    public static final String REPORTSAVE = baseurl + "/sys/report.json?do=save";//举报提交
    public static final String SAVE_QUIT = baseurl + "/user/login.json?do=save_quit";//退出登陆
    public static final String DOWINNER = baseurl + "/mine/carry.json?do=winner";
    public static final String DINGJIN_ACT = baseurl + "/mine/sell.json?do=dingjin_act";
    /**
     * Uses an "/app/" module path, unlike the other entries, with the bare "?" form.
     */
    public static final String version_update = baseurl + "/app/upgrade.json?";//版本更新

}
