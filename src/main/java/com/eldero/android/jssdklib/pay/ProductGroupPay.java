/*
 * Native checkout screen that reads the order from its launching intent, shows its price, title
 * and time, and sends the payment request through BCPay. The user picks Alipay, WeChat or
 * UnionPay, and the choice is kept in payType: the three row listeners write it and the pay button
 * reads it. Every request reports to payCallback, which closes the progress dialog. Only on
 * SUCCESS does it set RESULT_OK and finish, so PayPlugin sees a success. A failure caused by a
 * missing or outdated payment plugin is routed through installHandler, which offers to install it.
 */
package com.eldero.android.jssdklib.pay;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.eldero.android.jssdklib.R;
import com.unionpay.UPPayAssistEx;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ProductGroupPay extends AppCompatActivity {

    private Toolbar toolbar;
    private RelativeLayout alipayLayout, wechatLayout, unionPayLayout;
    private ImageView alipayCheckImg, wechatCheckImg, unionPayCheckImg;
    private TextView priceText, nameText, timeText, payButton;
    private float price;
    /**
     * payType starts as "1", which matches no case in the pay button's switch. Paying without
     * choosing a method therefore falls to the default branch and uses Alipay.
     */
    private String totalprice, title, date, payType = "1";
    private String userId,orderId;
    /**
     * allprice scaled by 100. payByAlipay rounds it to the integer amount it sends.
     */
    private float priceFen;
    private Handler resultHandler;

    public void readIntentExtras() {
        Intent intent = getIntent();
        totalprice = intent.getStringExtra("allprice");
        // Float.parseFloat throws if allprice is missing or not numeric, which ends onCreate
        // before any view is set up. Example: "12.34" gives price 12.34 and priceFen of about
        // 1234.
        price = Float.parseFloat(totalprice);
        priceFen = price * 100;
        title = intent.getStringExtra("title");
        date = intent.getStringExtra("date");
        userId = intent.getStringExtra("userid");
        orderId = intent.getStringExtra("orderid");
    }

    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        alipayLayout = (RelativeLayout) findViewById(R.id.third);
        wechatLayout = (RelativeLayout) findViewById(R.id.four);
        unionPayLayout = (RelativeLayout) findViewById(R.id.five);
        priceText = (TextView) findViewById(R.id.pay_price);
        nameText = (TextView) findViewById(R.id.name_txt);
        timeText = (TextView) findViewById(R.id.time_txt);
        payButton = (TextView) findViewById(R.id.btn_pay);
        alipayCheckImg = (ImageView) findViewById(R.id.grouppay_alipay_chooseimg);
        wechatCheckImg = (ImageView) findViewById(R.id.grouppay_weixi_chooseimg);
        unionPayCheckImg = (ImageView) findViewById(R.id.grouppay_uppay_chooseimg);
    }

    public void bindListeners() {
        // Reads totalprice, title and date, so readIntentExtras must have run first. The raw
        // allprice string is shown, not the parsed float.
        priceText.setText("￥" + totalprice);
        nameText.setText(title);
        timeText.setText(date);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductGroupPay.this.finish();
            }
        });
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each row sets payType, turns its own check image on and the other two off, so
                // the marked image always follows the last choice.
                payType = "alipay";
                alipayCheckImg.setBackgroundResource(R.drawable.jssdk_group_pay_check_on);
                wechatCheckImg.setBackgroundResource(R.drawable.jssdk_group_pay_check_off);
                unionPayCheckImg.setBackgroundResource(R.drawable.jssdk_group_pay_check_off);
            }
        });
        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = "wechat";
                alipayCheckImg.setBackgroundResource(R.drawable.jssdk_group_pay_check_off);
                wechatCheckImg.setBackgroundResource(R.drawable.jssdk_group_pay_check_on);
                unionPayCheckImg.setBackgroundResource(R.drawable.jssdk_group_pay_check_off);
            }
        });
        unionPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                payType = "unpay";
                alipayCheckImg.setBackgroundResource(R.drawable.jssdk_group_pay_check_off);
                wechatCheckImg.setBackgroundResource(R.drawable.jssdk_group_pay_check_off);
                unionPayCheckImg.setBackgroundResource(R.drawable.jssdk_group_pay_check_on);
            }
        });
        resultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 123) {
                    String result = (String) msg.obj;
                    if ("success".equals(result.trim())) {
                        Toast.makeText(ProductGroupPay.this, getString(R.string.JSSDK_shop_tishi_paysuccess), Toast.LENGTH_SHORT).show();
                        finish();
                    } else
                        Toast.makeText(ProductGroupPay.this, getString(R.string.JSSDK_shop_tishi_payfail), Toast.LENGTH_SHORT).show();
                }
            }
        };
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is stored in the field so the pay methods and payCallback can dismiss
                // it. Each method handles that dismissal differently.
                progressDialog = ProgressDialog.show(ProductGroupPay.this, "", "启动第三方支付，请稍候...");
                switch (payType) {
                    case "alipay":
                        payByAlipay();
                        break;
                    case "wechat":
                        payByWechat();
                        break;
                    case "unpay":
                        payByUnionPay();
                        break;
                    default:
                        payByAlipay();
                        break;
                }
            }
        });
    }

    public void payByAlipay() {
        // Dismisses the dialog before the request is sent, so payCallback's later dismiss acts on
        // an already closed dialog.
        progressDialog.dismiss();
        // Rounds the scaled price to an integer amount, for example priceFen 1234.0 becomes 1234.
        // The same value is also sent as the "money" extra.
        int money = Math.round(priceFen);
        String orderName = title;
        // A random UUID with its dashes removed gives a 32-character hex bill number, new on every
        // tap.
        String billNo = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> extras = new HashMap<>();
        extras.put("paymentid", "");
        extras.put("consumptioncode", "consumptionCode");
        extras.put("money", "" + money);
        BCPay.getInstance(ProductGroupPay.this).reqAliPaymentAsync(orderName, money, billNo, extras, payCallback);
    }

    public void payByWechat() {
        // Uses a fixed order name and an amount of 1. title and priceFen are not read here.
        String orderName = "微信支付测试";
        int money = 1;
        String billNo = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> extras = new HashMap<>();
        extras.put("testkey1", "测试value值1");
        // Sends the request only when the WeChat app is installed and supports payment.
        if (BCPay.isWXAppInstalledAndSupported() && BCPay.isWXPaySupported()) {
            BCPay.getInstance(ProductGroupPay.this).reqWXPaymentAsync(orderName, money, billNo, extras, payCallback);
        } else {
            // no payment request is sent, so the callback will not close the dialog
            progressDialog.dismiss();
        }
    }

    public void payByUnionPay() {
        String orderName = "银联支付测试";
        int money = 1;
        String billNo = UUID.randomUUID().toString().replace("-", "");
        // Also uses a fixed name, an amount of 1 and no extras. The progress dialog stays up until
        // payCallback dismisses it.
        BCPay.getInstance(ProductGroupPay.this).reqUnionPaymentAsync(orderName, money, billNo, null, payCallback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jssdk_group_pay);

        // Order matters here. Extras are read before bindListeners fills the text views, and
        // initViews must find the views before the listeners are attached to them.
        readIntentExtras();
        initViews();
        bindListeners();
        // Credentials are set before onCreate returns, and requests only start from a button tap,
        // so they are in place before any payment call.
        BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID", "YOUR_BEECLOUD_APP_SECRET");
        BCPay.initWechatPay(this, "YOUR_WECHAT_APP_ID");
    }

    /**
     * Created on each pay tap. It is dismissed by payByAlipay, by payByWechat when WeChat is
     * unavailable, and by payCallback.
     */
    private ProgressDialog progressDialog;

    BCCallback payCallback = new BCCallback() {
        @Override
        public void done(final BCResult bcResult) {
            final BCPayResult bcPayResult = (BCPayResult) bcResult;
            progressDialog.dismiss();
            // Toasts and finish are posted with runOnUiThread so they run on the main thread
            // whatever thread done is called on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String result = bcPayResult.getResult();
                    String text = "invalid return";
                    // Only SUCCESS sets RESULT_OK before finishing, which PayPlugin reports as a
                    // success. CANCEL and UNKNOWN just show a toast and keep the screen open for
                    // another try; leaving it afterwards reports a failure.
                    if (result.equals("SUCCESS")) { text = "用户支付成功"; setResult(RESULT_OK); finish(); }
                    else if (result.equals("CANCEL")) text = "用户取消支付";
                    else if (result.equals("FAIL")) {
                        text = "支付失败, 原因: " + bcPayResult.getErrMsg() + ", " + bcPayResult.getDetailInfo();
                        Toast.makeText(ProductGroupPay.this, text, Toast.LENGTH_LONG).show();
                        // These two error messages mean the payment plugin is not installed or
                        // needs an upgrade, so message 1 goes to installHandler to offer an
                        // install. Other failures only show the toast.
                        if (bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NOT_INSTALLED")
                                || bcPayResult.getErrMsg().equals("FAIL_PLUGIN_NEED_UPGRADE")) {
                            Message msg = installHandler.obtainMessage();
                            msg.what = 1;
                            installHandler.sendMessage(msg);
                        }
                        // Returns early because the failure toast was already shown. Without this,
                        // the shared toast below would show the same text a second time.
                        return;
                    } else if (result.equals("UNKNOWN")) text = "订单状态未知";
                    Toast.makeText(ProductGroupPay.this, text, Toast.LENGTH_LONG).show();
                }
            });
        }
    };

    /**
     * Acts only on what == 1 but always returns true, marking every message as handled. The
     * positive button calls UPPayAssistEx.installUPPayPlugin and the negative one just closes the
     * dialog.
     */
    private Handler installHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ProductGroupPay.this);
                builder.setTitle("提示");
                builder.setMessage("完成支付需要安装银联支付控件，是否安装？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UPPayAssistEx.installUPPayPlugin(ProductGroupPay.this);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
            return true;
        }
    });
}
