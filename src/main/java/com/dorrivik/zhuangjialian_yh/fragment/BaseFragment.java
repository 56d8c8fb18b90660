package com.dorrivik.zhuangjialian_yh.fragment;

import android.support.v4.app.Fragment;

/**
 * 功能：首页各页的基类；子类自己创建并保存根视图。
 */
public class BaseFragment extends Fragment {
}
