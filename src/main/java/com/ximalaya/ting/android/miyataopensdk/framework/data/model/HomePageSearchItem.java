package com.ximalaya.ting.android.miyataopensdk.framework.data.model;

/**
 * The search bar module's data. The bar shows fixed content, so only its presence counts: a
 * module without data gets no row.
 */
public class HomePageSearchItem {
}
