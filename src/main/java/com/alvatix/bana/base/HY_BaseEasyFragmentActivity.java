package com.alvatix.bana.base;

/**
 * 放 Fragment 的界面的基类，与 HY_BaseEasyActivity 相同（都是 support 的 FragmentActivity）。
 */
public abstract class HY_BaseEasyFragmentActivity extends HY_BaseEasyActivity {
}
