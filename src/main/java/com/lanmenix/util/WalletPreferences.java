/*
 * Stores favourite wallets in a PrefStore named FavoriteWallets; a key counts as favourite
 * whenever its stored value is non-null.
 */
package com.lanmenix.util;

import android.content.Context;

import com.lanmenix.storage.PrefStore;

/**
 * 常用钱包：以 钱包号+卡账号 为键保存钱包名称与金额，取消常用时删除
 */
public class WalletPreferences {
	private static final String NAME = "FavoriteWallets";
	private PrefStore store;

	public WalletPreferences(Context context) {
		store = new PrefStore(context, NAME);
	}

	public boolean isFavorite(String key) {
		return store.get(key) != null;
	}

	public void setFavorite(String key, String walletName, String money, boolean favorite) {
		// A favourite is stored as name and money joined by a semicolon, for example
		// "Campus;12.50"; unfavouriting stores null.
		store.put(key, favorite ? walletName + ";" + money : null);
	}
}
