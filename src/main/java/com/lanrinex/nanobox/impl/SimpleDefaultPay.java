/*
 * Handles a pay request by posting the order's price, order number and extra data, plus fixed app
 * and user ids, to a fixed endpoint on a background task. It shows a progress dialog while the
 * task runs and a toast with the server's reply afterwards. The dialog is created in onPreExecute
 * and dismissed in onPostExecute, both on the UI thread, using the activity from the SDK
 * singleton.
 */
package com.lanrinex.nanobox.impl;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import com.lanrinex.nanobox.IPay;
import com.lanrinex.nanobox.NaNoSDK;
import com.lanrinex.nanobox.SDKTools;
import com.lanrinex.nanobox.param.PayParams;
import com.lanrinex.nanobox.utils.NaNoHttpUtils;

import java.util.HashMap;
import java.util.Map;

public class SimpleDefaultPay implements IPay {

	private static final String TEST_PAY_URL = "http://pay-test.example:8001/api/pay_test";
	
	@Override
	public void pay(PayParams params) {
		startTradeTask(params);

	}

	private void startTradeTask(PayParams params){
		GetTradeTask task = new GetTradeTask(params);
		// From Honeycomb on, plain execute runs tasks one at a time on a serial executor, so the
		// thread pool lets this request run beside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}
	
	@Override
	public void onPrePay() {

	}

	@Override
	public boolean isSupportMethod(String payMethod) {
		// Accepts every pay method, so a request for any method is handled here.
		return true;
	}
	
	
	private class GetTradeTask extends AsyncTask<Void, Void, String>{
		
		private ProgressDialog progressTip;
		private PayParams payParams;
		
		public GetTradeTask(PayParams payParams) {
			this.payParams = payParams;
		}
		
		@Override
		protected String doInBackground(Void... params) {
			// Post the simulated payment to the test endpoint
			Map<String, String> payArgs = new HashMap<String, String>();
			payArgs.put("app_id", "10001");
			payArgs.put("pay_money", payParams.getPrice() + "");
			payArgs.put("user_id", "007abc");
			payArgs.put("order_no", payParams.getOrderNo());
			payArgs.put("ext_data", payParams.getExtData());
			return NaNoHttpUtils.httpPost(TEST_PAY_URL, payArgs);
		}
		
		@Override
		protected void onPreExecute() {
			progressTip = SDKTools.showProgressTip(NaNoSDK.getInstance().getActivity(), "支付中，请稍后...");
		}
		
		@Override
		protected void onPostExecute(String result) {
			SDKTools.hideProgressTip(progressTip);
			Toast.makeText(NaNoSDK.getInstance().getActivity(), "模拟支付，支付结果：" + result, Toast.LENGTH_LONG).show();
		}
	}

}
