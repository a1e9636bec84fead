/*
 * Result codes that SDK callbacks pass as resultCode. Login, logout and switch events use 0 to 12,
 * and payment outcomes use a separate high range.
 */
package com.welsaro.sdk101.callback;

/**
 * 返回码，回调通知码
 */
public abstract class YLCallbackCode {
	/**
	 * Every value here is distinct: 10 is skipped, and the payment codes 4000 to 9000 do not
	 * overlap the small event codes, so one int can carry either kind.
	 */
	public static final int ERROR = 0;
	public static final int INIT_SUCCESS = 1;
	public static final int INIT_FAILURE = 2;
	public static final int LOGIN_SUCCESS = 3;
	public static final int LOGIN_FAILURE = 4;
	public static final int WEB_PAY = 5;
	public static final int RQF_PAY = 6;
	public static final int LOGOUT_SUCCESS = 7;
	public static final int LOGOUT_FAILURE = 8;
	public static final int SWITCH_SUCCESS = 9;
	public static final int LOGIN_CANCEL = 11;
	public static final int BOUND_PHONE=12;
	public static final int PAY_SUCCESS = 9000;  //支付成功
	public static final int PAY_PROGRESS=8000; //支付结果未知（处理中，状态未知）一般等待一定时间，进行结果查询
	public static final int PAY_FAIL=4000;   //支付失败
	public static final int PAY_CANCEL=6001;   //取消支付
	public static final int NET_ERROR=6002;   //网络错误
	
}
