package com.velrovik.zjg.mgr;

/**
 * Ui观察者接口
 */
public interface IUiObserver {
	/**
	 * 接收模块分发的事件
	 * 
	 * @param requestKey
	 *            请求方法名
	 * @param success
	 *            请求方法的成功失败标志
	 * @param failmesg
	 *            请求方法的失败代码
	 * @param sendMessages
	 *            请求方法返回的数据
	 */
	public void onEvent(String requestKey, boolean success,
			String failmesg, Object[] sendMessages);
}
