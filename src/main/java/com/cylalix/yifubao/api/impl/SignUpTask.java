/*
 * Runs sign-up on its own thread: a 76-character string is split into two 38-character parts
 * passed to owner.updateWorkingKey, and the callback gets true only when both returned flags are
 * true.
 */
package com.cylalix.yifubao.api.impl;

import android.util.Log;

class SignUpTask extends Thread {
	final RequestPos owner;
	final String signUpData;

	SignUpTask(RequestPos owner, String signUpData) {
		this.owner = owner;
		this.signUpData = signUpData;
	}

	@Override
	public void run() {
		try {
			boolean signUpSuc = false;
			if ((signUpData == null) || (signUpData.length() != 76)) {
				Log.d(owner.tag, "signUp data length is not format");
				if (owner.callback != null)
					owner.callback.YSonReceiveSignUp(false);
				return;
			} else {
				String signUpStr = signUpData.substring(0, 38);
				String tmk = signUpData.substring(38);
				// 更新工作密钥
				boolean[] isUpdatedWKOK = owner.updateWorkingKey(signUpStr, tmk);
				if (isUpdatedWKOK[0] && isUpdatedWKOK[1]) {
					signUpSuc = true;
				}

				if (owner.callback != null)
					owner.callback.YSonReceiveSignUp(signUpSuc);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
