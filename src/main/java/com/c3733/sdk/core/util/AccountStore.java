/*
 * Keeps the saved accounts in one static list, most recent first and at most one per user name.
 * The list is persisted as a JSON array in the "accounts" preference. init must run first: it
 * loads that array and keeps the application context that remove needs to save. addAccount only
 * changes memory, so the caller must call save afterwards. remove saves at once and also drops the
 * auto-login name and password when they belong to the removed account.
 */
package com.c3733.sdk.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.c3733.sdk.core.account.Account;
import com.c3733.sdk.utils.PreferenceHelper;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存的账号列表，最近登录的在前，每个用户名一条，保存在 sdk_config 的 accounts 中
 */
public final class AccountStore {

	/**
	 * Static, so every caller shares one list; getAccounts hands out copies of it.
	 */
	private static final List<Account> accounts = new ArrayList<Account>();

	/**
	 * The application context, not an Activity, so a stored reference does not hold a screen
	 * alive. It stays null until init, and while it is null remove does not persist.
	 */
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext();
		// Clearing first means that calling init again reloads from storage instead of appending
		// duplicates.
		accounts.clear();
		String saved = PreferenceHelper.readString(context, "sdk_config", "accounts");
		if (TextUtils.isEmpty(saved)) {
			return;
		}
		try {
			JSONArray array = new JSONArray(saved);
			for (int i = 0; i < array.length(); i++) {
				accounts.add(new Account(array.getJSONObject(i)));
			}
		} catch (Exception e) {
			// Bad JSON is logged, and the accounts parsed before the bad entry stay loaded.
			LogUtil.error(e);
		}
	}

	/**
	 * 返回副本，调用者增删不影响保存的列表
	 */
	public static List<Account> getAccounts() {
		return new ArrayList<Account>(accounts);
	}

	public static Account getCurrentAccount() {
		return accounts.isEmpty() ? null : accounts.get(0);
	}

	public static void addAccount(Account account) {
		removeByName(account.userName);
		// Moves an existing name to the front: [a, b, c] with b added again becomes [b, a, c].
		accounts.add(0, account);
	}

	public static void remove(Account account) {
		removeByName(account.userName);
		if (context != null) {
			save(context);
			// 删除的是自动登录的账号时，不再自动登录
			if (TextUtils.equals(account.userName, PreferenceHelper.readString(context, "sdk_config", "username"))) {
				PreferenceHelper.write(context, "sdk_config", "username", "");
				PreferenceHelper.write(context, "sdk_config", "pwd", "");
			}
		}
	}

	public static void save(Context ctx) {
		JSONArray array = new JSONArray();
		for (int i = 0; i < accounts.size(); i++) {
			array.put(accounts.get(i).toJson());
		}
		PreferenceHelper.write(ctx, "sdk_config", "accounts", array.toString());
	}

	/**
	 * Walks backwards so that removing an entry does not skip the one after it. Every entry with
	 * the name goes, and a null name matches entries whose name is null.
	 */
	private static void removeByName(String userName) {
		for (int i = accounts.size() - 1; i >= 0; i--) {
			if (TextUtils.equals(accounts.get(i).userName, userName)) {
				accounts.remove(i);
			}
		}
	}
}
