package cn.evledex.maillauncher.account;

import mail139.umcsdk.callback.OneKeyLoginListener;

import cn.evledex.maillauncher.helper.AccountPrefs;
import cn.evledex.maillauncher.helper.Logger;

class UmcAuthCallback implements OneKeyLoginListener {
	final UmcLoginHelper helper;

	UmcAuthCallback(UmcLoginHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onResult(boolean success, String errorCode,String desc, String passId, String token,
			String tokenCnonce, String tokenTimeStamp,String machineCode,
			String mobileNumber, String uId) {
		
		String resultMsg = "自动登录,success："+success+"，errorCode："+errorCode+"，desc："+desc
				+"，tokenTimeStamp："+tokenTimeStamp
				+"，machineCode："+machineCode+",mobileNumber:"+mobileNumber+",uId:"+uId;
		Logger.log("test", "resultMsg: "+resultMsg);
		if (success) {
			helper.mobileNumber = mobileNumber;
			AccountPrefs.setUmcAutoLoginNumber(helper.mobileNumber);
			String mailSentData = UmcLoginHelper.buildRequestBody(passId, token, tokenCnonce, tokenTimeStamp, machineCode);
			Thread t = new Thread(new LoginRequestTask(this, mailSentData));
			t.start();
		} else {
			helper.failMessage = helper.getErrorMessage(errorCode);
			helper.sendMessageToHandler(helper.failMessage);
		}
	}

}
