package com.smarthome.core.authentication;

import android.util.Log;

import java.util.List;

public interface IAutchCallback {
	
	public void onAddUserReturn(boolean result);

	public void onDeleteUserReturn(boolean result);
	

	
	/**查询所有用户的 接口
	 * 
	 * @param result 
	 * @param users 当result为true时，可遍历users为所有用户
	 */
	public void onQueryAllUserReturn(boolean result, List<String> users);
	
	
	public void onModifyPasswdReturn(boolean result);
	
	/**同步时间
	 * @param millis 长整型，毫秒当前时间
	 */
	public void onSyncDate(long millis);

	/**同步时间结果
	 * @param state  1 成功
	 * 				0 失败
	 */
	public void onSyncDateState(int state);
	

	/**
	 * The four user-management methods log a notice, and the two sync methods do nothing.
	 */
	public static class NullAuthCallback implements IAutchCallback {

		@Override
		public void onAddUserReturn(boolean result) {
			print();
		}

		@Override
		public void onDeleteUserReturn(boolean result) {
			print();
		}

		@Override
		public void onQueryAllUserReturn(boolean result, List<String> users) {
			print();
		}

		@Override
		public void onModifyPasswdReturn(boolean result) {
			print();
		}
		
		@Override
		public void onSyncDate(long millis) {
		}
		
		@Override
		public void onSyncDateState(int state) {
		}
		
		private void print() {
			Log.d("DIGITALHOME_AUTH", "This is a NullAuthCallback, do nothing in here! You should use a real instance of IAutchCallback instead of this.");
		}
		
	}
	
}
