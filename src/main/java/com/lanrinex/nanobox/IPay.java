/*
 * Contract a pay plug-in implements: pay an order, pre-pay hook, method-support query.
 */
package com.lanrinex.nanobox;

import com.lanrinex.nanobox.param.PayParams;

/**
 * A pay plug-in.
 */
public interface IPay {

	void pay(PayParams params);

	void onPrePay();

	boolean isSupportMethod(String payMethod);
}
