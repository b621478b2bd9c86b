package com.syvoria.chengdu.serices;

import android.app.ProgressDialog;

import java.util.List;

/**
 * 进度条,获取所有公交站台用
 *
 */
public class PD {
	/** 获取公交站台数据中的提示条 */
	public static ProgressDialog pd = null;
	/** 存放所有站名的列表 */
	public static List<String> list = null;
}
