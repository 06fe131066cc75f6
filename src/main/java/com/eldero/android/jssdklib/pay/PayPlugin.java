/*
 * Bridges a JavaScript "pay" action to the native payment screen. executeAction passes the first
 * five string arguments to startPayActivity, which either shows a toast or launches
 * ProductGroupPay with request code 2211. onActivityResult then turns that screen's result into
 * the success or error callback.
 */
package com.eldero.android.jssdklib.pay;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.eldero.android.jssdklib.BaseCordovaPlugin;

import org.json.JSONArray;
import org.json.JSONException;

public class PayPlugin extends BaseCordovaPlugin {
    @Override
    protected boolean executeAction(String action, JSONArray args) throws JSONException {
        if ("pay".endsWith(action)) {
            startPayActivity(args.getString(0), args.getString(1), args.getString(2), args.getString(3), args.getString(4));
            return true;
        }
        return false;
    }

    private void startPayActivity(String orderId, String orderName, String allprice, String paytime, String pay_type) {
        // A pay_type of "0" only shows a toast. No activity is started and no callback result is
        // sent from this branch.
        if (!"0".equals(pay_type)) {
            Intent payIntent = new Intent(cordova.getActivity(), ProductGroupPay.class);
            payIntent.putExtra("allprice", allprice);
            payIntent.putExtra("title", orderName);
            payIntent.putExtra("subtext", "暂无");
            payIntent.putExtra("date", paytime);
            payIntent.putExtra("orderid", orderId);
            payIntent.putExtra("userid", "fpp");
            // Request code 2211 must match the check in onActivityResult. Any other code, or any
            // result other than RESULT_OK, is reported as a failure.
            cordova.startActivityForResult(this, payIntent, 2211);
        } else
            Toast.makeText(cordova.getActivity(), "积分支付暂未开放！", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 2211 && resultCode == Activity.RESULT_OK) {
            callbackContext.success("支付成功!");
        } else {
            callbackContext.error("支付失败!");
        }
    }
}
